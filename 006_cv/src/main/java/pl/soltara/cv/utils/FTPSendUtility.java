/*
 * Holds FTP upload settings read from a colon-separated file and decides whether a scheduled
 * upload is due. init resets every field and passes selected tokens through Szyfr.odSzyfruj. When
 * the upload flag is "1", it fills the address, port, user, password, folder and optional send
 * hours. isTimeToSend combines those hours with lastSend, which init and setLastSend set.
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
 * Ustawienia wysyłki FTP: alias, adres serwera, użytkownik, hasło, katalog
 * docelowy oraz godziny wysyłki wraz z możliwością sprawdzenia, czy teraz
 * jest czas wysłać.
 */

public class FTPSendUtility {
	
	/**
	 * Filled only when both the upload flag and the hours flag are "1".
	 */
	private LinkedList<Hours> hours = new LinkedList<Hours>();
	/**
	 * Window in minutes that isTimeToSend passes to Hours.isHour.
	 */
	public static final int minDelay = 15;
	private boolean hasHours = false;
	private boolean isSendFtp;
	/**
	 * Defaults to 21 and is replaced by a number written after a colon in the address field.
	 */
	private int socket;
	private String address = new String("");
	private String user = new String("");
	private String password = new String("");
	private String location = new String("");
	private String alias = new String("LOG");
	private GregorianCalendar lastSend = new GregorianCalendar();

	/**
	 * Lets a repeated init start from defaults, so hours, credentials and flags from an earlier
	 * file don't linger; init sets lastSend itself.
	 */
	private void clear(){
		hours.clear();
		hasHours = false;
		isSendFtp = false;
		address = "";
		user = "";
		location = "";
		password = "";
		alias = "LOG";
		socket = 21;
	}

	public FTPSendUtility(){

		isSendFtp = false;
		socket = 21;
	}
	
	
	/**
	 * Wczytuje alias, adres, użytkownika, hasło, katalog i godziny wysyłki z pliku.
	 */
	public boolean init(File cardname, long millis) throws IOException{
		clear();
		// -1 means "now".
		millis = (millis == -1) ? System.currentTimeMillis(): millis;
		lastSend.setTimeInMillis(millis);
		// readChar consumes two bytes per char, so the char count is half the file length and an
		// odd trailing byte is never read.
		DataInputStream input = new DataInputStream(new FileInputStream(cardname));
		char[] file_char = new char[(int)cardname.length()/2];
		try {
			for (int i = 0; i < cardname.length() / 2; i++) {
				file_char[i] = input.readChar();
			}
		} finally {
			input.close();
		}
		// StringTokenizer does not report empty fields, so every field must be non-empty to keep
		// its position. The first eight tokens are skipped and the ninth is the alias. A file with
		// too few tokens makes nextToken throw NoSuchElementException.
		StringTokenizer list = new StringTokenizer(new String(file_char),":");
		list.nextToken();
		list.nextToken();
		list.nextToken();
		list.nextToken();
		list.nextToken();
		list.nextToken();
		list.nextToken();
		list.nextToken();
		alias = Szyfr.odSzyfruj(list.nextToken().trim());
		if(Szyfr.odSzyfruj(list.nextToken()).equals("1")) {
			isSendFtp = true;
			// The address field may be "host" or "host:port"; a non-numeric port makes parseInt
			// throw NumberFormatException.
			StringTokenizer url = new StringTokenizer(new String(Szyfr.odSzyfruj(list.nextToken().trim())),":");
			address = url.nextToken().trim();
			if(url.hasMoreTokens())
				socket = Integer.parseInt(url.nextToken());
			user = Szyfr.odSzyfruj(list.nextToken().trim());
			password = Szyfr.odSzyfruj(list.nextToken().trim());
			location = Szyfr.odSzyfruj(list.nextToken().trim());
			// Five fields are skipped, then comes the hours flag, followed by the ";"-separated
			// hours when that flag is "1".
			list.nextToken();
			list.nextToken();
			list.nextToken();
			list.nextToken();
			list.nextToken();
			// GODZINY
			StringTokenizer time = null;
			if(Szyfr.odSzyfruj(list.nextToken()).equals("1")){
				hasHours = true;
				time = new StringTokenizer(list.nextToken(),";");
				for(int i = 0, end = time.countTokens(); i< end;i++)
					hours.add(new Hours(Szyfr.odSzyfruj(time.nextToken())));
			}
		}	
		else {
			isSendFtp = false;
		}
		// Reports whether send hours were loaded, not whether upload is enabled; it is also false
		// whenever the upload flag isn't "1".
		return hasHours;
	}
	
	/**
	 * True only when the last send is not within the past 15 minutes and now falls within minDelay
	 * minutes after some send hour. For example, hour 14:00 and now 14:10 qualify unless lastSend
	 * is between 13:55 and 14:10.
	 */
	public boolean isTimeToSend(){
		if(!isLastSend()){
			for(int i = 0; i < hours.size(); i++){
				if((hours.get(i)).isHour(minDelay))
					return true;
			}
			return false;
		}
		else
			return false;
	}
	
	/**
	 * Compares times of day in seconds since midnight, ignoring lastSend's seconds. On the same
	 * weekday it is true when lastSend lies in the 900 seconds before now. When today's weekday is
	 * one higher, a day is added to now. For example, lastSend 23:55 (86100) and now 00:05 (300)
	 * next day: 86100 lies between 85800 and 86700, so the result is true.
	 */
	private boolean isLastSend() {
		GregorianCalendar today = new GregorianCalendar();
		int h = today.get(GregorianCalendar.HOUR_OF_DAY);	
		int m = today.get(GregorianCalendar.MINUTE);
		int s = today.get(GregorianCalendar.SECOND);
		long now = s+60*m+3600*h;
		long time = lastSend.get(GregorianCalendar.MINUTE)*60+lastSend.get(GregorianCalendar.HOUR_OF_DAY)*3600;
		// dzień tygodnia ten sam co ostatni
		if(today.get(GregorianCalendar.DAY_OF_WEEK) == lastSend.get(GregorianCalendar.DAY_OF_WEEK)) {
			if(time<now && time>now-900)					
				return true;
		}
		else if(today.get(GregorianCalendar.DAY_OF_WEEK) == lastSend.get(GregorianCalendar.DAY_OF_WEEK)+1) {
			if(time<86400+now && time>86400+now-900) // dzień dalej
				return true;
		}
		return false;
	}
	
	public String getAddress() {
		return address;
	}
	public String getPassword() {
		return password;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Stores a copy, so later changes to the caller's calendar don't shift the schedule;
	 * getLastSend likewise hands out a copy.
	 */
	public void setLastSend(GregorianCalendar lastSend) {
		this.lastSend = (GregorianCalendar) lastSend.clone();
	}

	public boolean isHasHours() {
		return hasHours;
	}

	public GregorianCalendar getLastSend() {
		return (GregorianCalendar) lastSend.clone();
	}

	/**
	 * Joins location and alias with exactly one slash; for example, "/up" and "/up/" both give
	 * "/up/LOG" with the default alias.
	 */
	public String getLocation() {
		if(location.endsWith("/"))return location+alias;
		else return location+"/"+alias;
	}

	public boolean isSendFtp() {
		return isSendFtp;
	}

	public int getSocket() {
		return socket;
	}

}
