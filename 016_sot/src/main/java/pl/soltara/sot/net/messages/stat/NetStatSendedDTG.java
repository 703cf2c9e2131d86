/*
 * Statistics message carrying no data beyond its type and inherited state.
 */
package pl.soltara.sot.net.messages.stat;

public class NetStatSendedDTG extends NetStatMessage {

	private static final long serialVersionUID = 1L;

}
