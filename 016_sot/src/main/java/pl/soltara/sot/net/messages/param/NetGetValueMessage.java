/*
 * Parameter message keyed by bus, eaddr and addr; it carries no data, because the four-argument
 * superclass constructor supplies an empty value array.
 */
package pl.soltara.sot.net.messages.param;

public class NetGetValueMessage extends NetParamMessage {
	private static final long serialVersionUID = 1L;
	
	public NetGetValueMessage(String bus, short eaddr, short addr, boolean isFromVo) {
		super(bus, eaddr, addr, isFromVo);
	}
}
