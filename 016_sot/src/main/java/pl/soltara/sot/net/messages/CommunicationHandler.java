/*
 * Links a StreamConnection to a MessageEndpoint in both directions. The handler registers itself
 * as the endpoint's sender and writes each outgoing NetMessage to the stream. After open(), a
 * reader thread deserialises incoming objects and passes them to endpoint.put. The object streams
 * are built on a thread started by the constructor, so the constructor returns without waiting for
 * them. put, the reader and close all wait on this handler's monitor until either
 * objectStreamConnection or failure is set, and that thread's notifyAll wakes them. Every incoming
 * class goes through checkClass.
 */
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
	/**
	 * Loop flag for the reader thread; open sets it and close clears it.
	 */
	private boolean					active	= false;
	/**
	 * Set only when stream setup fails; together with objectStreamConnection it forms the
	 * condition every waiter loops on.
	 */
	private IOException				failure;

	public CommunicationHandler(StreamConnection sc, MessageEndpoint endpoint) throws IOException
	{
		streamConnection = sc;

		System.out.println("creating endpoint for: " + endpoint);
		this.endpoint = endpoint;
		endpoint.setSender(this);
		// Setup runs inside the monitor and ends with notifyAll, so a thread blocked in put, close
		// or the reader rechecks its condition only after one of the two fields is set.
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
					synchronized (CommunicationHandler.this)
					{
						failure = e;
						CommunicationHandler.this.notifyAll();
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Arrays are reduced to their innermost component type. Primitives, any NetMessage subclass
	 * and classes directly in java.lang or java.util are then allowed, and all other classes are
	 * rejected. For example, String[][] reduces to String in java.lang and is allowed, while a
	 * class in java.util.concurrent has a package that is not equal to java.util and is rejected.
	 * A null serialClass returns UNDECIDED, so other limits decide.
	 */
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

	/**
	 * Holds the monitor while writing, so concurrent puts are written one at a time. If setup
	 * failed the message is dropped without notice, write errors are only printed, and the async
	 * flag is not used.
	 */
	synchronized public void put(NetMessage msg, boolean async)
	{
		try
		{
			while (objectStreamConnection == null && failure == null)
				// TODO to niefajne...
				wait();
			if (objectStreamConnection == null)
				return;

			System.out.println("Writing: " + msg);
			objectStreamConnection.getObjectOutputStream().writeObject(msg);
		}
		catch (Exception e)
		{
			// TODO: handle exception??? albo i nie?
			e.printStackTrace();
		}
	}
	
	/**
	 * Must be called before incoming messages reach the endpoint; close interrupts the thread this
	 * creates.
	 */
	synchronized public void open() throws IOException
	{
		System.out.println(CommunicationHandler.class.getName() + ".open() " + endpoint.getClass().getCanonicalName());
		active = true;
		reader = new Thread()
		{
			public void run()
			{
				ObjectStreamConnection osc;
				synchronized (CommunicationHandler.this)
				{
					// wait releases the monitor, so open returns at once while the reader blocks
					// here until setup ends.
					while (objectStreamConnection == null && failure == null)
					{
						try
						{
							CommunicationHandler.this.wait();
						}
						catch (InterruptedException e)
						{
							return;
						}
					}
					osc = objectStreamConnection;
				}
				// Setup failed, so the reader ends without reading anything.
				if (osc == null)
					return;
				while (active)
				{
					// Reading after creation of reader
					try
					{
						Object target = osc.getObjectInputStream().readObject();
						System.out.println("Read: " + target);
						// An allowed object that is not a NetMessage, such as a String, makes this
						// cast throw; the general catch skips that object and keeps reading.
						endpoint.put((NetMessage) target, true);
					}
					catch (IOException e)
					{
						// An IOException such as end of stream ends the loop, and the trace is
						// printed only while active is still true.
						if (active)
							e.printStackTrace();
						break;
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

	/**
	 * Waits for setup to end and ignores interrupts. If setup failed, the stored IOException is
	 * rethrown after active is cleared.
	 */
	synchronized public void close() throws IOException
	{
		while (objectStreamConnection == null && failure == null)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
			}
		}

		if (objectStreamConnection == null)
		{
			active = false;
			throw failure;
		}
		objectStreamConnection.close();
		active = false;
		reader.interrupt();

	}
}
