/*
 * Holds mail report settings read from a colon-separated file and tells whether a scheduled send
 * is due. init resets every field and passes selected tokens through Szyfr.odSzyfruj. These fill
 * the title, alias, server address, login data, send hours and recipients. isTimeToSend checks
 * only the send hours against the clock; lastSend is stored but not consulted there.
 */
package pl.soltara.cv.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Ustawienia wysyłki maili: alias, adres serwera, dane logowania, adresaci
 * oraz godziny wysyłki wraz z możliwością sprawdzenia, czy teraz jest czas
 * wysłać.
 */

public class MailingUtility {

	/**
	 * Filled only when the recipient token's first element is the flag "1".
	 */
	private LinkedList<String> mails = new LinkedList<String>();
	private LinkedList<Hours> hours = new LinkedList<Hours>();
	/**
	 * Window in minutes that isTimeToSend passes to Hours.isHour.
	 */
	public static final int minDelay = 4;

	private String address;
	private boolean requiresAuthorisation;
	private boolean hasMails;
	private boolean hasHours;

	private String user;
	private String userAt;
	private String password;
	private String mailTitle;
	private GregorianCalendar lastSend;

	private String alias;

	/**
	 * Clearing mailTitle matters because init appends to it; without this step a second init would
	 * repeat the title. lastSend is left for init to set.
	 */
	private void clear(){
		mails.clear();
		hours.clear();
		requiresAuthorisation = false;
		hasMails = false;
		hasHours = false;
		address = "";
		user = "";
		userAt = "";
		password = "";
		mailTitle = "";
		alias = "LOG";
	}

	public MailingUtility(){

		requiresAuthorisation = false;
		hasMails = false;
		hasHours = false;
		address = new String("");
		user = new String("");
		userAt = new String("");
		password = new String("");
		mailTitle = new String("");
		alias = new String("LOG");
		lastSend = new GregorianCalendar();
	}


	/**
	 * Wczytuje z pliku adres serwera, dane logowania, alias, godziny wysylki
	 * i adresatow.
	 */


	public boolean init(File cardname, long millis) throws IOException{
		clear();
		millis = (millis == -1) ? System.currentTimeMillis(): millis;
		lastSend.setTimeInMillis(millis);
		DataInputStream input = new DataInputStream(new FileInputStream(
				cardname));
		// readChar consumes two bytes per char, so the char count is half the file length.
		char[] file_char = new char[(int) cardname.length() / 2];
		try {
			for (int i = 0; i < cardname.length() / 2; i++) {
				file_char[i] = input.readChar();
			}
		} finally {
			input.close();
		}
		// Token order: three skipped, two title parts, three skipped, alias, five skipped, server
		// address, authorisation flag, user, userAt, password, hours flag, hours when the flag is
		// "1", then the recipient field. Empty fields are not reported by StringTokenizer, so each
		// must be non-empty to keep its place.
		StringTokenizer list = new StringTokenizer(new String(file_char), ":");
		list.nextToken();
		list.nextToken();
		list.nextToken();
		// The title is the fixed prefix followed by the two title parts and the alias, joined by "
		// - ".
		mailTitle += "CounterView - Utility : ";
		mailTitle += Szyfr.odSzyfruj(list.nextToken().trim())+" - ";
		mailTitle += Szyfr.odSzyfruj(list.nextToken().trim())+" - ";
		list.nextToken();
		list.nextToken();
		list.nextToken();
		alias = Szyfr.odSzyfruj(list.nextToken().trim());
		mailTitle += alias;
		list.nextToken();
		list.nextToken();
		list.nextToken();
		list.nextToken();
		list.nextToken();
		address = Szyfr.odSzyfruj(list.nextToken().trim());
		if(Szyfr.odSzyfruj(list.nextToken()).equals("1")){
			requiresAuthorisation = true;
		} else
			requiresAuthorisation = false;
		user = Szyfr.odSzyfruj(list.nextToken().trim());
		userAt = Szyfr.odSzyfruj(list.nextToken().trim());

		password = Szyfr.odSzyfruj(list.nextToken().trim());

		// GODZINY
		StringTokenizer time = null;
		if(Szyfr.odSzyfruj(list.nextToken()).equals("1")){
			hasHours = true;
			time = new StringTokenizer(list.nextToken(), ";");
			while (time.hasMoreTokens())
				hours.add(new Hours(Szyfr.odSzyfruj(time.nextToken())));
		}
		// The recipient field is ";"-separated: the first element is the flag and the rest are
		// addresses. hasMails ends up true only when the flag is "1" and at least one address
		// follows.
		StringTokenizer mail = new StringTokenizer(list.nextToken(), ";");
		if(Szyfr.odSzyfruj(mail.nextToken()).equals("1")){
			while (mail.hasMoreTokens())
				mails.add(Szyfr.odSzyfruj(mail.nextToken()));
			hasMails = !mails.isEmpty();

		}
		// Reports whether send hours were loaded, regardless of recipients.
		return hasHours;
	}

	/**
	 * True when any send hour lies in the last minDelay minutes.
	 */
	public boolean isTimeToSend(){
		for(int i = 0; i < hours.size(); i++){
			if((hours.get(i)).isHour(minDelay))
				return true;
		}
		return false;
	}

	public String getAddress() {
		return address;
	}
	/**
	 * Returns the live list, so callers' changes affect these settings.
	 */
	public LinkedList<String> getMails() {
		return mails;
	}
	public String getMailTitle() {
		return mailTitle;
	}
	public String getPassword() {
		return password;
	}
	public boolean isRequiresAuthorisation() {
		return requiresAuthorisation;
	}
	public String getUser() {
		return user;
	}
	/**
	 * Stores a copy, so later changes to the caller's calendar don't affect it; getLastSend
	 * likewise hands out a copy.
	 */
	public void setLastSend(GregorianCalendar lastSend) {
		this.lastSend = (GregorianCalendar) lastSend.clone();
	}

	public boolean isHasHours() {
		return hasHours;
	}
	public boolean isHasMails() {
		return hasMails;
	}
	public GregorianCalendar getLastSend() {
		return (GregorianCalendar) lastSend.clone();
	}
	public String getUserAt() {
		return userAt;
	}
	public String getAlias() {
		return alias;
	}
}
