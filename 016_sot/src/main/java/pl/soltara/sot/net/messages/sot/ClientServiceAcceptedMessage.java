/*
 * Network message holding only a client serial, set by the one-argument constructor; the
 * no-argument constructor leaves it null.
 */
package pl.soltara.sot.net.messages.sot;

import pl.soltara.sot.net.messages.NetMessage;

public class ClientServiceAcceptedMessage extends NetMessage {
	
	private static final long serialVersionUID = -7230794046305224950L;
	private String serial;
	

	public ClientServiceAcceptedMessage() {
		
	}
	
	public ClientServiceAcceptedMessage(String serial) {

		this.serial = serial;
	}
		
	public String getSerial() {
		return serial;
	}
}
