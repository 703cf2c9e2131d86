package pl.soltara.sot.net.messages;

/**
 * put here goes to the sender set on the second endpoint; put there goes to the sender set here. A
 * message is dropped while its target sender is null.
 */
public class MessagePipe implements MessageEndpoint
{

	private MessageSender	toSecond;
	/**
	 * One lock per direction, so the two directions do not share a lock.
	 */
	private Object			toSecondLock;
	private MessageSender	toFirst;
	private Object			toFirstLock;

	private MessageEndpoint	second;

	public MessagePipe()
	{
		toSecond = null;
		toSecondLock = new Object();
		toFirst = null;
		toFirstLock = new Object();
		second = new MessageEndpoint()
		{
			//it is used by 'second' to wire up sender which is of types 'first'
			public void setSender(MessageSender sender)
			{
				synchronized (toSecondLock)
				{
					toSecond = sender;
				}
			}

			public void put(NetMessage msg, boolean asynch)
			{
				// send it to first
				synchronized (toFirstLock)
				{
					if (toFirst != null)
						toFirst.put(msg, asynch);
				}
			}
		};
	}

	/**
	 * causes sender to send result of computation to the first EndPoint
	 */
	public void setSender(MessageSender sender)
	{
		synchronized (toFirstLock)
		{
			toFirst = sender;
		}
	}

	public void put(NetMessage msg, boolean asynch)
	{
		synchronized (toSecondLock)
		{
			if (toSecond != null)
				toSecond.put(msg, asynch);
		}
	}

	public MessageEndpoint getSecondEndpoint()
	{
		return second;
	}
}
