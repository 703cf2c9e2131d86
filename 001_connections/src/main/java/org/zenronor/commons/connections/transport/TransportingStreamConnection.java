/*
 * Stream connection backed by a QueuedStream that exists only between open() and close().
 * getInputStream after close, or before open, throws NullPointerException.
 */
package org.zenronor.commons.connections.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.zenronor.commons.connections.StreamConnection;
import org.zenronor.commons.connections.stream.QueuedStream;

public class TransportingStreamConnection implements StreamConnection{
	
	private QueuedStream queuedStream = null;

	public void close() throws IOException {
		this.queuedStream = null;
	}

	public InputStream getInputStream() {
		return this.queuedStream.getInputStream();
	}

	public OutputStream getOutputStream() {
		// Always returns null; only the input side is exposed.
		return null;
	}

	public void open() throws IOException {
		this.queuedStream = new QueuedStream();
	}

}
