/*
 * Wraps another StreamConnection in Java object serialization streams. The constructor opens the
 * wrapped connection and builds both object streams, so the open method has nothing left to do.
 */
package org.zenronor.commons.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ObjectStreamConnection implements StreamConnection {
	private StreamConnection connection;
	private ObjectInputStream inputStream;
	private ObjectOutputStream outputStream;
	
	public ObjectStreamConnection(StreamConnection connection) throws IOException{
		if(connection == null) {
			System.err.println(getClass().getName() + " CONNECTION WAS NULL");
			throw new IllegalArgumentException("exception.argument.null");
		}
		connection.open();
		this.connection = connection;
		
		// The output stream is created and flushed first so that its header reaches the peer
		// before the ObjectInputStream constructor blocks reading the peer's header. If both ends
		// built the input stream first, each would wait for the other forever.
		outputStream = new ObjectOutputStream(this.connection.getOutputStream());
		outputStream.flush();
		inputStream = new ObjectInputStream(this.connection.getInputStream());
	}
	
	@Override
	public void open() throws IOException {

	}

	@Override
	public void close() throws IOException {
		connection.close();
	}

	public ObjectInputStream getObjectInputStream() {
		return inputStream;
	}

	public ObjectOutputStream getObjectOutputStream() {
		return outputStream;
	}

	@Override
	public InputStream getInputStream() {
		return getObjectInputStream();
	}

	@Override
	public OutputStream getOutputStream() {
		return getObjectOutputStream();
	}

}
