package pl.soltara.sot.net.messages.sot.cvadmin;

import pl.soltara.sot.net.messages.sot.NetSOTMessage;

/**
 * Wiadomość typu broadcast wysyłana przez CVA, która ma na celu uzyskanie od SOT listy aplikacji - pc client
 */
public class NetRequestAppMessage extends NetSOTMessage {
	/**
	 * No fields; receivers act on the message type alone.
	 */
	private static final long serialVersionUID = 1L;
}
