/*
 * Abstract common parent for statistics messages; it adds no members.
 */
package pl.soltara.sot.net.messages.stat;

import pl.soltara.sot.net.messages.NetMessage;

public abstract class NetStatMessage extends NetMessage {

	private static final long serialVersionUID = 1L;

}
