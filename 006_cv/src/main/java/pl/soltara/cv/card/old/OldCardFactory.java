/*
 * Converts a Card to and from a flat file of encoded fields. saveCard passes each field through
 * Szyfr.szyfruj, writes it as two-byte chars and separates the fields with ':', using ';' inside
 * the hour and mail-list fields. loadCard reads the file back through readFully as UTF-16 text,
 * splits it on ':' and decodes each token with Szyfr.odSzyfruj in the same order. The two methods
 * share no state, only the field order, so a field added or moved in one must also change in the
 * other.
 */
package pl.soltara.cv.card.old;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.util.List;
import java.util.StringTokenizer;

import pl.soltara.cv.utils.Hours;
import pl.soltara.cv.utils.Szyfr;

/**
 * Fabryka do typu Card
 * 
 */
public class OldCardFactory
{

	public static Card loadCard(File plik) throws IOException, Exception
	{

		String cont = OldCardFactory.readFully(plik, "UTF16"); // tresc pliku
		// StringTokenizer skips empty tokens, so two adjacent ':' count as one separator; every
		// field must produce at least one char, or all later fields shift by one.
		StringTokenizer tokenizer = new StringTokenizer(cont, ":");
		/**
		 * odczytywanie obiektu Branch
		 */
		String name = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		String address = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		String description = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		Branch global = new Branch(name, address, description);

		String country = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		String city = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		// The address and description variables are reused here for the local branch; the global
		// values were already passed to Branch.
		address = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		description = Szyfr.odSzyfruj(tokenizer.nextToken().trim());

		String nip = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		String alias = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		// The alias from the file, not the global name, becomes the first argument of LocalBranch.
		LocalBranch local = new LocalBranch(alias, address, description, nip,
				city, country);
		/**
		 * Odczytywanie obiektu SendingOptions
		 */

		boolean sendFTP = false;
		if (Szyfr.odSzyfruj(tokenizer.nextToken().trim()).equals("1"))
		{
			sendFTP = true;
		}
		String host = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		String user = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		String password = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		String location = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		FTPInfo ftp = new FTPInfo(host, user, password, location);

		address = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		boolean reqAuth = false;
		String check = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		if (check.equals("1"))
		{
			reqAuth = true;
		}
		user = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		// w tym polu zapisana jest domena uzytkownika poczty
		host = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		password = Szyfr.odSzyfruj(tokenizer.nextToken().trim());
		MailInfo mail = new MailInfo(address, reqAuth, user, host, password);
		StringTokenizer tokenizer2 = null;
		// Unlike the fields above, this flag is decoded without trim. When it is "1", the next ':'
		// token holds the ';'-separated hours; saveCard writes that token only for a non-empty
		// hour list, so with "0" the next token is already the mail list.
		String check2 = Szyfr.odSzyfruj(tokenizer.nextToken());
		if (check2.equals("1"))
		{
			tokenizer2 = new StringTokenizer(tokenizer.nextToken(), ";");
		}
		boolean sendMail = false;
		// This one token starts with the sendMail flag and continues with each recipient address,
		// all separated by ';'; for example, a flag plus two addresses gives three ';' tokens.
		StringTokenizer mailTokenizer = new StringTokenizer(tokenizer.nextToken(), ";");

		String cosTam = Szyfr.odSzyfruj(mailTokenizer.nextToken());
		if (cosTam.equals("1"))
		{
			sendMail = true;
		}
		while (mailTokenizer.hasMoreTokens())
		{
			mail.addMail(Szyfr.odSzyfruj(mailTokenizer.nextToken()));
		}

		SendingOptions options = new SendingOptions(sendMail, sendFTP, false,
				mail, ftp, null);
		if (tokenizer2 != null)
		{
			while (tokenizer2.hasMoreTokens())
			{
				options.addHour(new Hours(Szyfr.odSzyfruj(tokenizer2
						.nextToken())));

			}
		}

		// The local contact name is the last field and is optional, so a file that ends after the
		// mail list still loads, with that name left unset.
		if (tokenizer.hasMoreTokens())
		{

			local.getContactInfo().setName(
					Szyfr.odSzyfruj(tokenizer.nextToken()));

		}

		return new Card(alias, global, local, options);
	}

