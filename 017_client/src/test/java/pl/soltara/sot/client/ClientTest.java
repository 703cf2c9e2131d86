package pl.soltara.sot.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pl.soltara.sot.client.config.ClientConfig;
import pl.soltara.sot.client.gui.comps.ConnectComposite;
import pl.soltara.sot.client.gui.comps.DevsListComposite;
import pl.soltara.stubs.sot.SotStandIn;
import pl.soltara.utils.config.AbstractConfig;

/**
 * Klient zza okna klucza (tak jak Client.main po sprawdzeniu klucza): okno, pusta magistrala,
 * zmiana jezyka i odmowa logowania przez serwer SOT. Katalog roboczy: target/ z plikami z dist/.
 * Odmowa na koncu (NAME_ASCENDING): jej okno komunikatu zostaje otwarte.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest {

	private static final File DIST = new File(System.getProperty("basedir", "."), "../dist");

	private static File ttyDir;
	private static Process socat;
	private static FileInputStream busEnd;
	private static SotStandIn sotServer;
	private static Thread swtThread;
	private static Display display;

	@BeforeClass
	public static void start() throws Exception {
		Files.write(new File("hosts").toPath(), "127.0.0.1 sot-server.example\n".getBytes("UTF-8"));
		System.setProperty("jdk.net.hosts.file", new File("hosts").getAbsolutePath());
		for(String f : new String[] {"Lang/utils_en.lng", "Lang/sot_ac_en.lng", "Lang/sot_reports_en.lng", "Lang/comm_en.lng",
				"Settings/sot_ac.xml"}) {
			new File(f).getParentFile().mkdirs();
			Files.copy(new File(DIST, f).toPath(), new File(f).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		for(String app : new String[] {"utils", "sot_ac", "sot_reports", "comm"})
			Files.write(new File("Lang/" + app + "_pl.lng").toPath(), ("app:" + app + "\nlang:pl\nlanguage:Polski\n"
					+ "sot_ac_startService=Rozpocznij serwis\nsot_ac_about=O programie\n").getBytes("UTF-8"));
		new File("Settings/sot_ak.cfg").delete();

		// zastepca serwera SOT: odmawia kazdego logowania
		int port;
		try(ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		sotServer = new SotStandIn();
		sotServer.open(port);
		Files.write(new File("Settings/settings.cfg").toPath(), ("<settings><connection host=\"sot-server.example\" port=\""
				+ port + "\"/></settings>").getBytes("UTF-8"));

		// pusta magistrala: drugi koniec pary pty, na ktorym nic nie odpowiada
		ttyDir = Files.createTempDirectory("ttySOT").toFile();
		File devEnd = new File(ttyDir, "ttyS0"), progEnd = new File(ttyDir, "ttyS1");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + devEnd, "pty,raw,echo=0,link=" + progEnd).inheritIO().start();
		waitFor(() -> devEnd.exists() && progEnd.exists());
		busEnd = new FileInputStream(devEnd);
		System.setProperty("gnu.io.rxtx.SerialPorts", progEnd.getPath());

		ClientConfig.init("MeConfig Remote Client", "sot_ac", new File("Settings", "sot_ac.xml"));
		Constructor<Client> ctor = Client.class.getDeclaredConstructor();
		ctor.setAccessible(true);
		Client client = ctor.newInstance();
		Method start = Client.class.getDeclaredMethod("start");
		start.setAccessible(true);
		start.invoke(client);
		swtThread = (Thread)client.getGUISupervisor();
		waitFor(() -> (display = Display.findDisplay(swtThread)) != null);
		waitFor(() -> ui(() -> display.getShells().length > 0 && display.getShells()[0].isVisible()));
	}

	@AfterClass
	public static void stop() throws Exception {
		sotServer.close();
		busEnd.close();
		socat.destroy();
		socat.waitFor();
		for(File f : ttyDir.listFiles())
			f.delete();
		ttyDir.delete();
	}

	@Test
	public void aWindowOpensWithItsPanels() throws Exception {
		assertEquals("MeConfig Remote Client v. 01.00.00 ", ui(() -> shell().getText()));
		assertEquals(1, (int)ui(() -> find(shell(), Button.class, b -> b.getText().equals("Start remote service")).size()));
		assertEquals(1, (int)ui(() -> find(shell(), Label.class, l -> l.getText().equals("Chat with the technician")).size()));
		assertEquals(1, (int)ui(() -> find(shell(), Button.class, b -> b.getText().equals("About")).size()));
	}

	@Test
	public void bEmptyBusListsNoDevices() throws Exception {
		// klient pyta port o urzadzenia (DLQ) i po czasie odpowiedzi zamyka go
		waitFor(() -> busEnd.available() > 0);
		Thread.sleep(1000);
		assertEquals(0, (int)ui(() -> {
			DevsListComposite list = find(shell(), DevsListComposite.class, c -> true).get(0);
			ScrolledComposite scroll = find(list, ScrolledComposite.class, c -> true).get(0);
			return ((Composite)scroll.getContent()).getChildren().length;
		}));
	}

	@Test
	public void cLanguageSwitchRelabelsTheWindow() throws Exception {
		ui(() -> {
			Combo cmb = find(shell(), Combo.class, c -> true).get(0);
			cmb.select(cmb.indexOf("Polski <pl>"));
			cmb.notifyListeners(SWT.Selection, null);
			return null;
		});
		assertEquals("pl", ClientConfig.getLanguage());
		assertEquals(1, (int)ui(() -> find(shell(), Button.class, b -> b.getText().equals("Rozpocznij serwis")).size()));
		assertEquals(1, (int)ui(() -> find(shell(), Button.class, b -> b.getText().equals("O programie")).size()));
	}

	@Test
	public void dSotServerRefusesTheLogin() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			display.asyncExec(() -> find(shell(), Button.class, b -> b.getText().equals(AbstractConfig.getLangKey("sot_ac_startService")))
					.get(0).notifyListeners(SWT.Selection, null));
			waitFor(() -> showsMessageBox());
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains(": refused"));
		assertTrue(log.toString().contains("Client: login status - NOT_IN_BASE"));
		// z powrotem panel laczenia
		assertTrue(ui(() -> find(shell(), ConnectComposite.class, c -> true).get(0).isVisible()));
	}

	private static boolean showsMessageBox() {
		boolean box = false, fail = false;
		for(StackTraceElement e : swtThread.getStackTrace()) {
			box |= e.getClassName().equals("org.eclipse.swt.widgets.MessageBox") && e.getMethodName().equals("open");
			fail |= box && e.getClassName().startsWith("pl.soltara.sot.client.gui.ClientSWTSupervisor$");
		}
		return fail;
	}

	private static Shell shell() {
		return display.getShells()[0];
	}

	private static <T> T ui(Callable<T> c) throws Exception {
		Object[] ret = new Object[1];
		Exception[] err = new Exception[1];
		display.syncExec(() -> {
			try {
				ret[0] = c.call();
			} catch(Exception e) {
				err[0] = e;
			}
		});
		if(err[0] != null)
			throw err[0];
		@SuppressWarnings("unchecked")
		T t = (T)ret[0];
		return t;
	}

	private static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while(!cond.call()) {
			assertTrue("timeout", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static <T extends Control> List<T> find(Composite root, Class<T> type, Predicate<T> cond) {
		List<T> found = new ArrayList<>();
		for(Control c : root.getChildren()) {
			if(type.isInstance(c) && cond.test(type.cast(c))) found.add(type.cast(c));
			if(c instanceof ExpandBar)
				for(ExpandItem item : ((ExpandBar)c).getItems())
					found.addAll(find((Composite)item.getControl(), type, cond));
			if(c instanceof Composite) found.addAll(find((Composite)c, type, cond));
		}
		return found;
	}
}
