package pl.soltara.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import pl.soltara.updater.actions.Action;
import pl.soltara.updater.actions.ActionMkDir;
import pl.soltara.updater.xml.AppVersionHandler;

/**
 * The updater of "testapp" against a local update server, named updates.example (a hosts file points it here).
 * The working directory is a scratch one (surefire's workingDirectory).
 */
public class UpdaterTest {

	private static final String APP = "testapp";
	private static final Map<String, String> served = new HashMap<String, String>();
	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		File hosts = File.createTempFile("hosts", ".txt");
		hosts.deleteOnExit();
		Files.write(hosts.toPath(), "127.0.0.1 localhost\n127.0.0.1 updates.example\n".getBytes());
		System.setProperty("jdk.net.hosts.file", hosts.getAbsolutePath());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String body = served.get(ex.getRequestURI().getPath());
			byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : data.length);
			ex.getResponseBody().write(data);
			ex.close();
		});
		server.start();
		base = "http://updates.example:" + server.getAddress().getPort() + "/u/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void install() throws Exception {
		for(String dir : new String[] {"Settings", "Lang", "plugins", "temp"}) delete(new File(dir));
		write("Lang/updater_en.lng", "app:updater\nlang:en\nbtn_yes=Yes\nbtn_no=No\nbtn_ok=OK\nbtn_cancel=Cancel\n"
				+ "update_finish=finished\nupdate_failed=failed\nq_restart=restart?\n");
		write("Settings/" + APP + ".xml", "<application name=\"" + APP + "\"><version ver=\"1\" upd=\"0\" fix=\"0\">"
				+ "<description lang=\"en\">First.</description></version></application>");
		write("Settings/u" + APP + ".cfg", base + "versions.xml\n");
		write("plugins/" + APP + "/changed.txt", "old");
		write("plugins/" + APP + "/obsolete.txt", "old");
		write("plugins/" + APP + "/dropped.txt", "old");
		// two newer versions, the list newest first
		served.put("/u/versions.xml", "<application name=\"" + APP + "\">" + version(1, 2, "1.2.0.xml") + version(1, 1, "1.1.0.xml")
				+ version(1, 0, "1.0.0.xml") + "</application>");
		served.put("/u/1.1.0.xml", update(0, 1, "<adddir><dir src=\"plugins/" + APP + "/new\"/></adddir><addfile>"
				+ file("notes.txt", "new/notes.txt") + file("changed.txt", "changed.txt") + file("changed.txt", "dropped.txt") + "</addfile>"
				+ "<remfile><file path=\"plugins/" + APP + "/obsolete.txt\"/></remfile>"));
		// 1.2 removes a file that 1.1 copies
		served.put("/u/1.2.0.xml", update(1, 2, "<addfile>" + file("notes2.txt", "new/notes.txt") + "</addfile>"
				+ "<remfile><file path=\"plugins/" + APP + "/dropped.txt\"/></remfile>"));
		served.put("/u/notes.txt", "notes 1.1");
		served.put("/u/notes2.txt", "notes 1.2");
		served.put("/u/changed.txt", "changed 1.1");
	}

	@After
	public void close() throws Exception {
		for(Window w : Window.getWindows()) SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	public void offersAndInstallsTheNewVersions() throws Exception {
		assertTrue(new Updater(APP, "en", false).isNewVersion());
		Updater.main(new String[] {APP});
		click("Yes");
		waitFor("finished");
		assertInstalled();
	}

	@Test
	public void hostDownloadsOnlyAndTheRestartFinishesTheInstall() throws Exception {
		AtomicBoolean restarted = new AtomicBoolean();
		JFrame host = new JFrame();
		new UpdaterActionListener(() -> restarted.set(true), host, APP, "en").actionPerformed(null);
		click("Yes");
		waitFor("restart?");
		click("Yes");
		assertTrue(restarted.get());
		assertTrue(UpdaterTools.actionFile.exists());
		assertEquals("old", read("plugins/" + APP + "/changed.txt"));
		assertEquals(0, lastVersion()[1]);

		// the install killed while copying, after its new folder was made
		LinkedList<Action> started = new LinkedList<Action>();
		started.add(new ActionMkDir("plugins/" + APP + "/new"));
		started.add(new ActionMkDir("killed") {
			@Override
			public void execute() {
				throw new Error("killed");
			}
		});
		try {
			new UpdateThread(started).run();
		} catch(Error killed) { }

		// what the restarted updater does first
		UpdaterTools.finishPrevInstall(APP, new File("Settings/" + APP + ".xml"));
		assertInstalled();
		assertFalse(UpdaterTools.temp.exists());
	}

	@Test
	public void serverDownMeansNoNewVersion() throws Exception {
		write("Settings/u" + APP + ".cfg", "http://updates.example:1/u/versions.xml\n");
		assertFalse(new Updater(APP, "en", false).isNewVersion());
	}

	@Test
	public void brokenUpdateFileChangesNothing() throws Exception {
		served.put("/u/1.1.0.xml", "<application name=\"" + APP + "\"><v_old");
		Updater upd = new Updater(APP, "en", false);
		assertTrue(upd.isNewVersion());
		try {
			upd.downloadUpdate(null, new JProgressBar(), new JLabel());
			fail();
		} catch(Exception e) { }
		assertEquals("old", read("plugins/" + APP + "/changed.txt"));
		assertFalse(UpdaterTools.actionFile.exists());
		assertEquals(0, lastVersion()[1]);
	}

	private void assertInstalled() throws Exception {
		assertEquals("notes 1.2", read("plugins/" + APP + "/new/notes.txt"));
		assertEquals("changed 1.1", read("plugins/" + APP + "/changed.txt"));
		assertFalse(new File("plugins/" + APP + "/obsolete.txt").exists());
		assertFalse(new File("plugins/" + APP + "/dropped.txt").exists());
		assertEquals(2, lastVersion()[1]);
	}

	private static int[] lastVersion() throws Exception {
		AppVersionHandler h = new AppVersionHandler(APP);
		SAXParserFactory.newInstance().newSAXParser().parse(new File("Settings/" + APP + ".xml"), h);
		return new int[] {h.getLast_ver(), h.getLast_upd(), h.getLast_fix()};
	}

	private static String version(int v, int u, String file) {
		return "<version ver=\"" + v + "\" upd=\"" + u + "\" fix=\"0\" file=\"" + base + file + "\"/>";
	}

	private static String update(int from, int to, String body) {
		return "<application name=\"" + APP + "\"><v_old ver=\"1\" upd=\"" + from + "\" fix=\"0\"/><v_new ver=\"1\" upd=\"" + to
				+ "\" fix=\"0\"/><description lang=\"en\">Version 1." + to + "</description>" + body + "</application>";
	}

	private static String file(String from, String to) {
		return "<file from=\"" + base + from + "\" to=\"plugins/" + APP + "/" + to + "\"/>";
	}

	/** clicks a button of a showing window, waiting for it */
	private static void click(String text) throws Exception {
		AbstractButton button = (AbstractButton)waitFor(text);
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static Component waitFor(String text) throws Exception {
		for(long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
			for(Window w : Window.getWindows()) {
				Component c = w.isShowing() ? find(w, text) : null;
				if(c != null) return c;
			}
		throw new AssertionError("no " + text);
	}

	private static Component find(Container parent, String text) {
		for(Component c : parent.getComponents()) {
			if((c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
					|| (c instanceof JLabel && text.equals(((JLabel)c).getText()))) return c;
			Component found = c instanceof Container ? find((Container)c, text) : null;
			if(found != null) return found;
		}
		return null;
	}

	private static void write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if(children != null) for(File c : children) delete(c);
		file.delete();
	}
}
