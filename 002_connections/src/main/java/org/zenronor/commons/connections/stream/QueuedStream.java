/*
 * In-memory pipe: the output stream appends bytes to the head package of a PackageQueue, and the
 * input stream consumes them from the tail package. Writes never wait, because the queue adds a
 * new package when the head is full. Reads block until data or the close mark arrives. Packages
 * have a fixed size, 1000 bytes by default.
 */
package org.zenronor.commons.connections.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Потоковый буфер. два потока связанных одной очередью
 * записывающий поток может писать быстрее чем читающий
 */
public class QueuedStream {
	/**
	 * packageQueue очередь для хранения данных
	 */
	private PackageQueue packageQueue;
	private InputStream inputStream;
	private OutputStream outputStream;
	
	public QueuedStream(int size) {
		packageQueue = new PackageQueue(size);

		inputStream = new InputStream() {
			@Override
			public int read() throws IOException {
				int result = 0;
				StreamPackage pack = packageQueue.getTail();
				try {
					result = pack.read();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// The tail package is fully consumed, so the tail advances. moveTail waits while
				// the tail is still the head, that is, until the writer has moved on.
				if (pack.readable() == 0) {
					try {
						packageQueue.moveTail();
					} catch (InterruptedException e) {
						throw new IOException("exception.interrupted", e);
					}
				}
				return result;
			}

			
			@Override
			public int read(byte[] b) throws IOException {
				return read(b, 0, b.length);
			}
			
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int result = 0;
				int left = len;
				int cursor = off;
				try {
					// Keeps filling across packages until len bytes arrive or a package reports
					// end of stream. For example, with 1000-byte packages, tail at 990 and len 20,
					// 10 bytes come from this package and 10 from the next.
					while (left > 0){
						int res = packageQueue.getTail().read(b, cursor, left);
						if (res > 0) {
							left -= res;
							cursor += res;
							if (packageQueue.getTail().readable() == 0) {
								packageQueue.moveTail();
							}
						}else
							break;
					}
				} catch (InterruptedException e) {
					throw new IOException("exception.interrupted", e);
				}			
				result = len - left;
				return result > 0 ? result : -1;
			}
			/**
			 * Closing the input side has no effect.
			 */
			@Override
			public void close() throws IOException {
			}
			@Override
			public int available() throws IOException {
				int result = 0;
				StreamPackage pack =packageQueue.getTail();
				// Sums the written but unread bytes of each package from the tail to the head,
				// inclusive.
				while (pack != packageQueue.getHead()) {
					result+=pack.toRead();
					pack = pack.next();
				}
				result+=pack.toRead();
				return result;
			}
			@Override
			public long skip(long n) throws IOException {
				long result = 0;
				long left = n;
				try {
					while (left > 0){
						// A count too large for an int is capped at Integer.MAX_VALUE; each
						// package skips at most what remains in it anyway.
						int toSkip = (int)left;
						if (toSkip != left)
							toSkip = Integer.MAX_VALUE;
						int res = packageQueue.getTail().skip(toSkip);
						if (res > 0) {
							result += res;
							left -= res;
							if (packageQueue.getTail().readable() == 0) {
								packageQueue.moveTail();
							}
						}else 
							break;
					}
				} catch (InterruptedException e) {
					throw new IOException("exception.interrupted", e);
				}
				return result;
			}
			@Override
			public boolean markSupported() {
				return false;
			}
		};
		outputStream = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				if (packageQueue.isClosed())
					throw new IOException("exception.closed");
				StreamPackage pack = packageQueue.getHead();
				pack.write((byte)b);
				// When the head package is full, the head moves on, which also wakes a reader
				// waiting in moveTail.
				if (pack.toWrite() == 0)
					packageQueue.moveHead();
			}

			@Override
			public void write(byte[] b) throws IOException {
				write(b, 0, b.length);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				if (packageQueue.isClosed())
					throw new IOException("exception.closed");
				int left = len;
				int cursor = off;
				// Splits the array over packages: with 400 bytes free and len 1000, 400 bytes go
				// here, the head moves, and 600 go into the next package.
				while (left > 0){
					int res = packageQueue.getHead().write(b, cursor, left);
					left -= res;
					cursor += res;
					if (packageQueue.getHead().toWrite() == 0)					
						packageQueue.moveHead();			
				}
			}

			@Override
			public void close() throws IOException {
				// The close mark goes into the head package first, so a blocked reader wakes and
				// sees end of stream. The queue flag then makes later writes throw.
				packageQueue.getHead().close();
				packageQueue.close();
			}

			@Override
			public void flush() throws IOException {

			}

		};
	}

	public QueuedStream() {
		this(1000);
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

}
