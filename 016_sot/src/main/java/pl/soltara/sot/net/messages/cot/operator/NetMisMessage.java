/*
 * Reports what could not be found through a single byte code set at construction.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Misguided message sent by user (Non existent paystate)

public class NetMisMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * The codes run from 0 to 4 with no gaps, one for each kind of missing record.
	 */
	public final static byte TYPE_NOPAYER = (byte)0, TYPE_NOBRANCH = (byte)1, TYPE_NOAPPLICATION = (byte)2, TYPE_NODEFSUB = (byte)3, TYPE_NOHISTORY = (byte)4;
	private byte type;
	
	public NetMisMessage(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}
}
