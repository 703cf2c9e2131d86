/*
 * Test server listening on port 3456. Each accepted connection gets its own
 * VirtualStreamConnection, whose reader thread starts at once, and returning true reports the
 * connection as handled.
 */
package org.zenronor.commons.connections.virtual.test;

import java.io.IOException;

import org.zenronor.commons.connections.ConnectionListener;
import org.zenronor.commons.connections.StreamConnection;
import org.zenronor.commons.connections.sockets.ServerSocketConnection;
import org.zenronor.commons.connections.virtual.VirtualStreamConnection;

public class Server {
	public void runServer () throws IOException {
		ServerSocketConnection server = new ServerSocketConnection ();
		server.setPort(3456);
		server.setConnectionListener(new ConnectionListener () {

			public boolean onConnection(StreamConnection connection) {
				System.out.println ("new connection");
				// The default registry is empty, so packets carrying a connection id are read and
				// discarded.
				VirtualStreamConnection streamConnection = new VirtualStreamConnection ();
				streamConnection.setHost(connection);
				streamConnection.open();
				return true;
			}
			
		});
		server.open();
	}

	public static void main (String[] args) throws IOException {
		new Server ().runServer();
	}
}
