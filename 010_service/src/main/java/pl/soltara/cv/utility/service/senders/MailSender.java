/*
 * Sends one prepared multipart email over SMTP in a background thread, using the host, port,
 * credentials and domain from Config.getMailInfo. Success clears warning 38 on the parent
 * supervisor; any exception logs code 38 and sets it as the warning instead.
 */
package pl.soltara.cv.utility.service.senders;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import pl.soltara.cv.card.MailInfo;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.Config;
import pl.soltara.cv.utility.service.LogSupervisor;

public class MailSender extends Thread{
	private LogSupervisor parent;
	/** receiver address*/
	private InternetAddress[] address;
	/** email content */
	private Multipart content;
	/** email title*/
	private String title;
	
	
	/**
	 * constructor
	 * @param parent back pointer to update warnings and logs if mail send failed
	 * @param title email title
	 * @param mails receiver addresses
	 * @param msg email content
	 */
	public MailSender(LogSupervisor parent, String title, InternetAddress[] mails, Multipart msg){
		this.parent = parent;
		address=mails;
		content = msg;
		this.title = title;
	}
	
	/**
	 * send mail message
	 */
	public void run(){
		MailInfo mailInfo =Config.getMailInfo();
		java.util.Properties props = new Properties();
		// The host may include a port after a colon; without one the port property falls back to
		// 25.
		StringTokenizer list = new StringTokenizer(mailInfo.getLogin().getHost(), ":");
		String url = new String(list.nextToken());
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.starttls.enable","true");
		props.put("mail.debug", "true");
		props.put("mail.smtp.host", url);
		// Stored as the string "true" or "false", taken from whether the mail settings require
		// authentication.
		props.put("mail.smtp.auth", new String(mailInfo.isReqAuth()+""));
		props.put("mail.smtp.port", list.hasMoreTokens()? list.nextToken() : "25");
		Session session = Session.getInstance(props);
		session.setPasswordAuthentication(new URLName(mailInfo.getLogin().getHost()),
				  	new PasswordAuthentication(mailInfo.getLogin().getUser(), mailInfo.getLogin().getPassword()));
		try {		  
			Transport transport = session.getTransport("smtp");
			// With authentication, connect is given the host and credentials explicitly; otherwise
			// it relies on the session properties.
			if(mailInfo.isReqAuth())
				transport.connect(url,mailInfo.getLogin().getUser(),mailInfo.getLogin().getPassword());	  
			else
				transport.connect();
			MimeMessage msg = new MimeMessage(session);
			// The sender address is built from the login user name plus "@" and the configured
			// domain.
			msg.setFrom(new InternetAddress(mailInfo.getLogin().getUser()+"@"+mailInfo.getDomain()));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.toString(address));
			msg.setSubject(title);
			msg.setSentDate(new Date());
			msg.setContent(content);
			// Delivery goes to the address array passed here; the TO header set above only labels
			// the message.
			transport.sendMessage(msg, address);
			transport.close();
			parent.removeWarningFor((short) -1, (short)-1, 38);
		}
		catch(Exception ex){
			Log log = new Log((byte) 38);
			parent.log(log, true);
			parent.setWarningLog(log);
			ex.printStackTrace();
		}
		
	}
	
}
