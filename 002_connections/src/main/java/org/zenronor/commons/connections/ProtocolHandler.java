/*
 * Callback that takes a protocol string and a connection and returns a boolean result.
 */
package org.zenronor.commons.connections;

public interface ProtocolHandler {
	boolean onConnection(String protocol, StreamConnection connection);
}
