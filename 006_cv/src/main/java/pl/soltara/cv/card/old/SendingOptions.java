/*
 * Holds the mail, FTP and database settings, a flag for each channel, and the list of daily
 * sending hours. isTime2Send compares the current clock with that list. OldCardFactory reads and
 * writes the mail and FTP parts and the hours.
 */
package pl.soltara.cv.card.old;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import pl.soltara.cv.utils.Hours;

/**
 * Opcje wysyłki obejmuje informacje na temat połączenia z mail, ftp, baza danych, oraz listę godzin 
 * o której wykonywana ma być wysyłka
 *
 */
public class SendingOptions{

	private boolean isSendMail = false;
	private boolean isSendFTP = false;
	private boolean isSendDB = false;
	private MailInfo mail;
	private FTPInfo ftp;
	private DBInfo db;
	private LinkedList<Hours> hours = new LinkedList<Hours>();
	
		
	/**
	 * 
	 * @param sendMail
	 * @param sendFTP
	 * @param sendDB
	 * @param mail
	 * @param ftp
	 * @param db
	 */
	public SendingOptions(boolean sendMail, boolean sendFTP, boolean sendDB, 
			MailInfo mail, FTPInfo ftp, DBInfo db)
	{
		this.isSendMail = sendMail;
		this.mail = mail;
		this.isSendFTP = sendFTP;
		this.ftp = ftp;
		this.isSendDB = sendDB;
		this.db = db;
	}


	/**
	 * Creates empty mail, FTP and database settings, so a fresh object has no null parts. The
	 * other constructor stores exactly what it is given.
	 */
	public SendingOptions()
	{
		mail=new MailInfo();
		ftp=new FTPInfo();
		db= new DBInfo();
	}
	
	
	public Boolean isSendMail()
	{
		return isSendMail;
	}


	public void setSendMail(boolean isSendMail)
	{
		this.isSendMail = isSendMail;
	}
	public Boolean isSendFtp()
	{
		return isSendFTP;
	}
	public void setSendFTP(boolean isSendFTP)
	{
		this.isSendFTP = isSendFTP;
	}
	public Boolean isSendDb()
	{
		return isSendDB;
	}
	public void setSendDB(boolean isSendDB)
	{
		this.isSendDB = isSendDB;
	}
	public MailInfo getMailInfo()
	{
		return mail;
	}
	public void setMail(MailInfo mail)
	{
		this.mail = mail;
	}
	public FTPInfo getFtpInfo()
	{
		return ftp;
	}
	public void setFtp(FTPInfo ftp)
	{
		this.ftp = ftp;
	}
	public DBInfo getDbInfo()
	{
		return db;
	}
	public void setDb(DBInfo db)
	{
		this.db = db;
	}



	public List<Hours> getHours() {
		return hours;
	}

	public void addHour(Hours hour) {
		hours.add(hour);
	}
	
	public void removeHour(Hours hour){
		hours.remove(hour);
	}
	
	/**
	 * Checks the hours in order and returns true on the first one whose window holds the current
	 * local time; an empty list gives false. The window runs from 10 seconds before to 120 seconds
	 * after the hour.
	 */
	public boolean isTime2Send()
    {
        GregorianCalendar time = new GregorianCalendar();
        int teraz_h = time.get(Calendar.HOUR_OF_DAY);
        int teraz_m = time.get(Calendar.MINUTE);
        int teraz_s = time.get(Calendar.SECOND);

        for ( Hours hour : hours )
        {
            // Scheduled time in seconds since midnight; for example, 12:30 gives 45000.
            int next = hour.hour * 60 * 60 + hour.min * 60;

            {
                int przekroczenie = 120;
                long roznica;
                // okno wysyłki przechodzące przez północ
                if ( hour.hour == 23 && (teraz_h == 0))
                {
                    // Minutes since the 23:xx time must be under 2. For 23:59, at 00:00 this is 1
                    // (true); at 00:01 it is 2 (false).
                    if ( (teraz_m + 60 - hour.min) < (przekroczenie / 60) )
                    {
                        return true;
                    }
                }
                else if ( hour.hour == 0 && hour.min == 0
                        && (teraz_h == 23) && (teraz_m == 59) )
                {
                    // A 00:00 hour seen at 23:59 matches only in the last 10 seconds of the day.
                    if ( teraz_s >= 50 )
                    {
                        return true;
                    }
                }
                else
                {
                    // For 12:30, at 12:31:30 the difference is 90, which is inside the window; at
                    // 12:29:45 it is -15, which is outside.
                    int teraz = teraz_h * 60 * 60 + teraz_m * 60 + teraz_s;
                    roznica = teraz - next;
                    if ( roznica >= -10 && roznica <= przekroczenie )
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }


	/**
	 * Always null here; isCyclic always returns false.
	 */
	public Integer getCyclicSpan() {
		return null;
	}


	public Boolean isCyclic() {
		return false;
	}
	
}
