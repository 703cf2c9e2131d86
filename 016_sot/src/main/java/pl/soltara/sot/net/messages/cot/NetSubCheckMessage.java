/*
 * Holds a single serial string, fixed at construction and read back unchanged through getSerial.
 */
package pl.soltara.sot.net.messages.cot;

import pl.soltara.sot.net.messages.NetMessage;

//Request for subscription info

public class NetSubCheckMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private String serial;
	
	public NetSubCheckMessage(String serial) {
		this.serial = serial;
	}
	
	public String getSerial() {
		return serial;
	}
}
