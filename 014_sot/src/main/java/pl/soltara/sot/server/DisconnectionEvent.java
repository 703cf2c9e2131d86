/*
 * Event handed to disconnection listeners. It carries its source and a flag that is true when the
 * client closed the connection. The one-argument constructor leaves that flag false.
 */
package pl.soltara.sot.server;

import java.util.EventObject;

public class DisconnectionEvent extends EventObject {

	private static final long serialVersionUID = -6248635666479395820L;

	// connection closed by client
	private boolean byClient = false;
	
	public DisconnectionEvent(Object source) {
		super(source);
	}
	
	public DisconnectionEvent(Object source, boolean byClient) {
		super(source);
		this.byClient = byClient;
	}

	public boolean isByClient() {
		return byClient;
	}

	public void setByClient(boolean byClient) {
		this.byClient = byClient;
	}

}
