package pl.soltara.sot.net.messages;

import java.io.IOException;
import java.io.ObjectInputFilter;

import org.zenronor.commons.connections.ObjectStreamConnection;
import org.zenronor.commons.connections.StreamConnection;

public class CommunicationHandler implements MessageSender
{

	// we need a StreamConnection...
	private MessageEndpoint			endpoint;
	private StreamConnection		streamConnection;
	private ObjectStreamConnection	objectStreamConnection;
	private Thread					reader;
	private boolean					active	= false;

	public CommunicationHandler(StreamConnection sc, MessageEndpoint endpoint) throws IOException
	{
		streamConnection = sc;

		System.out.println("creating endpoint for: " + endpoint);
		this.endpoint = endpoint;
		endpoint.setSender(this);
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					synchronized (CommunicationHandler.this)
					{
						ObjectStreamConnection osc = new ObjectStreamConnection(streamConnection);
						osc.getObjectInputStream().setObjectInputFilter(CommunicationHandler::checkClass);
						objectStreamConnection = osc;
						CommunicationHandler.this.notifyAll();
					}
				}
				catch (IOException e)
				{
					// TODO: loguj to jakos
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	private static ObjectInputFilter.Status checkClass(ObjectInputFilter.FilterInfo info)
	{
		Class<?> c = info.serialClass();
		if (c == null)
			return ObjectInputFilter.Status.UNDECIDED;
		while (c.isArray())
			c = c.getComponentType();
		if (c.isPrimitive() || NetMessage.class.isAssignableFrom(c))
			return ObjectInputFilter.Status.ALLOWED;
		String name = c.getName();
		int dot = name.lastIndexOf('.');
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		if (pkg.equals("java.lang") || pkg.equals("java.util"))
			return ObjectInputFilter.Status.ALLOWED;
		return ObjectInputFilter.Status.REJECTED;
	}

	synchronized public void put(NetMessage msg, boolean async)
	{
		try
		{
			while (objectStreamConnection == null)
				// TODO to niefajne...
				wait();

			System.out.println("Writing: " + msg);
			objectStreamConnection.getObjectOutputStream().writeObject(msg);
		}
		catch (Exception e)
		{
			// TODO: handle exception??? albo i nie?
		}
	}
	
	synchronized public void open() throws IOException
	{
		System.out.println(CommunicationHandler.class.getName() + ".open() " + endpoint.getClass().getCanonicalName());
		active = true;
		reader = new Thread()
		{
			public void run()
			{
				while (active)
				{
					// Reading after creation of reader
					try
					{
						Object target = objectStreamConnection.getObjectInputStream().readObject();
						System.out.println("Read: " + target);
						endpoint.put((NetMessage) target, true);
					}
					catch (Exception e)
					{
						// TODO: log that
					}
				}
			}
		};
		reader.start();
	}

	synchronized public void close() throws IOException
	{
		while (objectStreamConnection == null)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
			}
		}

		objectStreamConnection.close();
		active = false;
		reader.interrupt();

	}
}
