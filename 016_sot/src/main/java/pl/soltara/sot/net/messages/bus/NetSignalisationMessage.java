/*
 * Message naming one device by bus ID and address.
 */
package pl.soltara.sot.net.messages.bus;

import pl.soltara.sot.net.messages.NetMessage;

public class NetSignalisationMessage extends NetMessage
{
	private static final long serialVersionUID = 1L;
	
	private short eAddr;
	private String busID;
	
	public NetSignalisationMessage(String busID, short eAddr)
	{
		this.busID = busID;
		this.eAddr = eAddr;
	}
	
	/**
	 * Returns fixed text that does not include the bus or the address.
	 */
	public String toString()
	{
		return "Net Signalisation Message";
	}
	
	public short getEAddr()
	{
		return eAddr;
	}
	
	public String getBusID()
	{
		return busID;
	}
}
