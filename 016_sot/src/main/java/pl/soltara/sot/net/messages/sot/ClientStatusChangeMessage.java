/*
 * Network message that pairs a client serial with an application status. Its only constructor
 * takes both values, so they are fixed when the message is built, though either may be null.
 */
package pl.soltara.sot.net.messages.sot;

import pl.soltara.sot.domain.types.AppStatus;
import pl.soltara.sot.net.messages.NetMessage;

public class ClientStatusChangeMessage extends NetMessage {

	private static final long serialVersionUID = -7230794046305224950L;
	private String serial;
	private AppStatus status;
	

	public ClientStatusChangeMessage(String serial, AppStatus status) {
		this.serial = serial;
		this.status = status;
	}
		
	public String getSerial() {
		return serial;
	}
	
	public AppStatus getStatus() {
		return status;
	}
}
