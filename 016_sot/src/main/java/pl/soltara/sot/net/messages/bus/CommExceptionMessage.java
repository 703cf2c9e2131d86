/*
 * Error report for the bus busID, with a type code from 0 to 3.
 */
package pl.soltara.sot.net.messages.bus;

import pl.soltara.sot.net.messages.NetMessage;

public class CommExceptionMessage extends NetMessage
{
	private static final long serialVersionUID = 1L;
	
	public static final byte ERR_COMM = 0;
	public static final byte ERR_DNC = 1;
	public static final byte ERR_NC = 2;
	public static final byte ERR_IO = 3;
	
	/**
	 * toString indexes this by exceptionType, so entry i names ERR_ code i.
	 */
	private static final String[] descr = {"COMM_ERROR", "DNC", "NC", "IO"};
	
	private byte exceptionType;
	private String busID;
	
	public CommExceptionMessage(byte et, String busID)
	{
		this.exceptionType = et;
		this.busID = busID;
	}
	
	public String toString()
	{
		return "CommErrorMessage: "+descr[exceptionType];
	}
	
	public byte getExceptionType()
	{
		return exceptionType;
	}
	
	public String getBusID()
	{
		return busID;
	}

}
