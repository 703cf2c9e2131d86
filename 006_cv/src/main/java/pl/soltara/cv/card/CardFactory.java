/*
 * Builds, converts, saves and loads Card objects. An encrypted card file is a single zip entry
 * named card.xml, passed through a cipher stream. The static initialiser prepares the shared XML
 * parser, the serialization context mapped from the card.xml resource, and the key bytes that both
 * the save and load paths pass to ComponentFactory. Loading parses the XML to a DOM and moves
 * nodes into the current mapping before binding. New cards come from generateEmptyCard, and
 * convertToXml builds on it when reading the old card model.
 */
package pl.soltara.cv.card;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import pl.soltara.commons.xml.context.DOMUtils;
import pl.soltara.commons.xml.context.XMLSerializationContext;
import pl.soltara.cv.card.old.FTPInfo;
import pl.soltara.cv.utils.Hours;
import pl.soltara.sot.domain.beans.Branch;
import pl.soltara.sot.domain.beans.ContactInfo;
import pl.soltara.sot.domain.beans.Payer;
import pl.soltara.streams.ComponentFactory;

public class CardFactory {

	/**
	 * Created once in the static block from the card.xml resource next to Card. If that step fails
	 * it stays null, and every save or load then fails.
	 */
	private static XMLSerializationContext xmlContext;
	private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	/**
	 * Key material that the save and load paths both pass to ComponentFactory, so one cipher setup
	 * serves encryption and decryption.
	 */
	private static byte[] tab;

