/*
 * SOT message that pairs a serial with a status string and a forward flag, read through forward().
 * The two-argument constructor defaults the flag to true.
 */
package pl.soltara.sot.net.messages.sot.dbsync;

import pl.soltara.sot.net.messages.sot.NetSOTMessage;

public class NetStatusMessage extends NetSOTMessage {
	private static final long serialVersionUID = 1L;
	
	private String serial;
	private String status;
	private boolean forward;
	
	/**
	 * The only way to build a status message whose forward flag is false.
	 */
	public NetStatusMessage(String serial, String status, boolean forward) {
		this.serial = serial;
		this.status = status;
		this.forward = forward;
	}
	
	public NetStatusMessage(String serial, String status) {
		this.serial = serial;
		this.status = status;
		this.forward = true;
	}

	public String getSerial() {
		return serial;
	}
	
	public String getStatus() {
		return status;
	}

	public boolean forward() {
		return forward;
	}

}
