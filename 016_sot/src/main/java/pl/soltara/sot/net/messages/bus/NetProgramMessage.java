/*
 * Program bytes for the device at eAddr on bus busID, with an optional checksum string.
 */
package pl.soltara.sot.net.messages.bus;

import pl.soltara.sot.net.messages.NetMessage;

public class NetProgramMessage extends NetMessage
{
	private static final long	serialVersionUID	= 1L;

	private byte[]				program;
	private String busID;
	private short eAddr;
	private String checksum;
	
	/**
	 * This form stores an empty checksum. Both constructors keep the caller's array rather than a
	 * copy.
	 */
	public NetProgramMessage(String busID, short eAddr, byte[] prog)
	{
		this.program = prog;
		this.busID = busID;
		this.eAddr = eAddr;
		this.checksum = "";
	}
	
	public NetProgramMessage(String busID, short eAddr, byte[] prog, String checksum)
	{
		this.program = prog;
		this.busID = busID;
		this.eAddr = eAddr;
		this.checksum = checksum;
	}
	
	public byte[] getProgram()
	{
		return program;
	}
	
	public String getChecksum()
	{
		return checksum;
	}
	
	public String getBusID()
	{
		return busID;
	}
	
	public short getEAddr()
	{
		return eAddr;
	}
}
