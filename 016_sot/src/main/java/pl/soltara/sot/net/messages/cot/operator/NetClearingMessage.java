package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//generated when service history entry has been cleared by admin

public class NetClearingMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private boolean cleared;
	private long idSH;
	
	/**
	 * cleared says whether the entry named by idSH was cleared; nothing ties the two.
	 */
	public NetClearingMessage(boolean cleared, long idSH) {
		this.cleared = cleared;
		this.idSH = idSH;
	}

	public boolean isCleared() {
		return cleared;
	}

	public long getIdSH() {
		return idSH;
	}
	
}
