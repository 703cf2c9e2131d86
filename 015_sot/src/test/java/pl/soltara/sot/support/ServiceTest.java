package pl.soltara.sot.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.soltara.helper.Helper;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.sot.support.config.ServiceConfig;
import pl.soltara.sot.support.gui.LoginFrame;
import pl.soltara.sot.support.gui.ServiceGUISupervisor;
import pl.soltara.sot.support.gui.comps.ServiceChat;
import pl.soltara.sot.support.gui.meconfig.GUISupervisor;
import pl.soltara.sot.support.gui.meconfig.StandardBtnPanel;
import pl.soltara.sot.support.images.MecoImage;
import pl.soltara.stubs.sot.SotStandIn;
import pl.soltara.uberserial.SerialNbrDialog;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.Enigma;

/**
 * Panel serwisanta zza okna klucza (tak jak Service.main po sprawdzeniu klucza): okno logowania,
 * a po zalogowaniu w serwerze (endLogin) z menu listy klientow: ustawienia, informacja o wersji i pomoc.
 * Katalog roboczy: target/ z plikami z dist/.
 */
public class ServiceTest {

	private static final File DIST = new File(System.getProperty("basedir", "."), "../dist");
	private static final String TITLE = "COT Service Panel v. 01.00.00 ";

	private static ServiceGUISupervisor supervisor;

