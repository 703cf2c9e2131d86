package pl.soltara.sot.net.messages.param;

/**
 * Parameter message carrying a byte array to store at bus, eaddr and addr; its origin flag is
 * always false.
 */
public class NetSetValueMessage extends NetParamMessage {
	private static final long serialVersionUID = 1L;
	
	public NetSetValueMessage(String bus, short eaddr, short addr, byte[] data) {
		super(bus, eaddr, addr, false, data);
		
	}

}
