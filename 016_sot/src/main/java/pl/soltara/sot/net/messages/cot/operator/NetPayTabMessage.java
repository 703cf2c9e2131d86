/*
 * Wraps a payment table of any type T chosen by the sender, stored and returned by reference
 * without conversion.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Payment table of portal

public class NetPayTabMessage<T> extends NetMessage {
	private static final long serialVersionUID = 1L;
	private T payTab;
	
	public NetPayTabMessage(T payTab) {
		this.payTab = payTab;
	}

	public T getPayTab() {
		return payTab;
	}	
}
