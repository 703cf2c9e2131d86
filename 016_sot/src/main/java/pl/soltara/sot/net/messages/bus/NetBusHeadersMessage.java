/*
 * Lists the header strings and short addresses of the devices on one bus. Both inputs are copied
 * into the message's own lists, equality depends only on the bus name, and toString prints the
 * addresses.
 */
package pl.soltara.sot.net.messages.bus;

import java.util.ArrayList;
import java.util.Arrays;

import pl.soltara.sot.net.messages.NetMessage;

public class NetBusHeadersMessage extends NetMessage
{
	private static final long		serialVersionUID	= 1L;
	private String					bus;
	private ArrayList<String>		headers;
	private ArrayList<Short>		addrs;

	/**
	 * A caller's later changes to the iterable or the array do not reach this message; passing
	 * null for either throws NullPointerException.
	 */
	public NetBusHeadersMessage(String bus, Iterable<String> list, short[] addrs)
	{
		headers = new ArrayList<String>();
		this.addrs = new ArrayList<Short>();
		this.bus = bus;
		for (String header : list)
		{
			headers.add(header);
		}
		for (int i = 0; i < addrs.length; i++)
		{
			this.addrs.add(new Short(addrs[i]));
		}
	}

	public String getBus()
	{
		return bus;
	}

	public ArrayList<String> getHeaders()
	{
		return headers;
	}
	
	/**
	 * Only the bus names are compared, so two messages for the same bus are equal even when their
	 * headers or addresses differ.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof NetBusHeadersMessage) {
			NetBusHeadersMessage msg = (NetBusHeadersMessage) obj;
			return msg.getBus().equals(bus);
		}
		return false;
	}
	
	public ArrayList<Short> getAddrs()
	{
		return addrs;
	}
	
	/**
	 * For bus "b1" with addresses 1 and 2 this gives "Devices on bus b1: [1, 2]".
	 */
	public String toString()
	{
		return "Devices on bus "+bus+": "+Arrays.toString(addrs.toArray());
	}
}
