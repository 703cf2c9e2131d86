/*
 * Parameter message with a bus, an eaddr, an addr and an origin flag; its value is always an empty
 * byte array from the four-argument superclass constructor.
 */
package pl.soltara.sot.net.messages.param;

public class NetAddRefreshMessage extends NetParamMessage {
	private static final long serialVersionUID = 1L;
		
	public NetAddRefreshMessage(String bus, short eaddr, short addr, boolean isFromVo) {

		super(bus, eaddr, addr, isFromVo);
	}
    

}
