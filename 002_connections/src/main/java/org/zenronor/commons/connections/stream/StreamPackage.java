/*
 * Fixed-size byte buffer with a write index (head), a read index (tail) and a close mark. Readers
 * wait on the package until enough bytes are written or the mark appears. The indexes only grow
 * until reset.
 */
package org.zenronor.commons.connections.stream;

/**
 * StreamPackage - Блок буферизированных данных, может быть звеном
 * PackageQueue.

 * <pre><b>[]=>[]=>[]=>[]=>[]=>[]=>[]=>[]</b>
 *       ^                 ^
 *       |                 |
 *    Data written   Data partially read
 * </pre>
 * StreamPackage хранит в себе данные время от времени перемещаясь по очереди
 * но он может и не быть ее элементом
 *  
 */
public class StreamPackage   {	
	private int head = 0;
	private int tail = 0;
	/**
	 * Equals data.length while the package is open; after close it is the index of the marker
	 * position, which holds no data.
	 */
	private int closeMark;
	private byte []data;
	private PackageQueue queue;
	private StreamPackage next = null;
	
	public StreamPackage(int size){
		data = new byte[size];
		closeMark = size;				
	}
	
	public StreamPackage(int size, PackageQueue queue){
		this(size);
		this.queue = queue;
	}
	
	public synchronized int toWrite(){
		return data.length - head; 		
	}
	
	public synchronized int readable(){
		return data.length - tail;
	}
	
	public synchronized int toRead(){
		return head - tail;
	}
	
	public synchronized void reset(){
		head = 0;
		tail = 0;
		closeMark = data.length;
	}

	public synchronized boolean isEof() {
		if (tail == closeMark)
			return true;
		return false;
	}
	
	public synchronized void close(){
		// head moves past the mark so that toRead becomes positive and a waiting reader wakes and
		// reaches the mark.
		closeMark = head++;
		notifyAll();
	}
	
	public synchronized boolean isClosed(){
		if (closeMark != data.length)
			return true;
		return false;
	}

	public synchronized int read() throws InterruptedException {		 
		while (toRead() == 0) {
			wait();
		}
		int result = 0;
		// At the mark, -1 is returned without moving tail, so every later read also returns -1. A
		// stored byte of -1 is returned as 255.
		if (tail != closeMark) {
			result = data[tail++];
			if( result < 0)
				result += 256;
		}else
			result = -1;
		return result;
	}

	public boolean isLast() {
		if (queue != null && queue.getLast() == this)
			return true;
		return false;
	}
	
	public StreamPackage next() {
		// The queue's last package yields null whatever its next field holds.
		if(isLast())
			return null;
		return next;
	}

	public void setNext(StreamPackage next) {
		this.next = next;
	}
	
	public synchronized void write(byte b) {
		data[head++] = b;
		notifyAll();
	}
	
	public synchronized int write(byte []b, int off, int len) {
		int result = Math.min(len, toWrite());
		System.arraycopy(b, off, data, head, result);
		head+=result;
		notifyAll();
		return result;
	}
	
	public synchronized int read(byte[] b, int off, int len) throws InterruptedException{
		// Waits until the requested count, capped at the space left in the package, has been
		// written; after close the marker is left out. Example: 10 bytes written and then close
		// gives toRead 11, so a request for 100 returns 10, and the next call returns -1.
		int result = Math.min(len, readable());
		while(toRead() < result){
			if (isClosed()) {
				if (toRead() < 2)
					return -1;
				else {
					// the last byte before the close mark is not data
					result = toRead() - 1;
					break;
				}
			}else
				wait();
		}
		if (isClosed() && closeMark - tail < result) {
			if (tail == closeMark)
				return -1;
			result = closeMark - tail;
		}
		System.arraycopy(data, tail, b, off, result);
		tail+=result;
		return result;		
	}
	
	public synchronized int skip(int n) throws InterruptedException{
		int result = Math.min(n, readable());
		while (toRead() < result) {
			if (isClosed()) {				
				// toRead here includes the marker; the clamp to closeMark - tail below removes it.
				result = toRead();
				break;				
			}
			else
				wait();
		}
		if (isClosed() && closeMark - tail < result)
			result = closeMark - tail;
		tail += result;
		return result;
	}
	

}