	@BeforeClass
	public static void start() throws Exception {
		for(String f : new String[] {"Settings/sot_as.xml", "Lang/mc_kernel_en.lng", "Lang/utils_en.lng", "Lang/comm_en.lng",
				"Lang/sot_ac_en.lng", "Lang/sot_as_en.lng", "Lang/sot_reports_en.lng"}) {
			new File(f).getParentFile().mkdirs();
			Files.copy(new File(DIST, f).toPath(), new File(f).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Path help = new File(DIST, "Help").toPath();
		try(Stream<Path> files = Files.walk(help)) {
			for(Path p : (Iterable<Path>)files::iterator) {
				File to = new File("Help", help.relativize(p).toString());
				if(p.toFile().isDirectory()) to.mkdirs();
				else Files.copy(p, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		new File("Settings/sot_as.cfg").delete();
		ServiceConfig.init("COT Service Panel", "sot_as", new File("Settings", "sot_as.xml"), new MecoImage());
	}

	@After
	public void close() throws Exception {
		for(Window w : Window.getWindows())
			SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	public void loginWindowSavesLoginAndPassword() throws Exception {
		LoginFrame login = new LoginFrame();
		Thread main = new Thread(login::login);
		main.start();
		logIn("jan");
		main.join(5000);
		assertTrue(login.isOk());
		Properties saved = saved();
		assertEquals("jan", Enigma.deCode(saved.getProperty("login")));
		assertEquals("tajne", Enigma.deCode(saved.getProperty("password")));
	}

	@Test
	public void settingsWindowSavesTheSettings() throws Exception {
		JFrame main = mainWindow();
		SwingUtilities.invokeLater(menuButton(main, MecoImage.M_CONFIGURE)::doClick);
		JDialog dlg = waitForWindow(JDialog.class, null);
		assertEquals(8000, ServiceConfig.getStartPort());
		assertTrue(ServiceConfig.isToolBar());
		SwingUtilities.invokeAndWait(() -> {
			find(dlg, JCheckBox.class, c -> c.getText().equals("Show the toolbar: ")).get(0).doClick();
			button(dlg, "OK").doClick();
		});
		assertFalse(dlg.isVisible());
		assertFalse(ServiceConfig.isToolBar());
		assertEquals("false", saved().getProperty("toolbar"));
		assertEquals("8000", saved().getProperty("startport"));
	}

	@Test
	public void versionBoxShowsTheVersion() throws Exception {
		JFrame main = mainWindow();
		SwingUtilities.invokeLater(menuButton(main, MecoImage.M_INFO)::doClick);
		JDialog dlg = waitForWindow(JDialog.class, TITLE);
		SwingUtilities.invokeAndWait(button(dlg, "OK")::doClick);
		assertFalse(dlg.isVisible());
	}

	@Test
	public void helpShowsTheManualOfThePanel() throws Exception {
		JFrame main = mainWindow();
		SwingUtilities.invokeAndWait(menuButton(main, MecoImage.M_HELP)::doClick);
		Helper helper = waitForWindow(Helper.class, null);
		JTree tree = find(helper, JTree.class, c -> true).get(0);
		assertEquals("SOT Service Panel", tree.getModel().getRoot().toString());
	}

	@Test
	public void deviceWindowButtonsAreTranslated() throws Exception {
		Container panel = (Container)new StandardBtnPanel(null).getPanel();
		for(String text : new String[] {"Connect", "Log out", "Exit"})
			assertEquals(text, 1, find(panel, JButton.class, c -> text.equals(c.getText())).size());
	}

	@Test
	public void panelSignsInToTheServer() throws Exception {
		SotStandIn sot = new SotStandIn();
		int port;
		try(ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		sot.open(port);
		Files.write(new File("Settings/settings.cfg").toPath(),
				("<settings><connection host=\"localhost\" port=\"" + port + "\"/></settings>").getBytes());
		ServiceConfig.setLogin("nobody");
		Constructor<Service> panel = Service.class.getDeclaredConstructor();
		panel.setAccessible(true);
		Service service = panel.newInstance();
		new Thread(service::connect).start();
		// nieznany login: blad i znow okno logowania
		JDialog error = waitForWindow(JDialog.class, "Error");
		SwingUtilities.invokeLater(button(error, "OK")::doClick);
		logIn("technician");
		JFrame main = waitForWindow(JFrame.class, TITLE);
		// wylogowanie: znow okno logowania
		SwingUtilities.invokeLater(button(main, "Log out")::doClick);
		logIn("technician");
		waitForWindow(JFrame.class, TITLE);
		service.closeConnection();
		sot.close();
	}

	@Test
	public void keyDialogClosedByItsCloseBoxIsCancel() throws Exception {
		SerialNbrDialog dialog = new SerialNbrDialog(MeconfigSettings.APP_PREFIKS, AbstractConfig.getLang());
		boolean[] ok = {true};
		Thread main = new Thread(() -> ok[0] = dialog.validateKey(null, null));
		main.start();
		JFrame frame = waitForWindow(JFrame.class, AbstractConfig.getLangKey("utils_serial"));
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		main.join(5000);
		assertFalse(main.isAlive());
		assertFalse(ok[0]);
	}

	/** Okno listy klientow, jak po zalogowaniu w serwerze: Service.connect() i odpowiedz serwera. */
	private static JFrame mainWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ServiceChat chat = new ServiceChat();
			supervisor = new ServiceGUISupervisor(null, new GUISupervisor(chat), chat);
			supervisor.startLogin(ServiceGUISupervisor.SERVER_LOGIN);
			supervisor.endLogin(ServiceGUISupervisor.SERVER_LOGIN);
		});
		return waitForWindow(JFrame.class, TITLE);
	}

	/** wypelnia okno logowania i zatwierdza */
	private static void logIn(String login) throws Exception {
		JFrame frame = waitForWindow(JFrame.class, "Log in to the service centre");
		List<JTextField> fields = find(frame, JTextField.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText(login);
			fields.get(1).setText("tajne");
			button(frame, "OK").doClick();
		});
	}

	private static Properties saved() throws Exception {
		Properties p = new Properties();
		try(FileReader in = new FileReader("Settings/sot_as.cfg")) {
			p.load(in);
		}
		return p;
	}

	private static AbstractButton menuButton(Container root, Object icon) {
		return find(root, JButton.class, c -> c.getIcon() == icon).get(0);
	}

	private static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, c -> text.equals(c.getText())).get(0);
	}

	private static <T extends Window> T waitForWindow(Class<T> type, String title) throws Exception {
		List<T> found = new ArrayList<>();
		waitFor(() -> {
			for(Window w : Window.getWindows())
				if(type.isInstance(w) && w.isShowing() && (title == null || title.equals(w instanceof Frame
						? ((Frame)w).getTitle() : ((JDialog)w).getTitle())))
					found.add(type.cast(w));
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while(!cond.call()) {
			assertTrue("timeout", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> cond) {
		List<T> found = new ArrayList<>();
		for(Component c : root.getComponents()) {
			if(type.isInstance(c) && cond.test(type.cast(c))) found.add(type.cast(c));
			if(c instanceof Container) found.addAll(find((Container)c, type, cond));
		}
		return found;
	}
}
