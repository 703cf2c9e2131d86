/*
 * Admin reply to an application, keyed by a service history id and a user login.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Reply for application sent by admin

public class NetReplyMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private long idSH;
	private String usrLog;
	private boolean reply;
	private double fee;
	
	/**
	 * Accepting form: reply is set to true and the given fee is carried.
	 */
	public NetReplyMessage(long idSH, String usrLog, double fee) {
		this.idSH = idSH;
		this.usrLog = usrLog;
		this.reply = true;
		this.fee = fee;
	}
	
	/**
	 * Rejecting form: reply is false and fee is set to -1, so a fee of -1 pairs with isAccepted
	 * returning false.
	 */
	public NetReplyMessage(long idSH, String usrLog) {
		this.idSH = idSH;
		this.usrLog = usrLog;
		this.reply = false;
		this.fee = -1;
	}

	public long getSHid() {
		return idSH;
	}

	public String getUsrLog() {
		return usrLog;
	}

	public boolean isAccepted() {
		return reply;
	}
	
	public double getFee() {
		return fee;
	}
}
