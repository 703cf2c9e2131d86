/*
 * Compact message whose byte code gives a COT outcome or a database status, together with an
 * identifier and an optional login, all fixed at construction.
 */
package pl.soltara.sot.net.messages.cot;

import pl.soltara.sot.net.messages.NetMessage;

//Messages used in COT clients - portal communication

public class NetCOTShortMessage extends NetMessage{
	private static final long serialVersionUID = 1L;

	/**
	 * The codes are not contiguous: 2 is unused and 4 is the deprecated constant below, so a
	 * receiver switching on them cannot assume a dense range.
	 */
	public final static byte COT_CANT_TAKE_OVER = (byte)0, COT_TAKEN_OVER = (byte)1, COT_SERVICE_I_WANT = (byte)3,
			DB_REQ_CLNT_INFO = (byte)5, DB_NO_RECORD = (byte)6, DB_CONNECTION_PROBLEM = (byte)7;

	@Deprecated
	public final static byte COT_SERVICE_TAKEN_OVER = (byte)4;

	private byte response;
	private String id;
	private String login;

	public NetCOTShortMessage(byte type, String id, String login){
		response = type;
		this.id = id;
		this.login = login;
	}
	
	/**
	 * This form leaves login null, so getLogin callers must handle null.
	 */
	public NetCOTShortMessage(byte type, String id){
		response = type;
		this.id = id;
		this.login = null;
	}

	public byte getRespType(){
		return response;
	}

	public String getID() {
		return id;
	}

	public String getLogin() {
		return login;
	}
}
