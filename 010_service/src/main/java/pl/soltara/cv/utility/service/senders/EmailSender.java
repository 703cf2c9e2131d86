package pl.soltara.cv.utility.service.senders;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import pl.soltara.cv.card.Mail;
import pl.soltara.cv.card.MailInfo;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.LogDirUtils;
import pl.soltara.cv.utility.service.Config;
import pl.soltara.cv.utility.service.LogSupervisor;

/**
 * Wysyla pliki logow od ostatniej wysylki do adresatow karty, ktorzy odbieraja logi.
 */
public class EmailSender extends Thread {
	/** back pointer */
	private LogSupervisor parent;

	/** constructor */
	public EmailSender(LogSupervisor parent) {
		this.parent = parent;
	}

	/**
	 * sending method used by thread run method
	 */
	public void run() {
		MailInfo mailInfo = Config.getMailInfo();
		try {
			LinkedList<InternetAddress> address = new LinkedList<InternetAddress>();
			for (Mail m : mailInfo.getMails())
				if (m.isSendLogs())
					address.add(new InternetAddress(m.getMailAddr()));
			if (address.isEmpty())
				return;

			/* pliki dni od ostatniej wysylki do dzis */
			long now = System.currentTimeMillis();
			GregorianCalendar day = new GregorianCalendar();
			day.setTimeInMillis(Config.getLogs2send().isEmpty() ? now : Collections.min(Config.getLogs2send()));
			day.set(GregorianCalendar.HOUR_OF_DAY, 0);
			day.set(GregorianCalendar.MINUTE, 0);
			day.set(GregorianCalendar.SECOND, 0);
			day.set(GregorianCalendar.MILLISECOND, 0);
			GregorianCalendar today = new GregorianCalendar();
			Multipart content = new MimeMultipart();
			String title = "CounterView - Utility : " + Config.getAlias();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(title);
			content.addBodyPart(text);
			while (!day.after(today)) {
				File file = LogDirUtils.mkFileFromDate(Config.getAlias(), day);
				if (file.isFile()) {
					StringWriter sw = new StringWriter();
					parent.copyFile(file, new PrintWriter(sw));
					MimeBodyPart p = new MimeBodyPart();
					p.setText(sw.toString());
					p.setFileName(Config.getAlias() + "_" + file.getParentFile().getParentFile().getName() + "_"
							+ file.getParentFile().getName() + "_" + file.getName());
					content.addBodyPart(p);
				}
				day.add(GregorianCalendar.DAY_OF_MONTH, 1);
			}

			/* wysylka */
			Properties props = new Properties();
			StringTokenizer list = new StringTokenizer(mailInfo.getLogin().getHost(), ":");
			String url = list.nextToken();
			props.put("mail.transport.protocol", "smtp");
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.host", url);
			props.put("mail.smtp.auth", mailInfo.isReqAuth() + "");
			props.put("mail.smtp.port", list.hasMoreTokens() ? list.nextToken() : "25");
			Session session = Session.getInstance(props);
			Transport transport = session.getTransport("smtp");
			if (mailInfo.isReqAuth())
				transport.connect(url, mailInfo.getLogin().getUser(), mailInfo.getLogin().getPassword());
			else
				transport.connect();
			MimeMessage msg = new MimeMessage(session);
			InternetAddress[] to = address.toArray(new InternetAddress[address.size()]);
			msg.setFrom(new InternetAddress(mailInfo.getLogin().getUser() + "@" + mailInfo.getDomain()));
			msg.setRecipients(Message.RecipientType.TO, to);
			msg.setSubject(title);
			msg.setSentDate(new Date());
			msg.setContent(content);
			transport.sendMessage(msg, to);
			transport.close();

			Config.getLogs2send().clear();
			Config.getLogs2send().add(now);
			Config.setLastSendMail(now);
			Config.saveSendDates();
			parent.removeWarningFor((short) -1, (short) -1, 38);
		} catch (Exception ex) {
			Log log = new Log((byte) 38);
			parent.log(log, true);
			parent.setWarningLog(log);
			ex.printStackTrace();
		}
	}
}
