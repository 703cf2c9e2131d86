/*
 * Reports the mode of the bus busID, one of the MODE_ codes 0 to 3.
 */
package pl.soltara.sot.net.messages.bus;

import pl.soltara.sot.net.messages.NetMessage;

public class NetBusStateMessage extends NetMessage
{
	private static final long serialVersionUID = 1L;
	
	public static final byte MODE_BUSSEARCH = 0;
	public static final byte MODE_REFRESHER = 1;
	public static final byte MODE_PROGRAMMING = 2;
	public static final byte MODE_HOLD = 3;
	
	private byte busState;
	private String busID;
	
	/**
	 * busID comes first here, although the fields are assigned in the other order; busState is not
	 * checked.
	 */
	public NetBusStateMessage(String busID, byte busState)
	{
		this.busState = busState;
		this.busID = busID;
	}
	
	public byte getBusState()
	{
		return busState;
	}
	
	public String getBusID()
	{
		return busID;
	}

}
