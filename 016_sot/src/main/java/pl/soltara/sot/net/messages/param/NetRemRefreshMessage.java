/*
 * Parameter message with an empty value. The inherited equals checks only for NetParamMessage, so
 * it equals an add-refresh message that has the same bus and addresses.
 */
package pl.soltara.sot.net.messages.param;

public class NetRemRefreshMessage extends NetParamMessage{
	private static final long serialVersionUID = 1L;
	
	public NetRemRefreshMessage(String bus, short eaddr, short addr, boolean isFromVo) {
		super(bus, eaddr, addr, isFromVo);
	}

}
