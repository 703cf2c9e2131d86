package pl.soltara.cv.utility.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import pl.soltara.communication.bus.AbstractBus;
import pl.soltara.communication.bus.BusSupervisor;
import pl.soltara.communication.dev.SerializableDev;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.CardFactory;
import pl.soltara.cv.card.Mail;
import pl.soltara.cv.card.SendingOptions;
import pl.soltara.cv.logs.ApplicationCommand;
import pl.soltara.cv.logs.DevMsg;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.LogDirUtils;
import pl.soltara.cv.logs.LogMessanger;
import pl.soltara.cv.logs.LoginMsg;
import pl.soltara.cv.logs.ServiceCommand;
import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utility.service.bus.UtilityBus;
import pl.soltara.cv.utility.service.devs.PC10Dev;
import pl.soltara.stubs.devices.BusStandIn;
import pl.soltara.stubs.sot.SotStandIn;

/**
 * Usluga tak, jak ja sklada UService (bez blokady JUnique), z aplikacja na 127.0.0.1:7331, zastepca
 * urzadzen na parze pty (socat), serwerami SMTP (GreenMail), FTP (Apache FtpServer) i zastepca serwera
 * SOT. Katalog roboczy: target/ z plikami Lang z dist/. Kolejnosc testow wedlug nazw.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UServiceTest {

	private static final File DIST = new File(System.getProperty("basedir", "."), "../dist");

	private static File tmp, cardFile, ftpHome;
	private static Process socat;
	private static BusStandIn standIn;
	private static GreenMail smtp;
	private static FtpServer ftp;
	private static SotStandIn sot;
	private static int smtpPort, ftpPort;
	private static UService service;
	private static App app;

	@BeforeClass
	public static void start() throws Exception {
		Files.write(new File("hosts").toPath(), "127.0.0.1 localhost smtp.example ftp.example sot-server.example\n".getBytes());
		System.setProperty("jdk.net.hosts.file", new File("hosts").getAbsolutePath()); // przed pierwszym InetAddress
		Assume.assumeTrue("port 7331 taken", free(7331));
		for (File dir : new File[] { new File("logs"), new File("Settings") })
			delete(dir);
		for (String f : new String[] { "utils", "sot_ac", "sot_reports", "comm" }) {
			new File("Lang").mkdirs();
			Files.copy(new File(DIST, "Lang/" + f + "_en.lng").toPath(), new File("Lang/" + f + "_en.lng").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		tmp = Files.createTempDirectory("uservice").toFile();
		cardFile = new File(tmp, "card.mcc");
		new File("Settings").mkdirs();
		Files.write(new File("Settings/utility.cfg").toPath(), ("cardName=" + cardFile.getAbsolutePath() + "\n").getBytes());

		smtp = new GreenMail(new ServerSetup(smtpPort = freePort(), null, "smtp"));
		smtp.start();
		ftpHome = new File(tmp, "ftp");
		ftpHome.mkdirs();
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		l.setPort(ftpPort = freePort());
		f.addListener("default", l.createListener());
		BaseUser u = new BaseUser();
		u.setName("cv");
		u.setPassword("secret");
		u.setHomeDirectory(ftpHome.getPath());
		u.setAuthorities(Arrays.<Authority> asList(new WritePermission()));
		f.getUserManager().save(u);
		ftp = f.createServer();
		ftp.start();
		int sotPort = freePort();
		sot = new SotStandIn();
		sot.open(sotPort);
		Files.write(new File("Settings/settings.cfg").toPath(),
				("<settings><connection host=\"sot-server.example\" port=\"" + sotPort + "\"/></settings>").getBytes());

		// brak magistrali do testu b: port pojawi sie dopiero z socat
		System.setProperty("gnu.io.rxtx.SerialPorts", new File(tmp, "ttyCV1").getPath());
		service = new UService();
		service.start();
		// ostrzezenie 21 z pierwszego skanowania, wyslane miedzy LoginMsg a dopisaniem aplikacji do listy, by przepadlo
		for (int i = 0; i < 150 && !warning(service.getLoginMsg(new LinkedList<SerializableDev>()), 21, true); i++)
			Thread.sleep(100);
		app = new App();
	}

	@AfterClass
	public static void stop() throws Exception {
		if (sot == null)
			return;
		service.end();
		service.join(15000);
		smtp.stop();
		ftp.stop();
		sot.close();
		if (socat != null) {
			standIn.close();
			socat.destroy();
			socat.waitFor();
		}
		delete(tmp);
	}

	@Test
	public void aNoCardIsWarnedUntilConfBringsIt() throws Exception {
		app.await(o -> warning(o, 2, true));
		card("SHOP", "secret");
		app.send(ApplicationCommand.CONF);
		app.await(o -> warning(o, 2, false));
		assertEquals("SHOP", Config.getAlias());
	}

	@Test
	public void bNoBusIsWarnedThenTheBusAndItsDevicesAreFound() throws Exception {
		app.await(o -> warning(o, 21, true));
		File devEnd = new File(tmp, "ttyCV0"), progEnd = new File(tmp, "ttyCV1");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + devEnd, "pty,raw,echo=0,link=" + progEnd).inheritIO().start();
		for (int i = 0; i < 50 && !(devEnd.exists() && progEnd.exists()); i++)
			Thread.sleep(100);
		standIn = new BusStandIn(devEnd.getPath());
		Thread t = new Thread(standIn);
		t.setDaemon(true);
		t.start();
		app.await(o -> warning(o, 21, false));
		// jeden mail o usunieciu ostrzezenia 21 (nadawca czeka 5 s)
		mail("alarms@shop.example");
		Thread.sleep(2000);
		assertEquals(1, smtp.getReceivedMessagesForDomain("alarms@shop.example").length);
		smtp.purgeEmailFromAllMailboxes();
		app.await(o -> log(o, 5));
		for (short addr = 1; addr <= 4; addr++) {
			final short a = addr;
			app.await(o -> o instanceof DevMsg && ((DevMsg) o).isAdd() && ((DevMsg) o).getDev().getTypeDev().getEAddr() == a);
		}
	}

	@Test
	public void cPassesAndAlarmsAreCountedAndLogged() throws Exception {
		standIn.command("alarm"); // sygnal bez przejscia: falszywy alarm przy nastepnym przejsciu
		Thread.sleep(4000);
		standIn.command("in");
		app.await(o -> log(o, 23));
		app.await(o -> o instanceof Stat && ((Stat) o).getIn() == 1 && ((Stat) o).getAlarms() == 0 && ((Stat) o).getFalarms() == 1);
		standIn.command("pass");
		Thread.sleep(1100);
		standIn.command("alarm"); // sygnal zaraz po przejsciu: alarm
		standIn.command("out");
		app.await(o -> log(o, 14));
		app.await(o -> o instanceof Stat && ((Stat) o).getOut() == 1 && ((Stat) o).getPass() == 1 && ((Stat) o).getAlarms() == 1);
		String day = new String(Files.readAllBytes(dayFile().toPath()));
		assertTrue(day, day.contains(";3;2;3;1\n") && day.contains(";3;2;3;0\n") && day.contains(";3;2;3;-1\n"));
		assertTrue(day, day.contains("\n23;") && day.contains("\n14;"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void dPerMinuteLogsSumThePasses() throws Exception {
		// minuta mija dla licznika PC10 magistrali (jak przy kolejnym odpytaniu magistrali)
		Field comms = BusSupervisor.class.getDeclaredField("comms"), devs = AbstractBus.class.getDeclaredField("devs");
		comms.setAccessible(true);
		devs.setAccessible(true);
		UtilityBus bus = ((Map<String, UtilityBus>) comms.get(service.getComms())).values().iterator().next();
		((PC10Dev) ((Map<Short, ?>) devs.get(bus)).get((short) 2)).updateLog(System.currentTimeMillis() + PC10Dev.LOGDELAY);
		Thread.sleep(1500);
		int in = 0, out = 0;
		for (String line : Files.readAllLines(dayFile().toPath()))
			if (line.startsWith("34;")) {
				in += Integer.parseInt(line.split(";")[5]);
				out += Integer.parseInt(line.split(";")[6]);
			}
		assertEquals(1, in);
		assertEquals(1, out);
	}

	@Test
	public void eDeviceErrorIsWarnedAndMailed() throws Exception {
		standIn.command("ev 3 16"); // blad nadajnika
		app.await(o -> warning(o, 39, true));
		MimeMessage m = mail("alarms@shop.example");
		assertEquals("New error occured:", m.getSubject());
	}

	@Test
	public void fAppGetsTheLogsByMail() throws Exception {
		app.send(ApplicationCommand.EMAIL);
		MimeMessage m = mail("logs@shop.example");
		BodyPart log = ((Multipart) m.getContent()).getBodyPart(1);
		assertTrue(log.getFileName().startsWith("SHOP_"));
		assertTrue(GreenMailUtil.getBody(log).contains(";3;2;3;1"));
	}

	@Test
	public void gAppGetsTheLogsByFtpNewerOnly() throws Exception {
		// plik starszego dnia jest juz na serwerze w tej samej wielkosci
		File old = new File("logs/SHOP/2020/01/01.ldf"), remote = new File(ftpHome, "counters/SHOP/2020/01/01.ldf");
		old.getParentFile().mkdirs();
		remote.getParentFile().mkdirs();
		Files.write(old.toPath(), "1;1577869200000;-1;-1;-1\n".getBytes());
		Files.copy(old.toPath(), remote.toPath());
		app.send(ApplicationCommand.FTP);
		app.await(o -> log(o, 24));
		File today = dayFile();
		assertTrue(new String(Files.readAllBytes(new File(ftpHome, "counters/SHOP/" + today.getParentFile().getParentFile().getName() + "/"
				+ today.getParentFile().getName() + "/" + today.getName()).toPath())).contains(";3;2;3;1"));
		String sent = new String(Files.readAllBytes(new File("logs/ftpsender.log").toPath()));
		assertFalse(sent, sent.contains("2020"));
	}

	@Test
	public void hWrongFtpPasswordIsWarned() throws Exception {
		card("SHOP", "wrong");
		app.send(ApplicationCommand.CONF);
		standIn.command("in"); // nowy log czeka na wysylke
		app.await(o -> o instanceof Stat && ((Stat) o).getIn() == 2);
		Thread.sleep(1000);
		app.send(ApplicationCommand.FTP);
		app.await(o -> warning(o, 25, true));
	}

	@Test
	public void iRemoteSupportReportsTheRefusal() throws Exception {
		app.send(ApplicationCommand.REMOTE_START);
		app.await(o -> o == ServiceCommand.REMOTE_CONN_ERROR);
	}

	@Test
	public void jAppLogsOutAndComesBack() throws Exception {
		// wylogowanie konczy tylko obsluge tej aplikacji: usluga przyjmuje kolejne
		app.send(ApplicationCommand.APP_LOGOUT);
		app.await(o -> o == App.END);
		app = new App();
		app.await(o -> o instanceof LoginMsg);
		app.send(ApplicationCommand.APP_LOGOUT);
		app = new App();
		app.await(o -> o instanceof LoginMsg && ((LoginMsg) o).getDevs().length == 4);
	}

	/** plik dnia biezacej karty */
	private static File dayFile() throws Exception {
		return LogDirUtils.mkFileFromDate(Config.getAlias(), new GregorianCalendar());
	}

	private static void card(String alias, String ftpPass) throws Exception {
		Card card = CardFactory.generateEmptyCard();
		card.setAlias(alias);
		SendingOptions so = card.getSendingOptions();
		so.setSendMail(true);
		so.setSendFtp(true);
		so.getMailInfo().getLogin().setHost("smtp.example:" + smtpPort);
		so.getMailInfo().getLogin().setUser("cvutility");
		so.getMailInfo().setDomain("shop.example");
		Mail logs = new Mail(), alarms = new Mail();
		logs.setMailAddr("logs@shop.example");
		logs.setSendLogs(true);
		alarms.setMailAddr("alarms@shop.example");
		alarms.getAlarms().addAll(Arrays.asList(21, 39));
		so.getMailInfo().getMails().addAll(Arrays.asList(logs, alarms));
		so.getFtpInfo().getLogin().setHost("ftp.example:" + ftpPort);
		so.getFtpInfo().getLogin().setUser("cv");
		so.getFtpInfo().getLogin().setPassword(ftpPass);
		so.getFtpInfo().setLocation("/counters");
		CardFactory.saveXMLCard(cardFile, card);
	}

	private static MimeMessage mail(String to) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (MimeMessage m : smtp.getReceivedMessages())
				if (m.getAllRecipients()[0].toString().equals(to))
					return m;
		throw new AssertionError("no mail to " + to);
	}

	private static boolean log(Object o, int id) {
		return o instanceof LogMessanger && !((LogMessanger) o).isWarning() && ((LogMessanger) o).getLog().getId() == id;
	}

	private static boolean warning(Object o, int id, boolean add) {
		if (o instanceof LoginMsg && add)
			for (Log l : ((LoginMsg) o).getWarnings())
				if (l.getId() == id)
					return true;
		return o instanceof LogMessanger && ((LogMessanger) o).isWarning() && ((LogMessanger) o).isAdd() == add
				&& ((LogMessanger) o).getLog().getId() == id;
	}

	private static boolean free(int port) {
		try (ServerSocket s = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				delete(c);
		f.delete();
	}

	/** aplikacja CV Utility: wszystko, co przyszlo od uslugi */
	private static class App extends Thread {
		static final Object END = new Object();
		final List<Object> got = new CopyOnWriteArrayList<Object>();
		final ObjectOutputStream out;
		final ObjectInputStream in;

		App() throws Exception {
			Socket s = null;
			for (int i = 0; s == null; i++) {
				try {
					s = new Socket(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 7331);
				} catch (Exception e) {
					if (i > 50)
						throw e;
					Thread.sleep(100);
				}
			}
			out = new ObjectOutputStream(s.getOutputStream());
			out.flush();
			in = new ObjectInputStream(s.getInputStream());
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				while (true)
					got.add(in.readObject());
			} catch (Exception e) {
				got.add(END);
			}
		}

		void send(Object o) throws Exception {
			out.writeObject(o);
			out.flush();
		}

		void await(Predicate<Object> p) throws Exception {
			for (int i = 0; i < 150; i++, Thread.sleep(100))
				for (Object o : got)
					if (p.test(o))
						return;
			StringBuilder sb = new StringBuilder("not received; got");
			for (Object o : got)
				sb.append(" ").append(o instanceof LogMessanger ? ((LogMessanger) o).getLog().save() : o);
			throw new AssertionError(sb.toString());
		}
	}
}
