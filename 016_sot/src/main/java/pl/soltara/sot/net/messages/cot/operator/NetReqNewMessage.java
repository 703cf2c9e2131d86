package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Request for applications awaiting for admin's reply

public class NetReqNewMessage extends NetMessage {
	/**
	 * No payload; sending an instance is itself the request for pending applications.
	 */
	private static final long serialVersionUID = 1L;
}