	static {
		// The parser is set not to resolve external general or parameter entities and not to
		// expand entity references. A failure here is printed, and the factory keeps its defaults.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			xmlContext = new XMLSerializationContext();
			xmlContext.addFile(Card.class.getResource("card.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tab = ComponentFactory.createElement(ComponentFactory.elements);
	}

	/**
	 * Starts from generateEmptyCard, so every nested object exists before the old values are
	 * copied in. The global NIP is read from the old card's local section.
	 */
	public static Card convertToXml(pl.soltara.cv.card.old.Card oldCard) {
		Card card = generateEmptyCard();
		card.setAlias(oldCard.getAlias());
		card.getGlobal().setNip(oldCard.getLocal().getNip());
		ContactInfo ci = card.getGlobal().getContact();
		pl.soltara.cv.card.old.ContactInfo ciOld = oldCard.getGlobal().getContactInfo();
		ci.setAddress(ciOld.getAddress());
		card.getGlobal().setName(ciOld.getName());
		ci.setComments(ciOld.getDescription());
				
		ciOld = oldCard.getLocal().getContactInfo();
		ci = card.getLocal().getContact();
		ci.setAddress(ciOld.getAddress());
		card.getLocal().setName(ciOld.getName());
		ci.setComments(ciOld.getDescription());
		ci.setCity(ciOld.getCity());
		ci.setCountry(ciOld.getCountry());
				
		FTPInfo oldFtp = oldCard.getSendingOptions().getFtpInfo();
		FtpInfo info = new FtpInfo();
		info.setLocation(oldFtp.getLocation());
		Login l = new Login();
		l.setHost(oldFtp.getLogin().getHost());
		l.setUser(oldFtp.getLogin().getUser());
		l.setPassword(oldFtp.getLogin().getPassword());
		info.setLogin(l);
		card.getSendingOptions().setFtpInfo(info);
		
		// The old model has no database target, so the card gets an empty location and empty
		// credentials.
		DbInfo db = new DbInfo();
		db.setLocation("");
		l = new Login();
		l.setHost("");
		l.setUser("");
		l.setPassword("");
		db.setLogin(l);
		card.getSendingOptions().setDbInfo(db);
		
		pl.soltara.cv.card.old.MailInfo oldSmtp = oldCard.getSendingOptions().getMailInfo();
		MailInfo mail = new MailInfo();
		mail.setDomain(oldSmtp.getDomain());
		l = new Login();
		l.setHost(oldSmtp.getLogin().getHost());
		l.setUser(oldSmtp.getLogin().getUser());
		l.setPassword(oldSmtp.getLogin().getPassword());
		mail.setLogin(l);
		// New fields that have no old value get fixed values: authentication off, sendLogs on for
		// each copied address, cyclic sending off with a span of 60, and database sending off.
		mail.setReqAuth(false);
		
		LinkedList<pl.soltara.cv.card.old.Mail> mails = oldCard.getSendingOptions().getMailInfo().getMails();		
		for (pl.soltara.cv.card.old.Mail m : mails) {
			Mail xm = new Mail();
			xm.setMailAddr(m.getMailAddr());
			xm.setSendLogs(true);
			mail.getMails().add(xm);
		}

		card.getSendingOptions().setMailInfo(mail);
		card.getSendingOptions().setCyclic(false);
		card.getSendingOptions().setCyclicSpan(60);
		// Each old send time becomes a new Hour with the same hour and minute, appended in the
		// same order.
		for (Hours h : oldCard.getSendingOptions().getHours()) {
			Hour h2 = new Hour();
			h2.setHour(h.getHour());
			h2.setMinute(h.getMinute());
			card.getSendingOptions().getHours().add(h2);
		}
		card.getSendingOptions().setSendFtp(oldCard.getSendingOptions().isSendFtp());
		card.getSendingOptions().setSendMail(oldCard.getSendingOptions().isSendMail());
		card.getSendingOptions().setSendDb(false);

		return card;
	}

	private static ContactInfo createCI() {
		ContactInfo ci = new ContactInfo();
		ci.setAddress("");
		ci.setZip("");
		ci.setCity("");
		ci.setCountry("");
		ci.setTel("");
		ci.setProvince("");
		ci.setEmail("");
		ci.setComments("");
		return ci;
	}

	/**
	 * Every string field is set to an empty string and every nested object is created, so callers
	 * can walk the card without null checks. setLocal has to come before setAlias, because the
	 * alias is stored on the branch.
	 */
	public static Card generateEmptyCard() {
		Card card = new Card();
		card.setGlobal(new Payer());
		card.setLocal(new Branch());
		card.setSendingOptions(new SendingOptions());
		card.setSot(new Sot());		
		card.setAlias("");
		card.getGlobal().setContact(createCI());
		card.getGlobal().setNip("");
		card.getLocal().setContact(createCI());
		card.setShopInfo(new ShopInfo());
		card.getShopInfo().setArea(0.0);
		card.getShopInfo().setNbrOfEntrances(1);
		card.getSendingOptions().setFtpInfo(new FtpInfo());
		Login l = new Login();
		l.setHost("");
		l.setPassword("");
		l.setUser("");
		card.getSendingOptions().getFtpInfo().setLogin(l);
		card.getSendingOptions().getFtpInfo().setLocation("");
		card.getSendingOptions().setMailInfo(new MailInfo());
		l = new Login();
		l.setHost("");
		l.setPassword("");
		l.setUser("");
		card.getSendingOptions().getMailInfo().setLogin(l);
		card.getSendingOptions().getMailInfo().setDomain("");
		card.getSendingOptions().getMailInfo().setReqAuth(false);
		card.getSendingOptions().setDbInfo(new DbInfo());
		l = new Login();
		l.setHost("");
		l.setPassword("");
		l.setUser("");
		card.getSendingOptions().getDbInfo().setLogin(l);			
		card.getSendingOptions().getDbInfo().setLocation("");		
		card.getSendingOptions().setSendFtp(false);
		card.getSendingOptions().setSendMail(false);
		card.getSendingOptions().setSendDb(false);
		card.setSot(new Sot());
		// New cards start with this Sot host, port 4321 and an empty cvu.
		card.getSot().setHost("sot.example");
		card.getSot().setPort(4321);
		card.getSot().setCvu("");
		
		return card;
	}

	/**
	 * Writes in the order file, cipher, zip. Closing the zip closes the cipher stream, which
	 * flushes the final cipher block. Only then is the file stream closed.
	 */
	public static void saveXMLCard(File file, Card card) throws Exception {
		FileOutputStream fOut = new FileOutputStream(file);
		OutputStream out = new CipherOutputStream(fOut, ComponentFactory.getComponent(Cipher.ENCRYPT_MODE, tab));
		ZipOutputStream zip = new ZipOutputStream(out);
		ZipEntry entry = new ZipEntry("card.xml");
		zip.putNextEntry(entry);
		xmlContext.save(card, zip);
		zip.closeEntry();
		zip.close();
		fOut.close();
	}

	/**
	 * Reads only the first zip entry. If the entry is missing or has any name other than card.xml,
	 * null is returned instead of a card.
	 */
	public static Card loadXMLCard(File file) throws Exception {
		FileInputStream fIn = new FileInputStream(file);
		InputStream is = new CipherInputStream(fIn, ComponentFactory.getComponent(Cipher.DECRYPT_MODE, tab));
		ZipInputStream zip = new ZipInputStream(is);
		ZipEntry entry = zip.getNextEntry();
		Card card = null;
		if (entry != null && entry.getName().equals("card.xml"))
			card = loadXMLCard(zip);
		zip.close();
		fIn.close();
		return card;
	}

	/**
	 * The moves run before normalizeDocument and binding, so the mapping only ever sees the
	 * current layout.
	 */
	public static Card loadXMLCard(InputStream xml) throws Exception {
		Document document = factory.newDocumentBuilder().parse(xml);
		DOMUtils utils = new DOMUtils(document);
		if (document.getDocumentElement().getAttribute("xmlns") != null)
			document.getDocumentElement().removeAttribute("xmlns");
		// bring older card layouts in line with the current mapping
		utils.moveAttribute("card.alias", "card.local");
		utils.moveAttribute("card.global.contact_info.name", "card.global");
		utils.moveAttribute("card.local.contact_info.name", "card.local");
		utils.moveElement("card.local.shop_info", "card", "local");
		document.normalizeDocument();
		return (Card) xmlContext.load(Card.class, document);
	}

	/**
	 * Loads a card file from the working directory and prints the card and its local, global,
	 * alias and shop parts.
	 */
	public static void main(String[] args) throws Exception {		
		Card card = loadXMLCard(new File("lescynofa.mcc"));	
		System.out.println(card);
		System.out.println(card.getLocal());
		System.out.println(card.getGlobal());
		System.out.println(card.getLocal().getAlias());
		System.out.println(card.getShopInfo());
	}

}