	private static String readFully(File plik, String code) throws IOException
	{
		InputStreamReader reader = new InputStreamReader(new FileInputStream(
				plik), code);
		// Each Java char takes two bytes as written by writeChars, so a 200-byte file gives a
		// 100-char buffer.
		CharBuffer chBuf = CharBuffer.allocate((int) (plik.length() / 2));
		int n = 0;
		while (n < chBuf.length())
		{
			int czyt = reader.read(chBuf);
			if (czyt < 0)
			{
				// If the stream ends while the loop still expects chars, the read fails with
				// EOFException instead of returning partial text.
				throw new EOFException();
			}
			n += czyt;
		}

		reader.close();
		// The string is built from the whole backing array, wherever the buffer position ended.
		return new String(chBuf.array());
	}

	public static void saveCard(Card card, File plik) throws IOException,
			Exception
	{

		// writeChars and writeChar emit each char as two bytes, high byte first, which is the
		// layout readFully decodes with "UTF16" and sizes as length/2.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(plik));

		// A space is appended to each free-text field before encoding; loadCard trims each of
		// these tokens before decoding it.
		out.writeChars(Szyfr.szyfruj(card.getGlobal().getContactInfo()
				.getName()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(card.getGlobal().getContactInfo()
				.getAddress()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(card.getGlobal().getContactInfo()
				.getDescription()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(card.getLocal().getContactInfo()
				.getCountry()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(card.getLocal().getContactInfo().getCity()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(card.getLocal().getContactInfo()
				.getAddress()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(card.getLocal().getContactInfo()
				.getDescription()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(card.getLocal().getNip() + ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(card.getAlias() + ' '));
		out.writeChar(':');
		SendingOptions options = card.getOptions();
		if (options.isSendFtp())
		{
			out.writeChars(Szyfr.szyfruj("1"));
		}
		else
		{
			out.writeChars(Szyfr.szyfruj("0"));
		}
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(options.getFtpInfo().getLogin().getHost()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(options.getFtpInfo().getLogin().getUser()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(options.getFtpInfo().getLogin()
				.getPassword()
				+ ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(options.getFtpInfo().getLocation() + ' '));
		out.writeChar(':');

		out.writeChars(Szyfr
				.szyfruj(options.getMailInfo().getAddress() + ' '));
		out.writeChar(':');
		if (options.getMailInfo().isRequiresAuthorisation())
		{
			out.writeChars(Szyfr.szyfruj("1"));
		}
		else
		{
			out.writeChars(Szyfr.szyfruj("0"));
		}
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(options.getMailInfo().getUser() + ' '));
		out.writeChar(':');
		out.writeChars(Szyfr.szyfruj(options.getMailInfo().getDomain() + ' '));
		out.writeChar(':');

		out
				.writeChars(Szyfr.szyfruj(options.getMailInfo().getPassword()
						+ ' '));
		out.writeChar(':');

		List<Hours> hours = options.getHours();
		// A "1" flag is followed by its own ':' and a token of hours, each ending in ';', which
		// matches the extra nextToken call in loadCard; a "0" writes no hour token.
		if (hours.size() > 0)
		{
			out.writeChars(Szyfr.szyfruj( "1"));
			out.writeChar(':');

			for (Hours hour : hours)
			{
				out.writeChars(Szyfr.szyfruj(hour.getHour() + ":" + hour.getMinute()));
				out.writeChar(';');
			}
		}
		else
		{
			out.writeChars(Szyfr.szyfruj( "0"));
		}
		out.writeChar(':');

		if (options.isSendMail())
		{
			out.writeChars(Szyfr.szyfruj( "1"));
		}
		else
		{
			out.writeChars(Szyfr.szyfruj( "0"));
		}
		List<Mail> mails = options.getMailInfo().getMails();
		// Each address is preceded by ';', so the flag stays the first ';' token of this field.
		for (Mail mail : mails)
		{
			out.writeChar(';');
			out.writeChars(Szyfr.szyfruj(mail.getMailAddr()));
		}
		out.writeChar(':');
		
		// Written last, with no trailing ':' or space, this is the optional field that loadCard
		// reads only if tokens remain.
		out.writeChars(Szyfr.szyfruj(card.getLocal().getContactInfo().getName()));
		out.close();
	}

}
