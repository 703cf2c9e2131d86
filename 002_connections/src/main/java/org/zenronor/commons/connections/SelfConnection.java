/*
 * Loopback connection: bytes written to its output stream come back out of its own input stream
 * through one QueuedStream of 1000-byte packages. Closing ends the writing side, so the reader
 * reaches end of stream after the buffered bytes.
 */
package org.zenronor.commons.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.zenronor.commons.connections.stream.QueuedStream;

public class SelfConnection implements StreamConnection {
	private QueuedStream queuedStream;
	
	public SelfConnection() {
		queuedStream = new QueuedStream();
	}
	
	@Override
	public void open() throws IOException {

	}

	@Override
	public void close() throws IOException {
		queuedStream.getInputStream().close();
		queuedStream.getOutputStream().close();
	}

	@Override
	public InputStream getInputStream() {
		return queuedStream.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() {
		return queuedStream.getOutputStream();
	}

}
