package pl.soltara.cv.utility.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pl.soltara.communication.dev.SerializableDev;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.CardFactory;
import pl.soltara.cv.card.Device;
import pl.soltara.cv.logs.ApplicationCommand;
import pl.soltara.cv.logs.DayStats;
import pl.soltara.cv.logs.DevMsg;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.LogMessanger;
import pl.soltara.cv.logs.LoginMsg;
import pl.soltara.cv.logs.ServiceCommand;
import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utils.SocketHandler;
import pl.soltara.helper.Helper;
import pl.soltara.sot.net.messages.bus.NetMenuMessage;
import pl.soltara.utils.JMultilineLabel;

/**
 * CV Utility tak, jak go uruchamia uzytkownik (UApp.main), przed usluga udawana przez test na
 * 127.0.0.1:7331 (stale gniazdo programu). Testy ida po kolei: a01 uruchamia program, a14 go konczy.
 * Katalog roboczy: target/ z plikami z dist/ i wizytowkami zrobionymi przez test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UAppTest {

	private static final File DIST = new File(System.getProperty("basedir", "."), "../dist");
	private static final String TITLE = "CounterView - Utility";

	private static FakeService service;

	@BeforeClass
	public static void files() throws Exception {
		System.setProperty("user.home", new File("home").getAbsolutePath()); // blokada JUnique
		List<String> files = new ArrayList<>(Arrays.asList("Settings/cvutility.xml", "Img/Utility.png"));
		new File("Lang").mkdirs();
		for (String p : new String[] {"mc_kernel", "utils", "comm", "mecounter", "sot_ac", "sot_reports"}) {
			files.add("Lang/" + p + "_en.lng");
			// drugi jezyk do wyboru w ustawieniach
			Files.write(new File("Lang", p + "_pl.lng").toPath(), ("app:" + p + "\nlang:pl\nlanguage:Polski\n"
					+ (p.equals("mecounter") ? "frame_events=Zdarzenia\n" : "")).getBytes());
		}
		try (Stream<Path> help = Files.walk(new File(DIST, "Help").toPath())) {
			help.filter(Files::isRegularFile).forEach(p -> files.add(DIST.toPath().relativize(p).toString()));
		}
		for (String f : files) {
			new File(f).getParentFile().mkdirs();
			Files.copy(new File(DIST, f).toPath(), new File(f).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		new File("cards").mkdirs();
		card("cards/shop.mcc", "Shop One", "Cracow");
		card("cards/other.mcc", "Shop Two", "Gdansk");
		Files.write(new File("cards/broken.inf").toPath(), "not a card".getBytes());
		Properties cfg = new Properties();
		cfg.setProperty("cardName", new File("cards/shop.mcc").getAbsolutePath());
		cfg.setProperty("language", "en");
		try (FileOutputStream out = new FileOutputStream("Settings/utility.cfg")) {
			cfg.store(out, null);
		}
	}

	/** Wizytowka bez numeru CVU (ten daje tylko serwer licencji); urzadzenie 2 z opisem stanow. */
	private static void card(String file, String name, String city) throws Exception {
		Card card = CardFactory.generateEmptyCard();
		card.getLocal().setName(name);
		card.getLocal().getContact().setCity(city);
		card.getSendingOptions().setSendMail(true);
		Device dev = new Device();
		dev.setAddr(2);
		dev.setHighState("door open");
		dev.setLowState("door closed");
		card.getShopInfo().getDevices().add(dev);
		CardFactory.saveXMLCard(new File(file), card);
	}

	@Test
	public void a01_warnsWhileTheServiceIsDownThenAttaches() throws Exception {
		new Thread(() -> UApp.main(new String[0])).start();
		JDialog wrn = window(JDialog.class, "Error");
		waitFor(() -> labels(wrn).contains("The CV - Utility service is not running."));

		service = new FakeService();
		JFrame frame = window(JFrame.class, TITLE);
		waitFor(() -> !wrn.isShowing());
		waitFor(() -> events(frame).stream().anyMatch(e -> e.endsWith("CV Utility service started")));
	}

	@Test
	public void a03_trayMenuSendsTheLogsNow() throws Exception {
		gui().sendEMail();
		gui().sendFTP();
		service.expect(ApplicationCommand.EMAIL);
		service.expect(ApplicationCommand.FTP);
	}

	@Test
	public void a04_showsLiveEventsAndStats() throws Exception {
		long t = System.currentTimeMillis();
		service.send(new LogMessanger(new Log(t, (short) 3, (short) 4, 1, (byte) 14)));
		service.send(new LogMessanger(new Log(t, (short) 3, (short) 2, 1, (byte) 49)));
		Stat stat = new Stat(t);
		for (int id : new int[] {Stat.STAT_IN, Stat.STAT_IN, Stat.STAT_OUT, Stat.STAT_PASS, Stat.STAT_ADDALARM, Stat.STAT_ADDBUS})
			stat.stat(id);
		service.send(stat);

		JFrame frame = gui().getFrame();
		waitFor(() -> events(frame).stream().anyMatch(e -> e.endsWith("[3:4]  Alarm at a pass")));
		// stan 01 odbiornika opisuje wizytowka
		assertTrue(events(frame).get(0).endsWith("[3:2]  door open"));
		waitFor(() -> labels(frame).contains("|2| / |1|1|1| / |0|1|"));
	}

	@Test
	public void a05_showsWarningsWithTheirHints() throws Exception {
		Log busLost = new Log(System.currentTimeMillis(), (short) 3, (short) -1, 256, (byte) 10);
		service.send(new LogMessanger(busLost, true));
		JDialog dlg = window(JDialog.class, "Warnings");
		waitFor(() -> labels(dlg).contains("Bus connection lost"));
		onEdt(() -> button(dlg, "Solution").doClick());
		JTextArea hint = find(dlg, JTextArea.class, c -> true).get(0);
		assertEquals("The bus stopped answering. Check the cable and the power of the converter.", hint.getText());
		assertTrue(hint.isShowing());

		// wskaznik myszy stoi nad przyciskiem ostrzezen, gdy usluga odwoluje ostrzezenie
		onEdt(() -> button(gui().getFrame(), "Warnings").getModel().setRollover(true));
		service.send(new LogMessanger(busLost, false));
		waitFor(() -> !dlg.isShowing());
		waitFor(() -> find(gui().getFrame(), AbstractButton.class, b -> "Warnings".equals(b.getText())).isEmpty());
	}

	@Test
	public void a06_showsTodaysTrafficPerHour() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 20);
		DayStats ds = new DayStats();
		ds.addPass(c.getTimeInMillis(), 3);
		ds.addInOut(c.getTimeInMillis(), 4, 2);
		service.client.write(ds, true);

		JTable table = find(gui().getFrame(), JTable.class, t -> true).get(0);
		waitFor(() -> table.getRowCount() == 1);
		assertEquals(Arrays.asList("10:00  - 11:00", 3, 3), Arrays.asList(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)));
		assertTrue(labels(gui().getFrame()).contains("|Total:|Passes : 3|People in : 3|"));
	}

	@Test
	public void a07_listsTheDevicesOfEachBus() throws Exception {
		service.send(new DevMsg(new SerializableDev("/dev/ttyS0", (short) 2, "3;2;0;pi;PC10 v.2.3 - people counter"), true));
		waitFor(() -> labels(gui().getFrame()).contains("|PC10 v.2.3 - people counter|Version: 2.3|Type: People counter|"));
		service.send(new DevMsg("/dev/ttyS0"));
		waitFor(() -> !labels(gui().getFrame()).contains("PC10"));
	}

	@Test
	public void a08_remoteSupportNeedsTheCvuNumberAndShowsARefusal() throws Exception {
		JFrame frame = gui().getFrame();
		onEdt(() -> tabs(frame).setSelectedIndex(2));
		waitFor(() -> find(frame, JMultilineLabel.class, l -> l.getText().startsWith("Remote service needs a registered program")).size() == 1);

		// zza bramki: to, co robi przycisk "Start remote service" zarejestrowanego programu
		onEdt(() -> gui().getRemote().onConnect());
		service.expect(ApplicationCommand.REMOTE_START);
		service.send(ServiceCommand.REMOTE_ERR_REFUSED);
		JOptionPane pane = waitForPane();
		assertEquals("The service centre refused the connection.", pane.getMessage());
		onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	@Test
	public void a09_meConfigViewAsksTheServiceForTheDevices() throws Exception {
		JFrame frame = gui().getFrame();
		onEdt(() -> tabs(frame).setSelectedIndex(2));
		onEdt(() -> button(frame, "Devices").doClick());
		service.expect(ApplicationCommand.START_MECONFIG);
		service.send(new NetMenuMessage("/dev/ttyS0", (short) 2, "3;2;0;pi;PC10 v.2.3 - people counter",
				Arrays.asList("&cnt;w;5;0;65535;1", "?^Passes in[cnt;d;1]")));
		waitFor(() -> labels(frame).contains("|PC10|Version: 2.3|Type: People counter|"));
		onEdt(() -> button(frame, "Remote service").doClick());
		service.expect(ApplicationCommand.STOP_MECONFIG);
	}

	@Test
	public void a10_settingsAreSavedAndSentToTheService() throws Exception {
		JFrame frame = gui().getFrame();
		onEdt(() -> tabs(frame).setSelectedIndex(3));
		onEdt(() -> {
			languages(frame).setSelectedItem("Polski <pl>");
			button(frame, "Start with the system").doClick();
			button(frame, "Apply").doClick();
		});
		service.expect(ApplicationCommand.CONF);
		assertEquals("pl", saved().getProperty("language"));
		assertEquals("true", saved().getProperty("startOnStartUp"));
		assertEquals("Zdarzenia", tabs(frame).getTitleAt(0));

		onEdt(() -> button(frame, "Defaults").doClick());
		assertEquals("false", saved().getProperty("startOnStartUp"));
		onEdt(() -> {
			languages(frame).setSelectedItem("English <en>");
			button(frame, "Apply").doClick();
		});
		service.expect(ApplicationCommand.CONF);
		assertEquals("en", saved().getProperty("language"));
	}

	@Test
	public void a12_changesTheCardAndKeepsItWhenTheNewOneIsBroken() throws Exception {
		JFrame frame = gui().getFrame();
		onEdt(() -> tabs(frame).setSelectedIndex(3));
		onEdt(() -> find(frame, JTabbedPane.class, c -> true).get(1).setSelectedIndex(1)); // wizytowka
		chooseCard(frame, "cards/other.mcc");
		service.expect(ApplicationCommand.CONF);
		waitFor(() -> labels(frame).contains("|<html><b>Shop Two</b></html>|") && labels(frame).contains("|City:  Gdansk|"));

		chooseCard(frame, "cards/broken.inf");
		service.expect(ApplicationCommand.CONF);
		assertTrue(labels(frame).contains("|<html><b>Shop Two</b></html>|") && labels(frame).contains("|City:  Gdansk|"));
		assertEquals(new File("cards/other.mcc").getAbsolutePath(), saved().getProperty("cardName"));
	}

	@Test
	public void a13_showsTheVersionAndTheManual() throws Exception {
		JFrame frame = gui().getFrame();
		onEdt(() -> tabs(frame).setSelectedIndex(4));
		assertTrue(labels(frame).contains("CounterView - Utility v. 01.00.00"));
		onEdt(() -> tabs(frame).setSelectedIndex(5));
		Helper helper = window(Helper.class, null);
		assertEquals("CV Utility", find(helper, JTree.class, c -> true).get(0).getModel().getRoot().toString());
		onEdt(helper::dispose);
	}

	@Test
	public void a14_reconnectsWhenTheServiceDropsAndExits() throws Exception {
		Utility old = gui();
		service.client.end();
		waitFor(() -> gui() != null && gui() != old && gui().getFrame().isShowing());
		assertFalse(old.getFrame().isShowing());

		int[] exit = {-1};
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			SwingUtilities.invokeLater(() -> button(gui().getFrame(), "Exit").doClick());
			service.expect(ApplicationCommand.APP_LOGOUT);
			waitFor(() -> exit[0] == 0);
		} finally {
			System.setSecurityManager(null);
		}
	}

	private static void chooseCard(JFrame frame, String file) throws Exception {
		SwingUtilities.invokeLater(() -> button(frame, "Change the card...").doClick());
		JDialog dlg = window(JDialog.class, "Open");
		JFileChooser chooser = find(dlg, JFileChooser.class, c -> true).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(new File(file).getAbsoluteFile());
			chooser.approveSelection();
		});
	}

	/** Kontroler programu w biezacym polaczeniu z usluga. */
	private static Utility gui() {
		try {
			Field f = UApp.class.getDeclaredField("gui");
			f.setAccessible(true);
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof UApp && t.isAlive())
					return (Utility) f.get(t);
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Properties saved() throws IOException {
		Properties p = new Properties();
		try (FileReader in = new FileReader("Settings/utility.cfg")) {
			p.load(in);
		}
		return p;
	}

	@SuppressWarnings("rawtypes")
	private static JComboBox languages(Container frame) {
		return find(frame, JComboBox.class, c -> c.getItemCount() > 0 && "English <en>".equals(c.getItemAt(0))).get(0);
	}

	private static JTabbedPane tabs(Container frame) {
		return find(frame, JTabbedPane.class, c -> true).get(0);
	}

	/** Teksty listy zdarzen, jak je rysuje lista (od najnowszego). */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static List<String> events(JFrame frame) throws Exception {
		JList list = find(frame, JList.class, l -> l.getModel().getClass().getSimpleName().equals("EventListModel")).get(0);
		return onEdt(() -> {
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < list.getModel().getSize(); i++)
				rows.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
			return rows;
		});
	}

	/** Teksty wszystkich etykiet okna po kolei, rozdzielone "|". */
	private static String labels(Container root) {
		return "|" + find(root, JLabel.class, l -> l.getText() != null && !l.getText().isEmpty()).stream().map(JLabel::getText).collect(Collectors.joining("|")) + "|";
	}

	private static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()).get(0);
	}

	private static JOptionPane waitForPane() throws Exception {
		List<JOptionPane> panes = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					panes.addAll(find(w, JOptionPane.class, p -> true));
			return !panes.isEmpty();
		});
		return panes.get(0);
	}

	private static <T extends Window> T window(Class<T> type, String title) throws Exception {
		List<T> found = new ArrayList<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && (title == null
						|| (w instanceof Frame ? ((Frame) w).getTitle() : ((JDialog) w).getTitle()).startsWith(title)))
					found.add(type.cast(w));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeLater(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	private static void onEdt(Runnable run) throws Exception {
		onEdt(Executors.callable(run));
	}

	private static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.call()) {
			assertTrue("timeout", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> cond) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && cond.test(type.cast(c)))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type, cond));
		}
		return found;
	}

	/** Usluga od strony aplikacji: kazde polaczenie dostaje LoginMsg, odebrane obiekty ida do kolejki. */
	private static class FakeService extends Thread {
		private final ServerSocket server = new ServerSocket(7331, 50, InetAddress.getByName("127.0.0.1"));
		private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
		private volatile SocketHandler client;

		FakeService() throws IOException {
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				while (true) {
					SocketHandler h = new SocketHandler() {
						protected void resolve(Object o) {
							received.add(o);
						}
					};
					h.connect(server.accept());
					h.write(new LoginMsg(Arrays.asList(new Log((byte) 1)), new LinkedList<Log>(), new Stat(System.currentTimeMillis()),
							new LinkedList<SerializableDev>()));
					h.start();
					client = h;
				}
			} catch (IOException e) {
			}
		}

		void send(Object o) throws Exception {
			waitFor(() -> client != null);
			client.write(o);
		}

		/** Czeka na polecenie aplikacji, pomija wiadomosci MeConfig (NetMessage). */
		void expect(ApplicationCommand cmd) throws InterruptedException {
			Object o;
			do {
				o = received.poll(10, TimeUnit.SECONDS);
			} while (o != null && o != cmd && !(o instanceof ApplicationCommand));
			assertEquals(cmd, o);
		}
	}
}
