/*
 * Has no fields; its class alone signals that the payment table is wanted.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Request for payment table

public class NetReqPayTabMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
}
