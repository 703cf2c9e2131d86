package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Request for list of payers files

public class NetReqPayersMessage extends NetMessage {
	/**
	 * An empty request; changing serialVersionUID would break deserialization between peers.
	 */
	private static final long serialVersionUID = 1L;
}
