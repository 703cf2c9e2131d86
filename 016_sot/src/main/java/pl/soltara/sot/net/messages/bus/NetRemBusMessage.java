/*
 * Message whose only content is the bus ID.
 */
package pl.soltara.sot.net.messages.bus;

import pl.soltara.sot.net.messages.NetMessage;

public class NetRemBusMessage extends NetMessage 
{
	
	private static final long serialVersionUID = 1L;
	private String busID;
	
	public NetRemBusMessage(String busID) {
		this.busID =busID;
	}
	
	public String getBusID() {
		return this.busID;
	}

}
