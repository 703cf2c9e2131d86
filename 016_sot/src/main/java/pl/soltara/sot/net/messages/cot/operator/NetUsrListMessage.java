/*
 * Generic wrapper for a list of users of sender-chosen type U; the list is stored and returned by
 * reference through getusers.
 */
package pl.soltara.sot.net.messages.cot.operator;

import java.util.List;

import pl.soltara.sot.net.messages.NetMessage;

//List with all users registered in portal

public class NetUsrListMessage<U> extends NetMessage {
	private static final long serialVersionUID = 1L;
	private List<U> users;
	
	public NetUsrListMessage(List<U> users) {
		this.users = users;
	}

	public List<U> getusers() {
		return users;
	}
}
