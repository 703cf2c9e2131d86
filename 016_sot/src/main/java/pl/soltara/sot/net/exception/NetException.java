/*
 * Checked exception that carries an integer code from the TYPE_ constants (0 to 9), so callers can
 * branch on getType() instead of parsing text; getMessage builds its text from that code alone,
 * while the cause stays on the standard chain.
 */
package pl.soltara.sot.net.exception;

public class NetException extends Exception
{
	private static final long serialVersionUID = 358099450987138783L;
	
	public static final int TYPE_NOCONNECTION			= 0;
	public static final int	TYPE_SENDER_CONNECTION_FAIL	= 1;
	public static final int	TYPE_SENDER_TRANSMISSION_FAIL= 2;
	
	public static final int TYPE_RECEIVER_ADVISOR_MISSING	= 3;
	public static final int TYPE_RECEIVER_CONNECTION_FAIL	= 4;
	
	public static final int TYPE_SENDER_CLOSING_FAIL		= 5;
	public static final int	TYPE_RECEIVER_CLOSING_FAIL	= 6;
	
	public static final int TYPE_SENDER_BAD_TYPE			= 7;
	public static final int TYPE_RECEIVER_BAD_TYPE			= 8;
	
	public static final int TYPE_CONNECTION_TIME_EXCEEDED	= 9;
	
	
	
	/**
	 * Stored unchecked, so any int is accepted, including values outside 0 to 9.
	 */
	private int type;
	
	public NetException(int type, Throwable cause)
	{
		super("NetException", cause);
		this.type = type;
	}
	
	public NetException(int type)
	{
		this(type, null);
	}
	
	@Override
	public String getMessage()
	{
		return "NetException "+type+" - zmienic ten opis :P"; 
	}
	public int getType()
	{
		return type;
	}
}
