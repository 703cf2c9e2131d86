/*
 * Message reporting a state change of the client with the given id, along with a sub flag.
 */
package pl.soltara.sot.net.messages;

public class NetClientMessage extends NetMessage
{
	private static final long	serialVersionUID	= 1L;

	public static final byte	CLIENT_ADDED		= 0;
	public static final byte	CLIENT_TAKEN_OVER	= 3;

	public static final byte	CLIENT_REMOVED		= 1;
	
	

	private byte				clientState;
	private String				id;

	private boolean sub;
	/**
	 * clientType is stored unchecked as clientState; the defined codes are 0, 1 and 3.
	 */
	public NetClientMessage(byte clientType, String id, boolean sub)
	{
		this.id = id;
		clientState = clientType;
		this.sub = sub;
	}

	public String getId()
	{
		return id;
	}

	public byte getClientState()
	{
		return clientState;
	}

	
	public boolean getSub() {
		return sub;
	}
}
