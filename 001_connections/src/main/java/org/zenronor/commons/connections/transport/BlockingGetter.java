/*
 * Holds one value handed from a producer thread to a consumer: get() blocks until setResult()
 * supplies a non-null value, then takes it and clears the slot.
 */
package org.zenronor.commons.connections.transport;

public class BlockingGetter<R>{
	private Object lock = new Object();
	private R result = null;

	public void setResult(R r) {
		synchronized (lock) {
			this.result = r;		
			lock.notifyAll();
		}
	}
	
	public R get() throws InterruptedException {
		
		synchronized (lock) {
			while (result == null) {
				lock.wait();
			}	
			R r = result;
			result = null;
			return r;
		}

	}
		
}
