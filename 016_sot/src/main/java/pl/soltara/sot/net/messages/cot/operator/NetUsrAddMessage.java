/*
 * Carries a user object of sender-chosen type U for adding or changing a user.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Adding or changing user details

public class NetUsrAddMessage<U> extends NetMessage {
	private static final long serialVersionUID = 1L;
	private U user;
	private String oldLog;
	
	public NetUsrAddMessage(U user) {
		this.user = user;
		this.oldLog = null;
	}
	
	/**
	 * oldLog is null only when the one-argument constructor was used or null was passed here, so
	 * receivers can test it to tell the two cases apart.
	 */
	public NetUsrAddMessage(U user, String oldLog) {
		this.user = user;
		this.oldLog = oldLog;
	}

	public U getUser() {
		return user;
	}

	public String getOldLog() {
		return oldLog;
	}
}
