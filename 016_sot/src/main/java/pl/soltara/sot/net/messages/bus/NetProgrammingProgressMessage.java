package pl.soltara.sot.net.messages.bus;

import pl.soltara.sot.net.messages.NetMessage;

/**
 * Progress report for programming the device at eAddr on bus busID. A value of 101 marks
 * completion and -1 marks cancellation. commException is -1 unless the four-argument constructor
 * supplies it.
 */
public class NetProgrammingProgressMessage extends NetMessage
{
	private static final long serialVersionUID = 1L;
	
	public static final byte PROG_FINISH = 101;
	public static final byte PROG_CANCELLED = -1;
	
	private byte value;
	
	private short eAddr;
	private String busID;
	
	private int commException;
	
	public NetProgrammingProgressMessage(String busID, short eAddr, byte value)
	{
		this.value = value;
		this.busID = busID;
		this.eAddr = eAddr;
		this.commException = -1;
	}
	
	public NetProgrammingProgressMessage(String busID, short eAddr, byte value, int commException)
	{
		this.value = value;
		this.busID = busID;
		this.eAddr = eAddr;
		this.commException = commException;
	}
	
	public int getCommException()
	{
		return commException;
	}
	
	public byte getValue()
	{
		return value;
	}
	
	/**
	 * Only value is compared, so two completion reports of 101 from different buses or addresses
	 * count as equal.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof NetProgrammingProgressMessage) {
			NetProgrammingProgressMessage npp = (NetProgrammingProgressMessage)obj;
			if (npp.getValue() == this.value) return true;
			return false;
		}
		return false;
	}
	
	public short getEAddr()
	{
		return eAddr;
	}
	
	public String getBusID()
	{
		return busID;
	}
	
	/**
	 * For bus "b1", address 5 and value 101 this gives "b1:5 prog progress: 101".
	 */
	public String toString()
	{
		return busID+":"+this.eAddr +" prog progress: "+this.value;
	}

}
