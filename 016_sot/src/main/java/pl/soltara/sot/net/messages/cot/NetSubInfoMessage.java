/*
 * Subscription status reply in which the active flag is always set, while state and fee are
 * optional.
 */
package pl.soltara.sot.net.messages.cot;

import pl.soltara.sot.net.messages.NetMessage;

//Subscription information

public class NetSubInfoMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private boolean active;
	private String state;
	private double fee;
	
	/**
	 * The short form leaves state null and sets fee to -1, so readers should treat a fee of -1 as
	 * no fee given rather than an amount.
	 */
	public NetSubInfoMessage(boolean active) {
		this.active = active;
		this.state = null;
		this.fee = -1;
	}
	
	public NetSubInfoMessage(boolean active, String state, double fee) {
		this.active = active;
		this.state = state;
		this.fee = fee;
	}

	public boolean isActive() {
		return active;
	}

	public String getState() {
		return state;
	}

	public double getFee() {
		return fee;
	}
}
