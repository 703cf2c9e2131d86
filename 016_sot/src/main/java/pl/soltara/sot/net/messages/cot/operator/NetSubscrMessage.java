/*
 * Subscription notice sent to the admin, carrying a serial, a subscription name and a long start
 * value, all set once in the constructor and exposed only through getters.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Subscription message sent to admin

public class NetSubscrMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private String serial;
	private String name;
	private long start;
	
	public NetSubscrMessage(String serial, String name, long start) {
		this.serial = serial;
		this.name = name;
		this.start = start;
	}

	public String getSerial() {
		return serial;
	}

	public String getName() {
		return name;
	}	
	
	public long getStart() {
		return start;
	}
}
