package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Fresh history request sent by admin

public class NetRefreshMessage extends NetMessage {
	/**
	 * Has no fields; only the fixed serialVersionUID must match on both ends.
	 */
	private static final long serialVersionUID = 1L;
}
