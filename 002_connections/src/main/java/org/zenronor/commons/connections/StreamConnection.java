/*
 * Byte connection contract shared by the socket, loopback and object-stream classes: open it, use
 * its two streams, then close it.
 */
package org.zenronor.commons.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamConnection {
	void open() throws IOException;
	void close() throws IOException;
	
	InputStream getInputStream();
	OutputStream getOutputStream();
}
