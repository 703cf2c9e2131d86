/*
 * TCP StreamConnection that either connects to a stored host and port when opened or wraps a
 * socket that is already connected, such as one from ServerSocketConnection. The streams are
 * fetched in open, so the getters return null until then.
 */
package org.zenronor.commons.connections.sockets;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.zenronor.commons.connections.StreamConnection;

public class SocketClientConnection implements StreamConnection {
	private Socket socket;
	private String host;
	private int port;
	private InputStream inputStream;
	private OutputStream outputStream;
	private boolean opened = false;

	public SocketClientConnection() {

	}

	public SocketClientConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public SocketClientConnection(Socket socket) {
		setSocket(socket);
	}

	@Override
	public void open() throws IOException {
		if (opened)
			throw new IOException("exception.already.opened");

		// A socket supplied through the constructor or setSocket is used as it is; otherwise a new
		// socket connects here.
		if (socket == null)
			socket = new Socket(host, port);
		outputStream = socket.getOutputStream();
		inputStream = socket.getInputStream();
	}

	@Override
	public void close() throws IOException {
		if (socket == null)
			throw new IOException("exception.not.opened");

		if (!socket.isClosed())
			socket.close();
		// Dropping the socket lets a later open connect afresh to the stored host and port.
		socket = null;
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
		// Host and port are taken from the remote end, for example the client's address and source
		// port. The socket must not be null.
		InetAddress address = socket.getInetAddress();
		this.host = address.getHostAddress();
		this.port = socket.getPort();
	}

}
