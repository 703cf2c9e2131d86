/*
 * Checks the FTP and SMTP settings stored in a card by really using them, and returns 1 on success
 * or -1 after showing an error dialog through the admin. The FTP check connects and logs in, then
 * builds the card's target directory path one level at a time, and finally uploads and deletes a
 * small timestamped file. The SMTP check connects with the mail login and asks whether to send a
 * verification message. If the user agrees, it mails a card summary built by composeMail to an
 * address chosen or typed in a dialog. In both checks the host string may carry a port after a
 * colon.
 */
package pl.soltara.cv.admin;

import java.io.ByteArrayInputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.Login;
import pl.soltara.cv.card.MailInfo;
import pl.soltara.sot.domain.beans.ContactInfo;
import pl.soltara.utils.RegexPatterns;
import pl.soltara.utils.SWTUtils;

/**
 * Connection Tester contains static functions to test: ftp connection,
 * smtp connection
 */
public class ConnectionTester {

	/**
	 * Tests given Card ftp connection options - provides also structure creation
	 * on ftp server
	 * 
	 * @param card CV card (containing root location for server)
	 * @param admin admin object to provide access to dialogs window
	 * @return 1 when successful, -1 on error
	 */
	public static int testFtpConn(Card card, CVAdmin admin) {
		FTPClient ftp;
		int reply;
		
		try {
						
			Login login = card.getSendingOptions().getFtpInfo().getLogin();
			
			// connect to server
			ftp = new FTPClient();
			
			// A host value such as name:2121 splits into host "name" and port 2121; with no colon
			// the port stays 21. A non-numeric port makes parseInt throw, which the generic
			// handler reports as err_ftp_con.
			StringTokenizer token = new StringTokenizer(login.getHost(), ":");
			String host = new String(token.nextToken());
			int port = 21; //default ftp port
			
			if (token.hasMoreTokens()) {
				port = Integer.parseInt(token.nextToken());
			} 
			ftp.connect(host, port);
			
			reply = ftp.getReplyCode();
			
			// Only a 2xx reply after connecting counts as accepted; any other code means the
			// server refused the connection.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftp.disconnect();
				admin.showErrorBox(AdminConfig.getLangKey("err_ftp_refuse"));
				return -1;
			}
				
			if (ftp.login(login.getUser(), login.getPassword()) == false) {
				ftp.disconnect();
				admin.showErrorBox(AdminConfig.getLangKey("err_ftp_invalid"));
				return -1;
			}
			// A failed remote passive switch is only logged. Local passive mode governs the data
			// connection later used by storeFile.
			if (!ftp.enterRemotePassiveMode())
				System.out.println("Failed to enter remote passive mode!"); 
			ftp.enterLocalPassiveMode();
			
			String sl = "";
			// The separator comes from the server's reported system name. It is used both to
			// append the alias and to split the path below, so the two always agree.
			if (ftp.getSystemName().toLowerCase().contains("windows")) {
				sl = "\\";
			} else sl = "/";

			// Example: location "cv" with alias "a1" gives root "cv/a1" on a non-Windows server;
			// an empty or null alias leaves the location unchanged.
			String root = card.getSendingOptions().getFtpInfo().getLocation();
			if (card.getAlias() != null && !card.getAlias().isEmpty()) {
				root += sl;
				root += card.getAlias();
			}
			
			// loc grows by one level per pass ("cv/", then "cv/a1/"), and each prefix is created
			// in turn. A failed makeDirectory, for example when the folder already exists, is only
			// logged. After the loop loc holds the full path with a trailing separator.
			String loc = "";
			for (String f: root.split(Pattern.quote(sl))) {
				loc += f + sl;
				if (ftp.makeDirectory(loc) != true) {
					System.out.println("location : " + loc);
					System.out.println(ftp.getReplyString());
				}
			}
						
			Date now = new Date();
			String str = "file created at : " + now.toString();
			ByteArrayInputStream bas = new ByteArrayInputStream(str.getBytes());
			
			// Storing the file proves write access in the target folder; a failure is thrown and
			// ends up in the generic catch.
			if (ftp.storeFile(loc + "test.txt", bas) != true) {
				System.out.println(ftp.getReplyString());
				throw new Exception("File not stored!");
			}
			
			// Deleting the file proves delete rights and leaves nothing behind on the server.
			if(ftp.deleteFile(loc + "test.txt") != true) {
				throw new Exception("File not deleted!");
			} 

			bas.close();
			ftp.disconnect();
			return 1;
		} catch (SocketException e) {
			e.printStackTrace();
			admin.showErrorBox(AdminConfig.getLangKey("err_ftp_con"));
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			admin.showErrorBox(AdminConfig.getLangKey("err_ftp_con"));
			return -1;
		}
	}

	/**
	 * Method attempts to send a verification email to specified mail address
	 * 
	 * @param card 
	 * @param admin 
	 * @return 1 when successful, -1 on failure
	 */
	public static int testSmtpConn(Card card, CVAdmin admin) {
		try {
			MailInfo info = card.getSendingOptions().getMailInfo();
			Login login = card.getSendingOptions().getMailInfo().getLogin();
			
			// Only the part before the colon becomes mail.smtp.host; the part after it, or "25" if
			// there is none, becomes mail.smtp.port.
			StringTokenizer token = new StringTokenizer(login.getHost(), ":");
    		String host = new String(token.nextToken());
			
			// System.getProperties returns the JVM's own property set, so these entries stay set
			// for the whole process.
			Properties props = System.getProperties();
			props.put("mail.transport.protocol", "smtp");
			props.put("mail.smtp.starttls.enable","true");
			props.put("mail.debug", "true");  // toggle on console
			// The flag is stored as the string "true" or "false".
			props.put("mail.smtp.auth", info.isReqAuth() + "");

			props.put("mail.smtp.host", host);

			props.put("mail.smtp.port", token.hasMoreTokens() ? token.nextToken() : "25");
			
			Session sess = Session.getDefaultInstance(props, null);
			sess.setDebug(true);
			sess.setPasswordAuthentication(new URLName(host),
					new PasswordAuthentication(login.getUser(), login.getPassword()));
			Transport trans = sess.getTransport("smtp");
			// An authentication failure here throws a MessagingException, which the err_auth
			// handler catches. NoSuchProviderException, its subclass, is caught first and gets its
			// own message.
			trans.connect(host, login.getUser(), login.getPassword());
			
			if (trans.isConnected() == true) {
				// Answering No skips the whole block and falls through to the final return 1.
				MessageBox mb = new MessageBox(admin.getShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
				mb.setMessage(AdminConfig.getLangKey("dlg_connected"));
				mb.setText(AdminConfig.getLangKey("dlg_verif_title"));
				int yes = mb.open();
				if (yes == SWT.YES) {
					String adrs = null;
					// Addresses already configured on the card are offered as choices; with none,
					// the dialog gets a null list for free input.
					if (!info.getMails().isEmpty()) {
						List <String> list = new ArrayList<String>();
						for (int i = 0; i < info.getMails().size(); i++)
							list.add(info.getMails().get(i).getMailAddr());
						adrs = SWTUtils.showInputDialog(admin.getShell(), 
								AdminConfig.getLangKey("dlg_verif_body"),
								AdminConfig.getLangKey("dlg_verif_title"),
								list);
					} else adrs = SWTUtils.showInputDialog(admin.getShell(), 
							AdminConfig.getLangKey("dlg_verif_body"),
							AdminConfig.getLangKey("dlg_verif_title"),
							null);
						
					Pattern pattern = RegexPatterns.get(RegexPatterns.PATTERN_EMAIL_ID);
					
					// Only an address matching the email pattern is mailed. An empty answer
					// returns 1 quietly, and any other text beeps and still returns 1.
					Matcher match = pattern.matcher(adrs);
					if (match.matches()) {
						MimeMessage msg = new MimeMessage(sess);
						// The sender address is built from the login user name plus the configured
						// mail domain.
						msg.setFrom(new InternetAddress(login.getUser()+ "@"  + info.getDomain()));
						msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(adrs, false));
						msg.setSubject(AdminConfig.getLangKey("msg_subj"), "UTF-8");
						msg.setSentDate(new Date());
						msg.setText(composeMail(card), "UTF-8");
						msg.saveChanges();
						// sendMessage delivers to this explicit recipient array, not to the
						// recipients set in the message headers.
						InternetAddress [] a = new InternetAddress[1];
						a[0] = new InternetAddress(adrs);
						trans.sendMessage(msg, a);
						trans.close();
						return 1;
					} else if (adrs.isEmpty()) {
						return 1;
					} else {
						admin.getShell().getDisplay().beep();
						return 1;
					}
				}
			} else {
				admin.showErrorBox(AdminConfig.getLangKey("err_smtp_error"));
				return -1;
			}			
		} catch (NoSuchProviderException e) {
			admin.showErrorBox(AdminConfig.getLangKey("err_prov"));
			e.printStackTrace();
			return -1;
		} catch (MessagingException e) {
			admin.showErrorBox(AdminConfig.getLangKey("err_auth"));
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			admin.showErrorBox(AdminConfig.getLangKey("err_smtp_error"));
			e.printStackTrace();
			return -1;
		}
		// Reached when the user declines to send the verification mail.
		return 1;
	}
	
	/**
	 * Composes mail to 'send' to verify connection
	 * 
	 * @param card 
	 * @return String message
	 */
	private static String composeMail(Card card) {
		// The body is a header, then the global section (name, address, comments), then the local
		// section (alias, address, city, country, comments), then a footer. All labels are
		// language keys, and ci is reused for the local contact.
		String msg = new String(AdminConfig.getLangKey("msg_head"));
		ContactInfo ci;
		
		msg += AdminConfig.getLangKey("main_title") + "\n";
		ci = card.getGlobal().getContact();
		msg += AdminConfig.getLangKey("main_name") +": " + card.getGlobal().getName() + "\n";
		msg += AdminConfig.getLangKey("addr_adr") + ": " + ci.getAddress() + "\n";
		msg += AdminConfig.getLangKey("main_add") + ":\n" + ci.getComments() +"\n\n";
		msg += AdminConfig.getLangKey("local_title") + "\n";
		ci = card.getLocal().getContact();
		msg += AdminConfig.getLangKey("local_alias") + ": " + card.getAlias() + "\n";
		msg += AdminConfig.getLangKey("addr_adr") + ": " + ci.getAddress() + "\n";
		msg += AdminConfig.getLangKey("addr_city") + ": " + ci.getCity() + "\n";
		msg += AdminConfig.getLangKey("addr_country") + ": " + ci.getCountry() + "\n\n";
		msg += AdminConfig.getLangKey("main_add") + ":\n" + ci.getComments() + "\n";
		msg += AdminConfig.getLangKey("msg_end");
		
		return msg;
	}
	
	
}
