package pl.soltara.sot.net.messages.cot;

import java.util.ArrayList;

import pl.soltara.sot.net.messages.NetMessage;

/**COT client collects broken connections information and sends it to the portal periodically */

@Deprecated
public class NetCOTInfoListMessage extends NetMessage {

	private static final long serialVersionUID = 1L;
	private ArrayList<ConnectionInfo> list;
	
	/**
	 * Keeps the caller's list itself, not a copy, so later edits show in getList().
	 */
	public NetCOTInfoListMessage(ArrayList<ConnectionInfo> list) {
		this.list = list;
	}

	public ArrayList<ConnectionInfo> getList() {
		return list;
	}
}
