/*
 * Carries only the name of the subscription record to delete; the name cannot change after
 * construction.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Deletion of subscription record by admin

public class NetDefSubDelMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private String name;

	public NetDefSubDelMessage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
