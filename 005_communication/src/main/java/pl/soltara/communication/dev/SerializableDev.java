/*
 * Serializable snapshot of a device's bus, address and header; getTypeDev rebuilds a TypeDev by
 * parsing the stored header again.
 */
package pl.soltara.communication.dev;

import java.io.Serializable;

public class SerializableDev implements Serializable {
	private static final long serialVersionUID = 1L;
	private String header;
	private short eaddr;
	private String bus;
	public SerializableDev(String bus, short eaddr, String header){
		this.bus = bus;
		this.eaddr = eaddr;
		this.header = header;
	}
	public TypeDev getTypeDev(){
		return new TypeDev(bus, eaddr, header);
	}
	public Object getBusID() {
		return bus;
	}
}
