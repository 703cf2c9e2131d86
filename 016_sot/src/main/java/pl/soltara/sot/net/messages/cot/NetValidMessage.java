package pl.soltara.sot.net.messages.cot;

import pl.soltara.sot.net.messages.NetMessage;

//Determines validity of portal network configuration file (valid proves configuration is up to date)

public class NetValidMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private byte type;
	
	/**
	 * Any byte is accepted; this class defines no allowed values for type.
	 */
	public NetValidMessage(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}
}
