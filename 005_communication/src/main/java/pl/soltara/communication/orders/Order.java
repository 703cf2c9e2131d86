/*
 * Pairs a protocol frame built by Prot with the element that should receive the reply. Refresh
 * orders are built from a Communicable and pass answers back to it; save orders have no element,
 * so sendAnswer drops their replies and equals never matches them.
 */
package pl.soltara.communication.orders;

import pl.soltara.communication.Communicable;
import pl.soltara.communication.protocol.Prot;

public class Order {
	protected Communicable elem;
	protected byte[] order;
	private boolean isFromVo = false;
	protected short addr = -1;

	protected Order(boolean isFromVo, short addr) {
		this.isFromVo = isFromVo;
		this.addr = addr;
	}
	
	/**
	 * elem must be non-null; the frame is addressed to the eAddr of the element's device and
	 * carries the element's own address.
	 */
	public Order(Communicable elem, boolean isFromVo) {
		this.elem = elem;
		addr = elem.getAddr();
		order = Prot.createRefreshOrder(elem.getDevice().getEAddr(), elem.getAddr());
		this.isFromVo = isFromVo;
	}
		
	public Order(short eAddr, short addr, byte[] value) {
		this.elem = null;
		this.addr = addr;
		order = Prot.createSaveOrder(eAddr, addr, value);
	}
	
	public void sendAnswer(byte[] answer) {
		if(elem == null || answer == null)
			return;
		elem.receive(answer);
	}
	
	public byte[] getOrder() {
		return order;
	}
	
	@Override
	public String toString() {
		return "Refresh order for " + elem;
	}	
	
	public short getAddr() {
		return addr;
	}
	
	public boolean isGoodAddr(short addr) {
		if(this.addr == addr)
			return true;
		return false;
	}
	
	public boolean isFromVo() {
		return isFromVo;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Order) {
			Order ord = (Order) obj;
			// An order without an element is never equal to anything, not even to itself;
			// otherwise equality means the same address on equal devices, ignoring the frame bytes
			// and isFromVo.
			if(elem == null || ord.elem == null)
				return false; 
			if(ord.addr == addr) 
				if(elem.getDevice().equals(ord.elem.getDevice()))
					return true;
			return false;
		} else 
			return super.equals(obj);
	}

	public static Order createRefreshOrder(Communicable c, boolean isFromVo) {
		return new Order(c, isFromVo);
	}
	
	public static Order createRefreshOrder(Communicable c) {
		return new Order(c, false);
	}
	
	public static Order createSaveOrder(short eAddr, short addr, byte[] value) {
		return new Order(eAddr, addr, value);
	}
}
