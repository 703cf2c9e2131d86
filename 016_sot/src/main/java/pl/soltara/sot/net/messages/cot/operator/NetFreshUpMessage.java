package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//generated when new payment is added (indicates values should be refreshed)

public class NetFreshUpMessage extends NetMessage {
	/**
	 * Carries no data; receiving this type alone signals that values should be refreshed.
	 */
	private static final long serialVersionUID = 1L;
}
