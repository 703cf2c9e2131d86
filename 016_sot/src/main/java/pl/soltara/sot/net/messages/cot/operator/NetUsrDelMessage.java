/*
 * Names the user to delete by login only; the login is set once and read through getLogin.
 */
package pl.soltara.sot.net.messages.cot.operator;

import pl.soltara.sot.net.messages.NetMessage;

//Deletion of user by admin

public class NetUsrDelMessage extends NetMessage {
	private static final long serialVersionUID = 1L;
	private String login;
	
	public NetUsrDelMessage(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}
}
