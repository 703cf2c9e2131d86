/*
 * Immutable request carrying a service identifier and a refresh flag, the same pair ConnectionInfo
 * holds.
 */
package pl.soltara.sot.net.messages.cot;

import pl.soltara.sot.net.messages.NetMessage;

/**Services can be taken over by COT servers */

public class NetCOTReqServiceMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private boolean refresh;
	private String id;
	
	/**
	 * The first argument, ref, becomes the refresh flag.
	 */
	public NetCOTReqServiceMessage(boolean ref, String id) {
		this.id = id;
		this.refresh = ref;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public String getId() {
		return id;
	}
}
