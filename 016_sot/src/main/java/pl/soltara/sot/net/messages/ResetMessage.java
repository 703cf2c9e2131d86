/*
 * Message with a reply flag and a reset flag; reset defaults to true.
 */
package pl.soltara.sot.net.messages;

public class ResetMessage extends NetMessage
{
	private static final long	serialVersionUID	= 1L;

	private boolean 			reset				= true;

	private boolean 			reply				= false;

	/**
	 * The field initialiser runs before this body, so this form leaves reset true.
	 */
	public ResetMessage(boolean reply)
	{
		this.reply = reply;
	}
	
	public ResetMessage(boolean reply, boolean reset)
	{
		this(reply);
		this.reset = reset;
	}
	
	public boolean isReply() 
	{
		return reply;
	}
	
	public boolean isReset()
	{
		return reset;
	}
	
}
