package pl.soltara.updatemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import pl.soltara.updatemanager.action.Action;
import pl.soltara.updatemanager.action.ActionTemp;
import pl.soltara.updatemanager.gui.GUI;
import pl.soltara.updatemanager.version.UpdVersionHandler;
import pl.soltara.updatemanager.version.Version;
import pl.soltara.utils.version.AppVersionHandler;

/**
 * The update manager's steps for the installed programs "appa" (1.0.0, updates 1.1.0 and 1.2.0 served)
 * and "appb" (2.0.0, up to date), against a local update server named updates.example (a hosts file points it here).
 * The working directory is a scratch one (surefire's workingDirectory).
 */
public class UpdateToolsTest {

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
		write("Settings/appa.xml", "<application name=\"appa\"><version ver=\"1\" upd=\"0\" fix=\"0\"/></application>");
		write("Settings/appb.xml", "<application name=\"appb\"><version ver=\"2\" upd=\"0\" fix=\"0\"/></application>");
		write("Settings/uappa.cfg", base + "appa.xml\n");
		write("Settings/uappb.cfg", base + "appb.xml\n");
		write("plugins/appa/changed.txt", "old");
		write("plugins/appa/obsolete.txt", "old");
		served.put("/u/appa.xml", "<application name=\"appa\">" + version(1, 2, "appa-1.2.0.xml") + version(1, 1, "appa-1.1.0.xml")
				+ version(1, 0, "appa-1.0.0.xml") + "</application>");
		served.put("/u/appb.xml", "<application name=\"appb\"><version ver=\"2\" upd=\"0\" fix=\"0\" file=\"" + base + "x\"/></application>");
		served.put("/u/appa-1.1.0.xml", update(0, 1, "<adddir><dir src=\"plugins/appa/new\"/></adddir><addfile>"
				+ file("notes.txt", "new/notes.txt") + file("changed.txt", "changed.txt") + "</addfile>"
				+ "<remfile><file path=\"plugins/appa/obsolete.txt\"/></remfile>"));
		served.put("/u/appa-1.2.0.xml", update(1, 2, "<addfile>" + file("notes2.txt", "new/notes.txt") + "</addfile>"));
		served.put("/u/notes.txt", "notes 1.1");
		served.put("/u/notes2.txt", "notes 1.2");
		served.put("/u/changed.txt", "changed 1.1");
	}

	@Test
	public void listsTheUpdatesOfEveryInstalledProgram() {
		Set<UpdVersionHandler> updates = UpdateTools.checkUpdate();
		assertEquals(1, updates.size());
		UpdVersionHandler appa = updates.iterator().next();
		assertEquals("appa", appa.getAppName());
		assertEquals("[01.02.00, 01.01.00]", appa.getVersionList().toString());
	}

	@Test
	public void showsTheChangeLogOfAVersion() throws Exception {
		Version v = UpdateTools.checkUpdate().iterator().next().getVersionList().get(1);
		UpdateTools.extractDescription(v, "appa");
		assertEquals("Version 1.1\nfixed\n", v.getDescription("en"));
	}

	@Test
	public void installsTheCheckedUpdates() throws Exception {
		Set<UpdVersionHandler> updates = UpdateTools.checkUpdate();
		UpdateThread updater = new UpdateThread(null, prepare(updates));
		updater.run();
		assertTrue(updater.isOk());
		UpdateTools.onEnd();
		UpdateTools.createNewVersionInfo(DocumentBuilderFactory.newInstance().newDocumentBuilder(), updates);
		assertInstalled();
		assertEquals(0, lastVersion("appb")[1]);
	}

	@Test
	public void cancelledInstallKeepsTheOldFiles() throws Exception {
		UpdateThread updater = new UpdateThread(null, prepare(UpdateTools.checkUpdate()));
		updater.cancel();
		updater.run();
		assertFalse(updater.isOk());
		assertEquals("old", read("plugins/appa/changed.txt"));
		assertEquals("old", read("plugins/appa/obsolete.txt"));
	}

	@Test
	public void cancelDuringACopyLeavesTheOldFiles() throws Exception {
		Set<Action> actions = prepare(UpdateTools.checkUpdate());
		for(Action a : actions) a.prepare();
		for(Action a : actions) {
			a.execute();
			// the user cancels while the action copies its file
			if(a instanceof ActionTemp) ((ActionTemp)a).cancel();
		}
		// the repair undoes the same actions
		for(Action a : actions) a.undo();
		assertEquals("old", read("plugins/appa/changed.txt"));
		assertEquals("old", read("plugins/appa/obsolete.txt"));
	}

	@Test
	public void finishesAnInterruptedInstall() throws Exception {
		// the files are downloaded and the actions registered, then the manager stops
		Set<Action> actions = prepare(UpdateTools.checkUpdate());
		PrintWriter out = new PrintWriter(new FileWriter(UpdateTools.actionFile));
		for(Action a : actions) {
			a.prepare();
			out.println(a.regAction());
		}
		out.close();
		assertEquals("old", read("plugins/appa/changed.txt"));

		UpdateTools.finishPrevInstall();
		assertInstalled();
		assertFalse(UpdateTools.actionFile.exists());
	}

	@Test
	public void serverDownMeansNoUpdates() throws Exception {
		write("Settings/uappa.cfg", "http://updates.example:1/u/appa.xml\n");
		assertTrue(UpdateTools.checkUpdate().isEmpty());
	}

	@Test
	public void brokenUpdateFileIsRejected() throws Exception {
		served.put("/u/appa-1.1.0.xml", "<application name=\"appa\"><v_old");
		Set<Action> actions = new LinkedHashSet<Action>();
		try {
			UpdateTools.parse(actions, "appa", base + "appa-1.1.0.xml", 1, 1, 0, 1, 0, 0);
			fail();
		} catch(Exception e) { }
		assertTrue(actions.isEmpty());

		// Install in the manager ends as a failure and installs nothing (its view records the messages)
		write("Lang/updater_en.lng", "app:updater\nlang:en\n");
		UpdateManager manager = new UpdateManager("en");
		List<String> shown = new ArrayList<String>();
		Field gui = UpdateManager.class.getDeclaredField("gui");
		gui.setAccessible(true);
		gui.set(manager, Proxy.newProxyInstance(GUI.class.getClassLoader(), new Class<?>[] {GUI.class}, (p, m, args) -> {
			if(m.getName().equals("showMessage")) shown.add((String)args[1]);
			return null;
		}));
		manager.checkUpdates();
		manager.installUpdates(new LinkedList<String>(Arrays.asList("appa umngr_version 01.02.00", "appa umngr_version 01.01.00")));
		assertEquals(Arrays.asList("umngr_update_fail"), shown);
		assertEquals("old", read("plugins/appa/changed.txt"));
		assertEquals(0, lastVersion("appa")[1]);
	}

	/** what the manager does with the checked updates before it starts installing them: oldest version first */
	private static Set<Action> prepare(Set<UpdVersionHandler> updates) throws Exception {
		Set<Action> actions = new LinkedHashSet<Action>();
		for(UpdVersionHandler update : updates) {
			int pv = update.getVer(), pu = update.getUpd(), pf = update.getFix();
			for(int k = update.getVersionList().size() - 1; k >= 0; k--) {
				Version v = update.getVersionList().get(k);
				UpdateTools.parse(actions, update.getAppName(), v.getSource(), v.getVer(), v.getUpd(), v.getFix(), pv, pu, pf);
				pv = v.getVer();
				pu = v.getUpd();
				pf = v.getFix();
			}
		}
		UpdateTools.mkDirs();
		UpdateTools.createVLtempFile(updates);
		return actions;
	}

	private static void assertInstalled() throws Exception {
		assertEquals("notes 1.2", read("plugins/appa/new/notes.txt"));
		assertEquals("changed 1.1", read("plugins/appa/changed.txt"));
		assertFalse(new File("plugins/appa/obsolete.txt").exists());
		assertEquals(2, lastVersion("appa")[1]);
	}

	private static int[] lastVersion(String app) throws Exception {
		AppVersionHandler h = new AppVersionHandler(app);
		SAXParserFactory.newInstance().newSAXParser().parse(new File("Settings/" + app + ".xml"), h);
		return new int[] {h.getLast_ver(), h.getLast_upd(), h.getLast_fix()};
	}

	private static String version(int v, int u, String file) {
		return "<version ver=\"" + v + "\" upd=\"" + u + "\" fix=\"0\" file=\"" + base + file + "\"/>";
	}

	private static String update(int from, int to, String body) {
		return "<application name=\"appa\"><v_old ver=\"1\" upd=\"" + from + "\" fix=\"0\"/><v_new ver=\"1\" upd=\"" + to
				+ "\" fix=\"0\"/><description lang=\"en\">\n\t\tVersion 1." + to + "\n\t\tfixed\n\t</description>" + body + "</application>";
	}

	private static String file(String from, String to) {
		return "<file from=\"" + base + from + "\" to=\"plugins/appa/" + to + "\"/>";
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
