package pl.soltara.sot.net.messages;

/**
 * A MessageSender that is also handed the sender for its outgoing messages.
 */
public interface MessageEndpoint extends MessageSender
{

	// cos leci do endpointa - a on to wysyla sobie
	public void setSender(MessageSender sender);

}
