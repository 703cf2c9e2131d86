/*
 * Login and connection-state message that pairs an action code with an optional role, an id, and a
 * 6-byte MAC shared by every instance. toString describes the action through the desc table and
 * appends the MAC formatted by getMACString.
 */
package pl.soltara.sot.net.messages;

public class NetPeerLoginMessage extends NetMessage
{
	private static final long	serialVersionUID			= 1L;

	public static final byte	ACTION_ERROR				= 0;
	
	public static final byte	ACTION_CONNECTION_STARTED	= -2;
	
	public static final byte	ACTION_LOGIN				= 1;
	public static final byte	ACTION_LOGGED				= 2;
	public static final byte	ACTION_ALREADY_LOGGED		= 3;
	public static final byte	ACTION_WRONG_DATA			= 4;
	public static final byte	ACTION_DISCONNECT			= 5;
	public static final byte	ACTION_CONNECTION_LOST		= 6;
	public static final byte	ACTION_CONNECTION_PROBLEM	= 7;
	
	public static final byte	ACTION_USER_LOGIN			= 8;
	public static final byte	ACTION_USER_LOGGED			= 9;
	public static final byte	ACTION_USER_WRONG_PASS		= 10;
	public static final byte	ACTION_USER_WRONG_LOGIN		= 11;
	public static final byte	ACTION_CONNECTION_END 		= 12;
	public static final byte 	ACTION_NO_SERVER			= 13;
	public static final byte	ACTION_USER_WRONG_ROLE		= 14;
	public static final byte	ACTION_USER_WRONG_ALIAS		= 15;
	
	
	/**
	 * Indexed by loginType in toString, so entry i describes the action whose code is i (0 to 15);
	 * code -2 is handled separately.
	 */
	private static String[]		desc						= { "error", "login", "logged in", "already logged in", "wrong data", "disconnect", "connection lost", "connection problem", "user login", "user logged", "user wrong pass", "user wrong login", "", "server no connection", "user wrong role", "user wrong alias"};

	private byte				loginType;

	private byte				role;
	private String				id;

	/**
	 * One 6-byte array per JVM, shared by all instances; the static block only allocates it.
	 */
	private static byte[]		MachineMAC;			

	private byte[]				MAC;

	static 
	{
		MachineMAC = new byte[6];
		MachineMAC = new byte[6];
	}

	public NetPeerLoginMessage(byte action)
	{
		loginType = action;
		// Stores a reference, not a copy, so a change to MachineMAC before serialisation shows up
		// in every message built from it.
		MAC = MachineMAC;
	}
	
	public NetPeerLoginMessage(byte action, byte role)
	{
		this(action);
		this.role = role;
	}
	
	public NetPeerLoginMessage(byte action, byte role, String alias)
	{
		this(action, role);
		this.id = alias;
	}
	
	public String getId()
	{
		return id;
	}

	public byte getLoginType()
	{
		return loginType;
	}

	public byte getRole()
	{
		return role;
	}

	public byte[] getMAC()
	{
		return MAC;
	}

	/**
	 * Writes each byte as hex followed by ':', including after the last byte. For example, 5
	 * becomes "05", 26 becomes "1a", and -85 becomes "ab": toHexString gives the 8-digit
	 * "ffffffab" and substring(6) keeps the low two digits. Six zero bytes give
	 * "00:00:00:00:00:00:".
	 */
	public String getMACString()
	{
		StringBuilder serial = new StringBuilder(12);

		for (byte b : MAC)
		{
			if ((b < 10) && (b >= 0))
			{
				serial.append("0");
			}
			if (b < 0)
			{
				serial.append(Integer.toHexString(b).substring(6));
			}
			else
			{
				serial.append(Integer.toHexString(b));
			}
			serial.append(':');
		}

		return serial.toString();
	}

	/**
	 * ACTION_CONNECTION_STARTED is tested first because its code -2 has no entry in desc.
	 */
	public String toString()
	{
		return "NetPeerLoginMessage" +
				": " + 
				(loginType == ACTION_CONNECTION_STARTED ? "connection started" : desc[loginType])
				+ " " 
				+ getMACString();
	}
}
