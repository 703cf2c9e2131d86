/*
 * Carries an admin's registration decision: the serial identifies the registration and accepted
 * says whether it was approved; both are fixed at construction.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Registration message send by admin

public class NetReMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private String serial;
	private boolean accepted;
	
	public NetReMessage(String serial, boolean accepted) {
		this.serial = serial;
		this.accepted = accepted;
	}

	public String getSerial() {
		return serial;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
