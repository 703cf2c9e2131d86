package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Request for all defined subs

public class NetReqDefSubsMessage extends NetMessage {
	/**
	 * An empty request; the class type alone tells the receiver what is asked.
	 */
	private static final long serialVersionUID = 1L;
}
