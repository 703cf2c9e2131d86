/*
 * Listens on a TCP port and hands each accepted socket, wrapped and opened as a
 * SocketClientConnection, to the ConnectionListener. Call setPort and setConnectionListener before
 * open. open starts one background thread that accepts clients in a loop until close.
 */
package org.zenronor.commons.connections.sockets;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.zenronor.commons.connections.ConnectionListener;

public class ServerSocketConnection {
	private ServerSocket serverSocket;
	private int port;
	private ConnectionListener connectionListener;
	private Thread thread;
	private boolean closed = false;

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public void setConnectionListener(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}
	
	public void open() throws IOException {
		if (connectionListener == null)
			throw new IllegalStateException("exception.field.null;connectionListener");

		if (serverSocket == null)
			serverSocket = new ServerSocket(port);

		thread = new Thread() {
			@Override
			public void run() {
				while (!closed) {
					try {
						Socket socket = serverSocket.accept();
						SocketClientConnection connection = new SocketClientConnection(socket);
						connection.open();
						// The listener runs on the accept thread, so no further client is accepted
						// until it returns. Its boolean result is not used.
						connectionListener.onConnection(connection);
					} catch (IOException e) {
						//Ignore
					}
				}
			}
		};
		thread.start();
	}
	public void close() {
		if(thread == null)
			throw new IllegalStateException("exception.not.opened");

		closed = true;
		// Interrupting the thread does not wake a blocking accept. Closing the server socket makes
		// accept throw, and the loop then sees closed and ends.
		thread.interrupt();
		try {
			serverSocket.close();
		} catch (IOException e) {
			//Ignore
		}
	}

}
