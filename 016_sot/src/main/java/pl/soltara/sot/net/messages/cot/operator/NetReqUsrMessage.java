/*
 * Carries no data; the message type itself asks for the user list.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Request for user list

public class NetReqUsrMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
}
