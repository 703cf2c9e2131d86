/*
 * Base of every message sent over the connection; CommunicationHandler's filter admits any
 * subclass. Each instance records the time it was created in milliseconds.
 */
package pl.soltara.sot.net.messages;

import java.io.Serializable;

public abstract class NetMessage implements Serializable
{
	private static final long	serialVersionUID	= 3993959819525122324L;
	private long createTime;
	
	public long getCreateTime()
	{
		return createTime;
	}

	public NetMessage() {
		super();
		// Deserialisation does not run this constructor, so a received message keeps the sender's
		// timestamp.
		createTime = System.currentTimeMillis();
	}
}
