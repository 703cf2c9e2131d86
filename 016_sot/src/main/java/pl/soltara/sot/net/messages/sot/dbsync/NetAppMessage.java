/*
 * SOT message wrapping content of any type C together with a forward flag and an owner key of any
 * type. The two-argument constructor sets the flag to true. Callers read the flag through
 * forward().
 */
package pl.soltara.sot.net.messages.sot.dbsync;

import pl.soltara.sot.net.messages.sot.NetSOTMessage;

public class NetAppMessage <C> extends NetSOTMessage {
	private static final long serialVersionUID = 1L;
	
	private C content;
	private boolean fwd;
	private Object ownerKey;
	
	
	
	/**
	 * Use this constructor to send content with forward set to false.
	 */
	public NetAppMessage(C content, boolean fwd, Object ownerKey) {
		this.content = content;
		this.fwd = fwd;
		this.ownerKey = ownerKey;
	}
	public NetAppMessage(C content, Object ownerKey) {
		this.content = content;
		this.fwd = true;
		this.ownerKey = ownerKey;
	}	
	
	public C getContent() {
		return content;
	}


	public boolean forward() {
		return fwd;
	}

	public Object getOwnerKey() {
		return ownerKey;
	}
	
    
}
