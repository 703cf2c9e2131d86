/*
 * Network message with no fields; its type alone carries the meaning.
 */
package pl.soltara.sot.net.messages.sot;

import pl.soltara.sot.net.messages.NetMessage;

public class ServiceLogoutMessage extends NetMessage {
	private static final long serialVersionUID = 1923942335878990220L;
	
	public ServiceLogoutMessage () {
		
	}

}
