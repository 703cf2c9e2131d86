package pl.soltara.cv.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.soltara.cv.card.old.OldCardFactory;
import pl.soltara.cv.utils.Szyfr;
import pl.soltara.streams.ComponentFactory;

public class CardFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Device device(int addr, int type, String desc) {
		Device d = new Device();
		d.setAddr(addr);
		d.setType(type);
		d.setDescription(desc);
		return d;
	}

	private static Card filledCard() {
		Card card = CardFactory.generateEmptyCard();
		card.getGlobal().setName("Soltara");
		card.getGlobal().setNip("7770001122");
		card.getGlobal().getContact().setCity("Poznań");
		card.getLocal().setName("Sklep Leszno");
		card.setAlias("LESZNO");
		card.getLocal().getContact().setAddress("ul. Długa 5; lok. 2");
		card.getShopInfo().setArea(120.5);
		card.getShopInfo().setNbrOfEntrances(2);
		card.getShopInfo().getDevices().add(device(1, 2, "bramka"));
		card.getShopInfo().getDevices().add(device(2, 3, "PC10"));
		Entrance ent = new Entrance();
		ent.setName("Główne");
		ent.setDescription("od ulicy");
		ent.getDevices().add(device(1, 2, "bramka"));
		card.getShopInfo().getEntrances().add(ent);
		SendingOptions so = card.getSendingOptions();
		so.setSendFtp(true);
		so.setSendMail(true);
		so.setCyclic(true);
		so.setCyclicSpan(30);
		so.getFtpInfo().getLogin().setHost("ftp.example:2121");
		so.getFtpInfo().getLogin().setUser("leszno");
		so.getFtpInfo().getLogin().setPassword("tajne");
		so.getFtpInfo().setLocation("/logs");
		so.getMailInfo().getLogin().setHost("smtp.example");
		so.getMailInfo().setDomain("example.com");
		so.getMailInfo().setReqAuth(true);
		Mail mail = new Mail();
		mail.setMailAddr("szef@example.com");
		mail.setSendLogs(true);
		mail.getAlarms().add(36);
		so.getMailInfo().getMails().add(mail);
		Hour hour = new Hour();
		hour.setHour(8);
		hour.setMinute(30);
		so.getHours().add(hour);
		card.getSot().setCvu("CVU123456789012");
		return card;
	}

	@Test
	public void savedCardLoadsBackWithEveryValue() throws Exception {
		File file = tmp.newFile("leszno.mcc");
		CardFactory.saveXMLCard(file, filledCard());

		// .mcc: szyfr nad archiwum zip z card.xml
		ZipInputStream zip = new ZipInputStream(new CipherInputStream(new FileInputStream(file),
				ComponentFactory.getComponent(Cipher.DECRYPT_MODE, ComponentFactory.createElement(ComponentFactory.elements))));
		assertEquals("card.xml", zip.getNextEntry().getName());
		zip.close();

		Card card = CardFactory.loadXMLCard(file);
		assertEquals("Soltara", card.getGlobal().getName());
		assertEquals("7770001122", card.getGlobal().getNip());
		assertEquals("Poznań", card.getGlobal().getContact().getCity());
		assertEquals("LESZNO", card.getAlias());
		assertEquals("Sklep Leszno", card.getLocal().getName());
		assertEquals("ul. Długa 5; lok. 2", card.getLocal().getContact().getAddress());
		assertEquals(120.5, card.getShopInfo().getArea(), 0);
		assertEquals(2, card.getShopInfo().getNbrOfEntrances());
		assertEquals(2, card.getShopInfo().getDevices().size());
		assertEquals("PC10", card.getShopInfo().getDevices().get(1).getDescription());
		assertEquals(Integer.valueOf(3), card.getShopInfo().getDevices().get(1).getType());
		Entrance ent = card.getShopInfo().getEntrances().get(0);
		assertEquals("Główne", ent.getName());
		assertEquals("od ulicy", ent.getDescription());
		assertEquals(Integer.valueOf(1), ent.getDevices().get(0).getAddr());
		SendingOptions so = card.getSendingOptions();
		assertTrue(so.isSendFtp() && so.isSendMail() && so.isCyclic() && !so.isSendDb());
		assertEquals(Integer.valueOf(30), so.getCyclicSpan());
		assertEquals("ftp.example:2121", so.getFtpInfo().getLogin().getHost());
		assertEquals("leszno", so.getFtpInfo().getLogin().getUser());
		assertEquals("tajne", so.getFtpInfo().getLogin().getPassword());
		assertEquals("/logs", so.getFtpInfo().getLocation());
		assertEquals("smtp.example", so.getMailInfo().getLogin().getHost());
		assertEquals("example.com", so.getMailInfo().getDomain());
		assertTrue(so.getMailInfo().isReqAuth());
		assertEquals("szef@example.com", so.getMailInfo().getMails().get(0).getMailAddr());
		assertEquals(Integer.valueOf(36), so.getMailInfo().getMails().get(0).getAlarms().get(0));
		assertEquals("08:30", so.getHours().get(0).toString());
		assertEquals("CVU123456789012", card.getSot().getCvu());
		assertEquals("sot.example", card.getSot().getHost());
		assertEquals(4321, card.getSot().getPort());
	}

	@Test(expected = Exception.class)
	public void damagedCardFails() throws Exception {
		File file = tmp.newFile("leszno.mcc");
		CardFactory.saveXMLCard(file, filledCard());
		byte[] data = Files.readAllBytes(file.toPath());
		Files.write(file.toPath(), Arrays.copyOf(data, data.length / 2));
		CardFactory.loadXMLCard(file);
	}

	@Test
	public void olderCardLayoutIsMigrated() throws Exception {
		String xml = "<card xmlns=\"http://www.soltara.pl/card\" alias=\"LESZNO\">"
				+ "<global><contact_info name=\"Soltara\" city=\"Poznań\"/></global>"
				+ "<local><contact_info name=\"Sklep\"/><shop_info area=\"80.0\" nbr_of_entrances=\"1\"/></local>"
				+ "</card>";
		Card card = CardFactory.loadXMLCard(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("LESZNO", card.getAlias());
		assertEquals("Soltara", card.getGlobal().getName());
		assertEquals("Poznań", card.getGlobal().getContact().getCity());
		assertEquals("Sklep", card.getLocal().getName());
		assertEquals(80.0, card.getShopInfo().getArea(), 0);
	}

	@Test
	public void legacyInfCardIsConverted() throws Exception {
		// układ pól czytany przez OldCardFactory.loadCard; ':' i ';' w wartościach też
		String[] fields = { "Soltara", "ul. Polna 1", "centrala", "Polska", "Leszno", "Rynek 2; lok. 3", "sklep",
				"7770001122", "LESZNO", "1", "ftp.example:2121", "leszno", "tajne", "/logs",
				"smtp.example", "1", "leszno", "example.com", "haslo" };
		StringBuilder inf = new StringBuilder();
		for (String f : fields)
			inf.append(Szyfr.szyfruj(f + ' ')).append(':');
		inf.append(Szyfr.szyfruj("1")).append(':');
		inf.append(Szyfr.szyfruj("08:30")).append(';').append(Szyfr.szyfruj("17:05")).append(';').append(':');
		inf.append(Szyfr.szyfruj("1")).append(';').append(Szyfr.szyfruj("szef@example.com")).append(':');
		inf.append(Szyfr.szyfruj("Sklep Leszno"));
		File file = tmp.newFile("karta.inf");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeChars(inf.toString());
		out.close();

		Card card = CardFactory.convertToXml(OldCardFactory.loadCard(file));
		assertEquals("LESZNO", card.getAlias());
		assertEquals("7770001122", card.getGlobal().getNip());
		assertEquals("Soltara", card.getGlobal().getName());
		assertEquals("centrala", card.getGlobal().getContact().getComments());
		assertEquals("Sklep Leszno", card.getLocal().getName());
		assertEquals("Rynek 2; lok. 3", card.getLocal().getContact().getAddress());
		assertEquals("Leszno", card.getLocal().getContact().getCity());
		assertEquals("Polska", card.getLocal().getContact().getCountry());
		SendingOptions so = card.getSendingOptions();
		assertTrue(so.isSendFtp() && so.isSendMail());
		assertEquals("ftp.example:2121", so.getFtpInfo().getLogin().getHost());
		assertEquals("tajne", so.getFtpInfo().getLogin().getPassword());
		assertEquals("/logs", so.getFtpInfo().getLocation());
		assertEquals("smtp.example", so.getMailInfo().getLogin().getHost());
		assertEquals("example.com", so.getMailInfo().getDomain());
		assertEquals("szef@example.com", so.getMailInfo().getMails().get(0).getMailAddr());
		assertEquals("[08:30, 17:05]", so.getHours().toString());

		// wysyłanie poczty wyłączone: adresy zostają na karcie
		out = new DataOutputStream(new FileOutputStream(file));
		out.writeChars(inf.toString().replace(Szyfr.szyfruj("1") + ';' + Szyfr.szyfruj("szef"), Szyfr.szyfruj("0") + ';' + Szyfr.szyfruj("szef")));
		out.close();
		so = CardFactory.convertToXml(OldCardFactory.loadCard(file)).getSendingOptions();
		assertTrue(so.isSendFtp() && !so.isSendMail());
		assertEquals("szef@example.com", so.getMailInfo().getMails().get(0).getMailAddr());

		// karta zapisana przez saveCard czyta się z powrotem
		File saved = tmp.newFile("zapis.inf");
		OldCardFactory.saveCard(OldCardFactory.loadCard(file), saved);
		so = CardFactory.convertToXml(OldCardFactory.loadCard(saved)).getSendingOptions();
		assertEquals("[08:30, 17:05]", so.getHours().toString());
		assertEquals("szef@example.com", so.getMailInfo().getMails().get(0).getMailAddr());
	}

	@Test
	public void mainPrintsTheCardItFinds() throws Exception {
		File file = new File("lescynofa.mcc");
		CardFactory.saveXMLCard(file, filledCard());
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(text, true, "UTF-8"));
		try {
			CardFactory.main(new String[0]);
		} finally {
			System.setOut(stdout);
			file.delete();
		}
		assertTrue(text.toString("UTF-8").contains("LESZNO"));
	}
}
