/*
 * One virtual connection carried inside a VirtualStreamConnection. Outgoing data is framed as an
 * id, one length byte and up to 255 data bytes, written under the carrier's sending lock. The
 * carrier's reader thread passes incoming packets to receive, which copies them into a
 * QueuedStream that getInputStream reads. setId and setVirtualStreamConnection must both be called
 * before writing, as SimpleConnectionRegistry.setConnection does.
 */
package org.zenronor.commons.connections.virtual;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.zenronor.commons.connections.StreamConnection;
import org.zenronor.commons.connections.stream.QueuedStream;
import org.zenronor.commons.connections.utils.Converter;

public class VirtualizedConnection implements StreamConnection {

	private Id id;

	private VirtualStreamConnection connection;

	private final QueuedStream queuedStream = new QueuedStream();

	private OutputStream outputStream = new OutputStream() {

		private byte[] single = new byte[1];

		private void send(byte[] b, int off, int len) throws IOException {
			// Holding the shared lock keeps the id, length and data of one packet together when
			// several connections write at once.
			synchronized (connection.getSendingLock()) {
				System.out.println("sending: " + len);
				OutputStream stream = connection.getOutputStream();
				id.save(stream);
				stream.write(len);
				stream.write(b, off, len);
				System.out.println("sent");
			}
		}

		public void write(int b) throws IOException {
			single[0] = (byte) b;
			send(single, 0, 1);
		}

		public void write(byte[] b) throws IOException {
			write(b, 0, b.length);
		}

		// the packet length is sent as a single byte, so data goes out in chunks of at most 255
		public void write(byte[] b, int off, int _len) throws IOException {
			int len = _len;
			int cOff = off;
			// A 600-byte write goes out as packets of 255, 255 and 90 bytes; a zero length sends
			// nothing.
			while (len > 0) {
				int toCopy = len;
				if (toCopy > 255)
					toCopy = 255;
				send(b, cOff, toCopy);
				len -= toCopy;
				cOff += toCopy;
			}
		}

		public void close() throws IOException {
		}

		public void flush() throws IOException {
		}

	};

	public void receive(final InputStream stream) throws IOException {
		// Converter turns the length byte into a count from 0 to 255.
		int len = Converter.convert((byte) stream.read());
		System.out.println("len: " + len);
		while (len > 0) {
			int data = stream.read();
			// If the stream ends mid-packet, the queue's writing side is closed so readers see end
			// of data.
			if (data == -1) {
				queuedStream.getOutputStream().close();
				return;
			}
			queuedStream.getOutputStream().write(data);
			len--;
		}
	}

	/**
	 * Called by the registry when the carrier stops, so readers of getInputStream reach end of
	 * stream.
	 */
	public void closedByOtherSide() {
		try {
			queuedStream.getOutputStream().close();
		} catch (IOException e) {
		}
	}

	public void close() throws IOException {

	}

	public InputStream getInputStream() {
		return queuedStream.getInputStream();
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void open() throws IOException {
	}

	public void setId(Id id) {
		this.id = id;
	}

	public void setVirtualStreamConnection(VirtualStreamConnection connection) {
		this.connection = connection;
	}

}
