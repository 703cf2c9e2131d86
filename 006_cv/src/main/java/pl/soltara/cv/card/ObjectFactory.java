/*
 * JAXB-style factory: each method returns a new, empty instance of one card type, including the
 * shared Payer and ContactInfo beans and the old LocalBranch. The last method wraps a Card as a
 * named root element.
 */
package pl.soltara.cv.card;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import pl.soltara.cv.card.old.LocalBranch;
import pl.soltara.sot.domain.beans.ContactInfo;
import pl.soltara.sot.domain.beans.Payer;

public class ObjectFactory {

	/**
	 * Qualified name of the root element, card in the soltara card namespace, used by
	 * createCard(Card).
	 */
	private final static QName _Card_QNAME = new QName("http://www.soltara.pl/card", "card");

	public Payer createGlobalBranch() {
		return new Payer();
	}

	public Device createDevice() {
		return new Device();
	}

	public Sot createSot() {
		return new Sot();
	}

	public Entrance createEntrance() {
		return new Entrance();
	}

	public SendingOptions createSendingOptions() {
		return new SendingOptions();
	}

	public DbInfo createDbInfo() {
		return new DbInfo();
	}
	
	public Card createCard() {
		return new Card();
	}

	public LocalBranch createLocalBranch() {
		return new LocalBranch();
	}

	public ContactInfo createContactInfo() {
		return new ContactInfo();
	}

	public Login createLogin() {
		return new Login();
	}

	public MailInfo createMailInfo() {
		return new MailInfo();
	}

	public ShopInfo createShopInfo() {
		return new ShopInfo();
	}

	public Hour createHour() {
		return new Hour();
	}

	public FtpInfo createFtpInfo() {
		return new FtpInfo();
	}

	public Mail createMail() {
		return new Mail();
	}

	/**
	 * Passing null as the scope makes this a global root element wrapping the given card.
	 */
	public JAXBElement<Card> createCard(Card value) {
		return new JAXBElement<Card>(_Card_QNAME, Card.class, null, value);
	}

}
