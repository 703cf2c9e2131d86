/*
 * Single-method handler that receives one message of type K.
 */
package pl.soltara.sot.client.connectivity;

public interface Parser<K> {

	void parse(K target);
}
