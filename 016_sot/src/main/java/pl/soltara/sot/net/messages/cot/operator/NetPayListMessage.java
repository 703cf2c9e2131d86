/*
 * Generic carrier for the registered payers; the element type C is chosen by the sender, and the
 * list is stored and returned by reference.
 */
package pl.soltara.sot.net.messages.cot.operator;

import java.util.List;

import pl.soltara.sot.net.messages.NetMessage;

//List with all payers registered in portal

public class NetPayListMessage<C> extends NetMessage {
	private static final long serialVersionUID = 1L;
	private List<C> payers;
	
	public NetPayListMessage(List<C> payers) {
		this.payers = payers;
	}

	public List<C> getPayers() {
		return payers;
	}
}
