/*
 * Sends one payload and returns its reply, possibly blocking meanwhile.
 */
package org.zenronor.commons.connections.transport;

public interface Transporter<P, R> {
	R transport(P data) throws InterruptedException;
}
