package org.zenronor.commons.connections;

/**
 * ServerSocketConnection passes an already opened connection here and ignores the returned value.
 */
public interface ConnectionListener {
	/**
	 * Called when a connection has been accepted by the listener.
	 * @param connection the accepted connection
	 * @return result of processing the connection
	 */
	boolean onConnection(StreamConnection connection);
}
