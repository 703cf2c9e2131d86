/*
 * Menu for the device at addr on the given bus, held as a list of strings.
 */
package pl.soltara.sot.net.messages.bus;

import java.util.LinkedList;

import pl.soltara.sot.net.messages.NetMessage;

public class NetMenuMessage extends NetMessage
{
	private static final long	serialVersionUID	= 1L;

	private LinkedList<String>			menu;

	private String				bus;

	private short				addr;

	/**
	 * The menu starts with name, followed by each string from fives in iteration order, so
	 * getFirst() returns the name.
	 */
	public NetMenuMessage(String bus, short addr, String name, Iterable<String> fives)
	{
		menu = new LinkedList<String>();
		this.bus = bus;
		this.addr = addr;

		menu.add(name);
		for (String p : fives)
		{
			menu.add(p);
		}
	}

	public LinkedList<String> getMenu()
	{
		return menu;
	}

	public String getBus()
	{
		return bus;
	}

	public short getAddr()
	{
		return addr;
	}
	
	/**
	 * Equal when addr and bus match. Any other argument goes to NetMessage's inherited
	 * Object.equals, which compares identity.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof NetMenuMessage) {
			NetMenuMessage msg = (NetMenuMessage) obj;
			if(msg.getAddr() == addr && msg.getBus().equals(bus)) return true;
			return false;
		}
		return super.equals(obj);
	}
}
