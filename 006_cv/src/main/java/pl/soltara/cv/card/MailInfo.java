/*
 * Mail sending settings: the domain, the login, whether authentication is required, and the list
 * of recipients.
 */
package pl.soltara.cv.card;

import java.util.ArrayList;
import java.util.List;

public class MailInfo {

	private boolean reqAuth;
	private String domain;
	private Login login;
	private List<Mail> mails;

	/**
	 * Created on first access. convertToXml adds recipients through this list.
	 */
	public List<Mail> getMails() {
		if (mails == null)
			mails = new ArrayList<Mail>();
		return mails;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String value) {
		this.domain = value;
	}

	public Login getLogin() {
		return login;
	}

	public void setLogin(Login value) {
		this.login = value;
	}

	public Boolean isReqAuth() {
		return reqAuth;
	}

	/**
	 * Unboxes into a primitive, so passing null throws NullPointerException.
	 */
	public void setReqAuth(Boolean value) {
		this.reqAuth = value;
	}

}
