/*
 * Parameter message carrying a byte-array value for bus, eaddr and addr. Its origin flag is always
 * false, so isFromVo returns false.
 */
package pl.soltara.sot.net.messages.param;

public class NetReturnValueMessage extends NetParamMessage {
	private static final long serialVersionUID = 1L;


	public NetReturnValueMessage(String bus, short eaddr, short addr, byte[] data) {
		super(bus, eaddr, addr, false, data);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
