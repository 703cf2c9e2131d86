/*
 * A cyclic refresh order for one address of a ClientDev; ClientDev.addRefresh and removeRefresh
 * build new instances and rely on equals to find stored ones, and each answer is passed back
 * through the device to its bus.
 */
package pl.soltara.sot.client.comm;

import pl.soltara.communication.Communicable;
import pl.soltara.communication.dev.Dev;
import pl.soltara.communication.orders.Order;
import pl.soltara.communication.protocol.Prot;

public class ClientOrder extends Order implements Communicable {

	private ClientDev dev;
	
	public ClientOrder(ClientDev dev, short addr, boolean isFromVo) {
		super(isFromVo,addr);
		order = Prot.createRefreshOrder(dev.getEAddr(), addr);
		elem = this;
		this.dev = dev;
	}
	
	public void receive(byte[] answer) {
		dev.sendValue(this.addr,answer);
	}
	
	public short getAddr(){
		return this.addr;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Only address and device are compared, so the fresh order built by removeRefresh matches
		// the stored one.
		if( obj instanceof ClientOrder){
			ClientOrder cOrd = (ClientOrder)obj;
			return cOrd.getAddr() == this.addr &&
				cOrd.getDevice().equals(this.dev);
		}else{
			return false;
		}
	}
	
	public Dev getDevice() {
		return this.dev;
	}
	
	public byte[] getBytes() {
		return null;
	}
	
}
