/*
 * Network message that names a client by serial only; the no-argument constructor leaves the
 * serial null.
 */
package pl.soltara.sot.net.messages.sot;

import pl.soltara.sot.net.messages.NetMessage;

public class ClientLogoutMessage extends NetMessage {
	private static final long serialVersionUID = 95569716599579319L;
	private String serial;
	

	public ClientLogoutMessage() {
		
	}
	
	public ClientLogoutMessage(String serial) {

		this.serial = serial;
	}
		
	public String getSerial() {
		return serial;
	}
}
