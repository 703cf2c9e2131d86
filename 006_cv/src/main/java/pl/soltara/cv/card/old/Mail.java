/*
 * Wraps one e-mail address held in MailInfo's list. Every instance returns the same static alarm
 * list, and isSendLogs always answers true.
 */
package pl.soltara.cv.card.old;

import java.util.ArrayList;
import java.util.List;

/**
 * Informacje na temat indywidualnego konta mail
 * 
 */
public class Mail
{

	private String mail;
	private static ArrayList<Integer> list = new ArrayList<Integer>();

	/**
	 * Konstruktor
	 * @param mail
	 */
	public Mail(String mail)
	{

		this.mail = mail;
	}

	public List<Integer> getAlarms()
	{
		return list;
	}

	public String getMailAddr()
	{
		return mail;
	}

	public Boolean isSendLogs()
	{
		return true;
	}
}
