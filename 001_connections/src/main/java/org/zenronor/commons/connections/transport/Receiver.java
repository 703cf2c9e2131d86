/*
 * Callback that accepts one pushed payload of type P.
 */
package org.zenronor.commons.connections.transport;

public interface Receiver<P> {
	void receive(P q);
}
