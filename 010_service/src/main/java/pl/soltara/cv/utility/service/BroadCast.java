/*
 * Turns warning additions and removals into e-mail notices for the recipients subscribed to each
 * warning id. warningAdd and warningRemoved take the recipients from the list that configUpdate
 * reloads on every config change, then start a Sender thread. The Sender may wait, then checks the
 * parent service's current warning logs and builds a localized title and body. sendMail packs the
 * text into a MIME message and hands it to a MailSender thread, so no caller blocks on delivery.
 * switchOff stops any Sender that has not yet reached its check.
 */
package pl.soltara.cv.utility.service;

import java.util.LinkedList;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import pl.soltara.cv.card.Mail;
import pl.soltara.cv.card.MailInfo;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.senders.MailSender;
import pl.soltara.utils.config.ConfigChangeListener;

public class BroadCast implements ConfigChangeListener
{
	
	/**
	 * Row 0 is English and row 1 Polish; in each row, column 0 is the new-error title, column 1
	 * the resolved title, and columns 2 to 8 the event descriptions that getTxt picks.
	 */
	String[][] lang = {{"New error occured:","Error has been resolved:","Received unknown event from a device",
		"Optical sensor of a counter covered","Error while sending log files on a FTP server","Remote service error",
		"Remote service ended by user", "Communication lost with bus", "Buses aren't connected to the computer"},
		{"Wykryto nowy błąd:","Błąd został rozwiązany:","Otrzymano nieznane zdarzenie od urządzenia",
		"Zasłonięty czujnik optyczny","Błąd podczas wysyłania danych na FTP","Błąd podczas zdalnego serwisu",
		"Serwis zdalny zakończony przez użytkownika", "Utrata komunikacji z magistralą", "Brak podpiętych magistral"}
	};
	
	private class Sender extends Thread
	{
		private short bus;
		private short addr;
		private int id;
		private boolean add;
		private String[] mails;
			
		
		
		public Sender(short addr, short bus, int id, String[] mails, boolean add)
		{
			super();
			this.addr = addr;
			this.bus = bus;
			this.id = id;
			this.mails = mails;
			this.add = add;
		}

		/**
		 * An add notice goes out only if a log with the same bus, address and id is still among
		 * the parent's warning logs. A removal notice goes out exactly once, whether or not such a
		 * log is still listed.
		 */
		public void run()
		{
			// opoznienie dla alarmow zasloniecia czujnika oraz utraty komunikacji z magistrala
			if(id == 36 || id == 10 || id == 21)
			{
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(isOn)
			{
				boolean exist = false;
				for(Log log: parent.getWarningLogs())
					if(log.getBusNbr() == bus && log.getAddr() == addr && log.getId() == id)
					{
						sendMail(mails, getTitle(add), getTxt(id, bus, addr, add));
						exist = true;
						break;
					}
				if(!add && !exist)
					sendMail(mails, getTitle(add), getTxt(id, bus, addr, add));
			}
		}
		
		private String getTitle(boolean isNewError)
		{
			int tabId = getLangID();
			return lang[tabId][isNewError?0:1];
		}
		
		/**
		 * The body is the title, a newline and tab, then the description for the id; for example,
		 * a new id 25 in English adds "Error while sending log files on a FTP server". An id
		 * outside the seven mapped ones gives the title alone.
		 */
		private String getTxt(int id, short bus, short addr, boolean isNewError)
		{
			int tabId = getLangID();
			String msg = lang[tabId][isNewError?0:1] + "\n\t";
			
			if(id == 30)
				msg += lang[tabId][2];
			else if(id == 36)
				msg += lang[tabId][3];
			else if(id == 25)
				msg += lang[tabId][4];
			else if(id == 15)
				msg += lang[tabId][5];
			else if(id == 17)
				msg += lang[tabId][6];
			else if(id == 10)
				msg += lang[tabId][7];
			else if(id == 21)
				msg += lang[tabId][8];
			
			return msg;
		}
		
		/**
		 * Returns 1 for "pl", and 0 for "en" or any other language code.
		 */
		private int getLangID()
		{
			if(Config.getLanguage().equals("pl"))
				return 1;
			else if(Config.getLanguage().equals("en"))
				return 0;
			return 0;
		}
		
	}
	
	private UService parent;
	
	private List<? extends Mail> mails;
	
	private MailInfo mi;
	
	private boolean isOn = true;
	
	public BroadCast(UService service)
	{
		parent = service;
		Config.addListener(this);
		configUpdate(true);
	}
	
	/**
	 * Any exception, such as a malformed address, is printed and the whole notice is dropped;
	 * nothing is thrown to the caller.
	 */
	public void sendMail(String[] mails, String title, String txt)
	{
		try
		{
			InternetAddress[] address = new InternetAddress[mails.length];

			int i = 0;
			for(String addr: mails)
				address[i++] = new InternetAddress(addr);

			Multipart mp = new MimeMultipart();
			BodyPart p = new MimeBodyPart();
			p.setText(txt);
			mp.addBodyPart(p);
			new MailSender(parent, title, address, mp).start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Recipients become null when there is no card, mail sending is off or no mail info is set, so
	 * getMails then finds nobody.
	 */
	public void configUpdate(boolean langChange) {
		if(Config.getCard() != null && Config.getCard().getSendingOptions().isSendMail())
		{
			mi = Config.getCard().getSendingOptions().getMailInfo();
			if(mi != null)
				mails = mi.getMails();
			else
				mails = null;
		}
		else
			mails = null;
	}

	public void warningAdd(Log log) 
	{
		String[] mailList = getMails(log.getId());
		if(mailList.length > 0)
		{
			short bus = log.getBusNbr();
			short addr = log.getAddr();
			int id = log.getId();
			new Sender(addr, bus, id, mailList,true).start();
		}
	}
	
	/**
	 * Collects every Mail entry whose alarm list holds the id, adding its address once per entry;
	 * with no recipient list it returns an empty array, so no Sender starts.
	 */
	private String[] getMails(int id)
	{
		LinkedList<String> mailList = new LinkedList<String>();
		if(mails != null)
			for(Mail m: mails)
				for(int i: m.getAlarms())
					if(i==id)
					{
						mailList.add(m.getMailAddr());
						break;
					}
		return mailList.toArray(new String[mailList.size()]);
	}

	public void warningRemoved(short bus, short addr, int id) 
	{
		String[] mailList = getMails(id);
		if(mailList.length > 0)
			new Sender(addr, bus, id, mailList, false).start();
		
	}

	/**
	 * Senders already past their isOn check still send.
	 */
	public void switchOff() 
	{
		this.isOn = false;
	}

}
