/*
 * Text message tagged with a byte type code from 0 to 3: service, service auto, client or client
 * auto.
 */
package pl.soltara.sot.net.messages;

public class NetStringMessage extends NetMessage
{
	private static final long	serialVersionUID	= 1L;

	private String 				message;
	public static final byte	MSG_TYPE_SERVICE	= 0;
	public static final byte	MSG_TYPE_SERVICE_AUTO	= 1;
	public static final byte	MSG_TYPE_CLIENT = 2;
	public static final byte	MSG_TYPE_CLIENT_AUTO = 3;
	private byte	type;

	public NetStringMessage(byte type, String message)
	{
		this.type = type;
		this.message = message;
	}
	
	public String getMessage()
	{
		return message;
	}
	public byte getMessageType() {
		return type;
	}
	
	
	/**
	 * For type 2 and the text "hi" this gives "Message: StringMessage,2,hi".
	 */
	public String toString()
	{
		return "Message: StringMessage"+","+type+","+message;
	}
}
