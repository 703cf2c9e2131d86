/*
 * Generic wrapper for a list of defined subscriptions; the element type S is chosen by the sender,
 * and the list reference is stored and returned as given.
 */
package pl.soltara.sot.net.messages.cot.operator;

import java.util.List;

import pl.soltara.sot.net.messages.NetMessage;

//describes all the defined user subscriptions by admin

public class NetDefSubListMessage<S> extends NetMessage {
	private static final long serialVersionUID = 1L;
	private List<S> defSubs;
	
	public NetDefSubListMessage(List<S> defSubs) {
		this.defSubs = defSubs;
	}

	public List<S> getDefSubs() {
		return defSubs;
	}
}
