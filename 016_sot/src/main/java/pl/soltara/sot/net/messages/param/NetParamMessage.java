package pl.soltara.sot.net.messages.param;

import java.util.Arrays;

import pl.soltara.sot.net.messages.NetMessage;

/**
 * Base of the parameter messages, addressed by bus, eaddr and addr.
 */
public abstract class NetParamMessage extends NetMessage{
	private static final long serialVersionUID = 1L;
	
	private String bus;
    private short eaddr;
    private short addr;
    private boolean isFromVo;
    private byte[] value;
    
	protected NetParamMessage(String bus, short eaddr, short addr, boolean isFromVo, byte[] data) {
		this.bus = bus;
		this.eaddr = eaddr;
		this.addr = addr;
		this.isFromVo = isFromVo;
		this.value = data;
	}
	/**
	 * Requests carry no data, so value is an empty array, never null.
	 */
	protected NetParamMessage(String bus, short eaddr, short addr, boolean isFromVo) {
		this(bus, eaddr, addr, isFromVo, new byte[]{});
	}
	
	public String getBus() {
		return bus;
	}
	public short getEaddr() {
		return eaddr;
	}
	public short getAddr() {
		return addr;
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getValue() {
		return value;
	}
	@Override
	public String toString() {
		return "NetParamMessage type : param, bus: " + bus
				+ ", eaddr: " + eaddr 
				+ ", addr: " + addr;
	}
	
	/**
	 * Compares bus, both addresses and value bytes only, not isFromVo or the subclass; bus must be
	 * non-null here.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof NetParamMessage) {
			NetParamMessage net = (NetParamMessage)o;
			if(addr == net.getAddr() && eaddr == net.getEaddr()
				&& bus.equals(net.getBus())
				&& Arrays.equals(value, net.getValue()))
				return true;			
		} 
		return false;
	}
	/**
	 * Zwraca informacje o tym czy wiadomość powstała na vo, czy jest potwierdzeniem otrzymanym z pc 
	 * @return true jeżeli wiadomosc powstała w vo lub false jeżeli jest potwierdzeniem z pc
	 */
	public boolean isFromVo() {
		return isFromVo;
	}
}
