/*
 * Multiplexes virtual connections over one host StreamConnection. A daemon reader thread started
 * by open reads the host input one byte at a time. Byte 3 marks the stream closed, and any byte of
 * 50 or more is a connection id. The packet after that id goes to the registered connection, or is
 * skipped if none is registered. When input ends, closed is set, or an IOException occurs, every
 * registered connection is told that the other side closed. Writers share getSendingLock so that
 * packets from different virtual connections stay whole. setHost must run before open.
 */
package org.zenronor.commons.connections.virtual;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.zenronor.commons.connections.StreamConnection;

public class VirtualStreamConnection {
	protected static int COMMAND_REQUEST_NEW_CONNECTION = 1;
	protected static int COMMAN_DATA = 2;
	protected static int COMMAND_CLOSE_CONNECTION = 3;
	protected static int COMMAND_RESPONSE = 4;
	protected interface ResponseReader {
		void readResponse(InputStream inputStream) throws IOException;
	}
	private Object sendingLock = new Object ();
	private Thread reader;
	private boolean closed = false;
	private StreamConnection host;

	private ConnectionRegistry connectionRegistry = new SimpleConnectionRegistry();

	public VirtualStreamConnection() {
	}

	public VirtualStreamConnection(StreamConnection host) {
		this.host = host;
	}

	public void setHost(StreamConnection host) {
		this.host = host;
	}

	public void open() {
		final InputStream inputStream = host.getInputStream();
		// One Id object is reused for every incoming packet; load overwrites it each time.
		final Id incomingId = connectionRegistry.getUninitializedId();
		reader = new Thread() {
			public void run() {
				try {
					while (!closed) {
						int data = inputStream.read();
						System.out.println("data: " + data);
						// After byte 3 the loop condition fails, so reading stops after this pass.
						if (data == COMMAND_CLOSE_CONNECTION) {
							if (!closed) {
								closed = true;
							}
						}
						if (data == -1) break;
						// bytes from 50 up carry a connection id followed by a data packet
						if (data >= 50) {
							incomingId.load((byte) data, inputStream);
							VirtualizedConnection target = connectionRegistry
									.getConnection(incomingId);
							if (target != null) {
								target.receive(inputStream);
							} else {
								// Reads the length byte and discards that many bytes, so the next
								// read starts on the next packet.
								int len = inputStream.read();
								while (len-- > 0 && inputStream.read() != -1);
							}
						}
					}
				} catch (IOException e) {
				}
				System.out.println("finished: " + closed);
				connectionRegistry.close();
			}
		};
		reader.setDaemon(true);
		reader.start();

	}
	
	public void send (int data) throws IOException {
		host.getOutputStream ().write(data);
	}

	/**
	 * Sets closed first so the local reader loop ends, then sends byte 3 so the peer's reader
	 * stops too.
	 */
	public synchronized void close() throws IOException {
		closed = true;
		host.getOutputStream().write(COMMAND_CLOSE_CONNECTION);
		host.close();
	}

	/**
	 * Also hands this carrier to the registry so that setConnection can bind new connections to
	 * it.
	 */
	public void setConnectionRegistry(ConnectionRegistry connectionRegistry) {
		this.connectionRegistry = connectionRegistry;
		connectionRegistry.setVirtualStreamConnection(this);
	}

	public Object getSendingLock() {
		return sendingLock;
	}

	public OutputStream getOutputStream() {
		return host.getOutputStream ();
	}
}
