/*
 * Synchronous transport: hands data to the receiver, then blocks until some other thread calls
 * setResult.
 */
package org.zenronor.commons.connections.transport;

public class BlockingTransporter<P, R> extends BlockingGetter<R> implements Transporter<P, R> {

	private Receiver<P> receiver;
	
	public void setReceiver(Receiver<P> receiver) {
		this.receiver = receiver;
	}
	
	public R transport(P data) throws InterruptedException {
		receiver.receive(data);
		return get();
	}

}
