/*
 * Keeps mail server settings and the list of recipient addresses. Server address, user and
 * password live in one Login, so the getters and setters here read and write that Login. The
 * authorisation flag and the user's domain are plain fields. OldCardFactory fills this object on
 * load and reads it on save.
 */
package pl.soltara.cv.card.old;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Informacje umozliwiajace polaczenie z poczta elektroniczna
 * 
 */
public class MailInfo
{
	/**
	 * Login takes host, password and user in that order. The empty default lets the setters work
	 * on an object built with the empty constructor.
	 */
	private Login login = new Login("", "", "");
	private boolean requiresAuthorisation = false;

	private LinkedList<Mail> mails = new LinkedList<Mail>();

	/**
	 * domena uzytkownika (user@domena)
	 */
	private String userAt = "";

	/**
	 * Tworzy wypełniony obiekt
	 * 
	 * @param address
	 * @param requiresAuthorisation
	 * @param user
	 * @param userAt
	 * @param password
	 */
	public MailInfo(String address, boolean requiresAuthorisation, String user,
			String userAt, String password)
	{
		this.login = new Login(address, password, user);
		this.requiresAuthorisation = requiresAuthorisation;
		this.userAt = userAt;

	}

	/**
	 * Tworzy nie wypełniony obiekt
	 */
	public MailInfo()
	{
	}

	public String getAddress()
	{
		return login.getHost();
	}

	public void setAddress(String address)
	{
		login.setHost(address);
	}

	public boolean isRequiresAuthorisation()
	{
		return requiresAuthorisation;
	}

	public void setRequiresAuthorisation(boolean requiresAuthorisation)
	{
		this.requiresAuthorisation = requiresAuthorisation;
	}

	public LinkedList<Mail> getMails()
	{
		return mails;
	}

	/**
	 * Duplicates are kept. Each call appends a new Mail at the end, and saveCard writes the
	 * addresses in this order.
	 */
	public void addMail(String mail)
	{
		Mail nMail = new Mail(mail);
		mails.add(nMail);

	}

	/**
	 * Compares with equals and skips entries whose address is null. An address not in the list
	 * leaves the list unchanged.
	 */
	public void removeMail(String mail)
	{
		// usuwa pierwszy wpis o podanym adresie
		for (Iterator<Mail> it = mails.iterator(); it.hasNext();)
		{
			String addr = it.next().getMailAddr();
			if (addr != null && addr.equals(mail))
			{
				it.remove();
				break;
			}
		}
	}

	public String getUser()
	{
		return login.getUser();
	}

	public void setUser(String user)
	{
		login.setUser(user);
	}

	public void setUserAt(String userAt)
	{
		this.userAt = userAt;
	}

	public String getPassword()
	{
		return login.getPassword();
	}

	public void setPassword(String password)
	{
		login.setPassword(password);
	}

	public String getDomain()
	{
		return this.userAt;
	}

	public Login getLogin()
	{
		return this.login;
	}

	public Boolean isReqAuth()
	{
		return requiresAuthorisation;
	}
}
