package pl.soltara.cv.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import pl.soltara.cv.admin.gui.image.AdminImage;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.CardFactory;
import pl.soltara.cv.card.Login;
import pl.soltara.cv.card.Mail;
import pl.soltara.cv.card.MailInfo;
import pl.soltara.stubs.sot.SotStandIn;

/**
 * Zadania CV Admina przez jego wlasne klasy, jak je laczy CVAdmin.main (bez petli start()):
 * karta edytowana w GUI i zapisana, test FTP (Apache FtpServer), test SMTP z listem weryfikacyjnym
 * (GreenMail), numer CVU z SOT (zastepca serwera odmawia). Katalog roboczy: target/ z plikami z dist/.
 * Natywne okna komunikatow zamyka klikniecie w prawa polowe ich przyciskow (przycisk "Tak").
 */
public class CVAdminTest {

	private static final File DIST = new File(System.getProperty("basedir", "."), "../dist");

	private static CVAdmin admin;
	private static Display display;

	@BeforeClass
	public static void start() throws Exception {
		for (String f : new String[] {"Settings/cvadmin.xml", "Lang/utils_en.lng", "Lang/cvadmin_en.lng"}) {
			new File(f).getParentFile().mkdirs();
			Files.copy(new File(DIST, f).toPath(), new File(f).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		new File("Settings/cvadmin.cfg").delete();
		admin = new CVAdmin();
		display = admin.getShell().getDisplay();
		admin.getShell().setBounds(0, 0, 700, 500);
		admin.getShell().open();
		spin(300);
	}

	@Test
	public void cardEditedInGuiIsSavedAndReadBack() throws Exception {
		admin.loadDefault();
		type((Text) ((Group) find(admin.getShell(), Group.class, "Alias: ")).getChildren()[0], "shop01");
		type(textAfter("Name: "), "Soltara");
		File file = new File("cards", "shop01.mcc");
		file.getParentFile().mkdirs();
		admin.saveCard(file);

		Card card = CardFactory.loadXMLCard(file);
		assertEquals("shop01", card.getAlias());
		assertEquals("Soltara", card.getGlobal().getName());
		assertEquals(file.getAbsolutePath(), AdminConfig.getLastCardPath());
	}

	@Test
	public void ftpTestStoresTestFileInAliasFolder() throws Exception {
		final List<String> stored = new ArrayList<String>();
		final boolean[] windows = {false};
		int port = freePort();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("cv");
		user.setPassword("secret");
		user.setHomeDirectory(Files.createTempDirectory("ftp").toString());
		user.setAuthorities(List.of(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		factory.getFtplets().put("log", new DefaultFtplet() {
			public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws org.apache.ftpserver.ftplet.FtpException {
				if (request.getCommand().equals("STOR"))
					stored.add(request.getArgument());
				if (request.getCommand().equals("SYST") && windows[0]) {
					session.write(new DefaultFtpReply(215, "Windows_NT"));
					return FtpletResult.SKIP;
				}
				return FtpletResult.DEFAULT;
			}
		});
		FtpServer server = factory.createServer();
		server.start();
		try {
			admin.loadDefault();
			admin.getCard().setAlias("shop01");
			click(find(admin.getShell(), Button.class, "Send by FTP"));
			Login login = admin.getCard().getSendingOptions().getFtpInfo().getLogin();
			login.setHost("localhost:" + port);
			login.setUser("cv");
			login.setPassword("secret");
			admin.getCard().getSendingOptions().getFtpInfo().setLocation("logs");

			answerDialogs(() -> admin.test(CVAdmin.FTP), null);
			assertEquals(List.of("logs/shop01/test.txt"), stored);
			assertEquals("FTP and Sending tabs show the passed test", List.of(AdminImage.IMG_OK, AdminImage.IMG_OK), icons("Test FTP"));

			windows[0] = true;
			answerDialogs(() -> admin.test(CVAdmin.FTP), null);
			assertEquals("logs\\shop01\\test.txt", stored.get(1));

			login.setPassword("wrong");
			answerDialogs(() -> admin.test(CVAdmin.FTP), null);
			assertEquals(2, stored.size());
			Image error = display.getSystemImage(SWT.ICON_ERROR);
			assertEquals(List.of(error, error), icons("Test FTP"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void smtpTestSendsVerificationMail() throws Exception {
		int port = freePort();
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.setUser("cv@shop.example", "cv", "secret");
		mail.start();
		try {
			admin.loadDefault();
			admin.getCard().setAlias("shop01");
			click(find(admin.getShell(), Button.class, "Send by e-mail"));
			MailInfo info = admin.getCard().getSendingOptions().getMailInfo();
			type(textAfter("Server (host[:port])"), "localhost:" + port);
			info.getLogin().setUser("cv");
			info.getLogin().setPassword("secret");
			info.setDomain("shop.example");
			info.setReqAuth(true);
			Mail boss = new Mail();
			boss.setMailAddr("boss@shop.example");
			info.getMails().add(boss);

			answerDialogs(() -> admin.test(CVAdmin.SMTP), (Shell input) -> {
				((Combo) find(input, Combo.class, null)).setText("it@shop.example");
				click(find(input, Button.class, "OK"));
			});
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			MimeMessage msg = mail.getReceivedMessages()[0];
			assertEquals("it@shop.example", msg.getAllRecipients()[0].toString());
			assertEquals("cv@shop.example", msg.getFrom()[0].toString());
			assertEquals("CV Admin: verification mail", msg.getSubject());
			assertTrue(GreenMailUtil.getBody(msg).contains("Alias: shop01"));
			assertEquals(List.of(AdminImage.IMG_OK, AdminImage.IMG_OK), icons("Test SMTP"));

			type(textAfter("Server (host[:port])"), "LOCALHOST:" + port);
			assertTrue("an edited SMTP setting is untested again: saving asks",
					answerDialogs(() -> admin.saveCard(new File("cards", "mail.mcc")), null) > 0);
		} finally {
			mail.stop();
		}
	}

	@Test
	public void cvuRequestIsRefusedAndCardKept() throws Exception {
		RecordingSot sot = new RecordingSot();
		List<String> asked = sot.asked;
		int port = freePort();
		sot.open(port);
		System.setProperty("sot.host", "localhost");
		System.setProperty("sot.port", String.valueOf(port));
		try {
			admin.loadDefault();
			Card card = admin.getCard();
			card.setAlias("shop01");
			type(textAfter("Name: "), "not saved");
			Button logIn = (Button) find(admin.getShell(), Button.class, "Log in");
			Control[] fields = ((Composite) logIn.getParent().getChildren()[1]).getChildren();
			((Text) fields[1]).setText("tech");
			((Text) fields[3]).setText("secret");
			int clicks = answerDialogs(() -> {
				click(logIn);
				for (int i = 0; i < 100 && asked.isEmpty(); i++)
					spin(50);
			}, null);

			assertEquals(List.of("tech shop01 secret"), asked);
			assertTrue("the refusal is shown", clicks > 0);
			assertSame(card, admin.getCard());
			assertEquals("not saved", card.getGlobal().getName());
			assertEquals("", card.getSot().getCvu());
		} finally {
			System.clearProperty("sot.host");
			System.clearProperty("sot.port");
			sot.close();
		}
	}

	/** Zastepca serwera SOT, ktory zapamietuje, o co go pytano (eksportowany obiekt musi byc publiczny). */
	public static class RecordingSot extends SotStandIn {
		final List<String> asked = new ArrayList<String>();

		public String generateSerial(String serverHostname, String clientHostname, String clientMac) {
			asked.add(serverHostname + " " + clientHostname + " " + clientMac);
			return super.generateSerial(serverHostname, clientHostname, clientMac);
		}
	}

	/**
	 * Wykonuje job; w tym czasie klika natywne okna, a okno SWT (wybor adresu) przekazuje do input.
	 * @return ile razy trzeba bylo kliknac (0: zadne okno nie czekalo na odpowiedz)
	 */
	private static int answerDialogs(Runnable job, final java.util.function.Consumer<Shell> input) {
		final boolean[] done = {false};
		final Rectangle b = admin.getShell().getBounds();
		final int[] y = {0, 0};
		display.timerExec(500, new Runnable() {
			public void run() {
				if (done[0]) return;
				for (Shell s : display.getShells()) {
					if (s != admin.getShell() && s.isVisible() && input != null) {
						input.accept(s);
						return;
					}
				}
				post(SWT.MouseMove, b.x + b.width / 2 + 20, b.y + b.height / 2 + y[0]);
				post(SWT.MouseDown, b.x + b.width / 2 + 20, b.y + b.height / 2 + y[0]);
				post(SWT.MouseUp, b.x + b.width / 2 + 20, b.y + b.height / 2 + y[0]);
				y[0] = (y[0] + 8) % 120;
				y[1]++;
				display.timerExec(150, this);
			}
		});
		try {
			job.run();
		} finally {
			done[0] = true;
		}
		return y[1];
	}

	private static Text textAfter(String label) {
		Control l = find(admin.getShell(), Label.class, label);
		List<Control> siblings = List.of(l.getParent().getChildren());
		return (Text) siblings.get(siblings.indexOf(l) + 1);
	}

	private static void post(int type, int x, int y) {
		Event e = new Event();
		e.type = type;
		e.x = x;
		e.y = y;
		e.button = 1;
		display.post(e);
	}

	private static Control find(Composite root, Class<?> type, String text) {
		for (Control c : children(root)) {
			if (type.isInstance(c) && (text == null || text.equals(c instanceof Button ? ((Button) c).getText()
					: c instanceof Label ? ((Label) c).getText() : c instanceof Group ? ((Group) c).getText() : null)))
				return c;
			if (c instanceof Composite) {
				Control found = find((Composite) c, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Ikony wyniku testu: etykiety tuz za przyciskami testu (zakladka serwera i zakladka wysylania). */
	private static List<Image> icons(String button) {
		List<Image> icons = new ArrayList<Image>();
		collect(admin.getShell(), button, icons);
		return icons;
	}

	private static void collect(Composite root, String button, List<Image> icons) {
		Control[] children = children(root);
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Button && button.equals(((Button) children[i]).getText()))
				icons.add(((Label) children[i + 1]).getImage());
			if (children[i] instanceof Composite) collect((Composite) children[i], button, icons);
		}
	}

	/** Na GTK ExpandBar nie zwraca swoich kontrolek w getChildren(). */
	private static Control[] children(Composite root) {
		if (!(root instanceof ExpandBar)) return root.getChildren();
		ExpandItem[] items = ((ExpandBar) root).getItems();
		Control[] controls = new Control[items.length];
		for (int i = 0; i < items.length; i++)
			controls[i] = items[i].getControl();
		return controls;
	}

	private static void type(Text text, String s) {
		text.setText(s);
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	private static void click(Control button) {
		if ((button.getStyle() & SWT.CHECK) != 0) ((Button) button).setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static void spin(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
