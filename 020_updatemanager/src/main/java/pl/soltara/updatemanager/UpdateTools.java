package pl.soltara.updatemanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.soltara.updatemanager.action.Action;
import pl.soltara.updatemanager.action.ActionCopy;
import pl.soltara.updatemanager.action.ActionDelete;
import pl.soltara.updatemanager.action.ActionMkDir;
import pl.soltara.updatemanager.version.UpdVersionHandler;
import pl.soltara.updatemanager.version.Version;
import pl.soltara.utils.version.AppVersionHandler;

/**
 * UpdateTools - finding, downloading and installing updates of all installed applications.
 * An application is installed when its version record <i>Settings/&lt;app&gt;.xml</i> exists.
 *
 */
public class UpdateTools {
	
	private static final String serverLoc = "http://updates.example/static/updates/";
	private static final File settings = new File("Settings");
	private static final File temp = new File("temp");
	public static final File download = new File(temp.getAbsolutePath() + File.separator + "down");
	public static final File copy = new File(temp.getAbsolutePath() + File.separator + "copy");
	public static final File actionFile = new File(temp.getAbsolutePath() + File.separator + "action.tmp");
	private static final File vlFile = new File(temp.getAbsolutePath() + File.separator + "vl.tmp");
	
	/** descriptions of the versions parsed for installation, key "app version" */
	private static HashMap<String, HashMap<String, String>> parsed = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Finishes an installation that was interrupted after its files were downloaded.
	 */
	public static void finishPrevInstall() throws Exception {
		LinkedList<Action> actions = new LinkedList<Action>();
		LinkedList<String> done = new LinkedList<String>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(actionFile));
			for(String line; (line = in.readLine()) != null;) {
				String[] cmd = line.split(";");
				if(cmd[0].equals("c")) actions.add(new ActionCopy(cmd[1], cmd[2], cmd[3]));
				else if(cmd[0].equals("r")) actions.add(new ActionDelete(cmd[1], cmd[2]));
				else if(cmd[0].equals("d")) actions.add(new ActionMkDir(cmd[1]));
				else if(cmd[0].equals("D")) done.addAll(Arrays.asList(cmd).subList(1, cmd.length));
			}
			in.close();
			try {
				for(Action a : actions) a.execute();
			} catch(Exception e) {
				for(Action a : actions) {
					try { a.undo(); } catch(Exception e2) { e2.printStackTrace(); }
				}
				throw e;
			}
			for(Action a : actions) {
				try { a.clean(); } catch(Exception e) { e.printStackTrace(); }
			}
			
			LinkedHashMap<String, UpdVersionHandler> apps = new LinkedHashMap<String, UpdVersionHandler>();
			in = new BufferedReader(new FileReader(vlFile));
			for(String line; (line = in.readLine()) != null;) {
				String app = line.substring(0, line.indexOf(";"));
				Version ver = new Version(line.substring(app.length() + 1).replace("\\n", "\n"));
				if(!apps.containsKey(app)) apps.put(app, new UpdVersionHandler(0, 0, 0, app, null));
				apps.get(app).getVersionList().add(ver);
				parsed.put(app + " " + ver, new HashMap<String, String>());
			}
			in.close();
			createNewVersionInfo(DocumentBuilderFactory.newInstance().newDocumentBuilder(), new LinkedHashSet<UpdVersionHandler>(apps.values()));
		} finally {
			for(String file : done) new File(file).delete();
			onEnd();
		}
	}
	
	/**
	 * Removes the temporary files of an installation.
	 */
	public static void onEnd() {
		download.delete();
		copy.delete();
		actionFile.delete();
		vlFile.delete();
		temp.delete();
	}
	
	public static void mkDirs() {
		temp.mkdir();
		download.mkdir();
		copy.mkdir();
	}
	
	/**
	 * Adds the installed versions to the version records of their applications.
	 */
	public static void createNewVersionInfo(DocumentBuilder builder, Set<UpdVersionHandler> updates) {
		for(UpdVersionHandler upd : updates) {
			LinkedList<Version> versions = parsedVersions(upd);
			if(versions.isEmpty()) continue;
			Collections.sort(versions);
			try {
				File file = new File(settings, upd.getAppName() + ".xml");
				builder.reset();
				Document doc = builder.parse(file);
				Element root = doc.getDocumentElement();
				Node first = root.getFirstChild();
				for(Version ver : versions) root.insertBefore(ver.getElement(doc), first);
				Transformer t = TransformerFactory.newInstance().newTransformer();
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				t.transform(new DOMSource(doc), new StreamResult(file));
			} catch(Exception e) { e.printStackTrace(); }
		}
		parsed.clear();
	}
	
	/**
	 * Writes the versions being installed to a temp file, so that an interrupted installation can record them.
	 */
	public static void createVLtempFile(Set<UpdVersionHandler> updates) throws Exception {
		PrintWriter out = new PrintWriter(new FileWriter(vlFile));
		for(UpdVersionHandler upd : updates)
			for(Version ver : parsedVersions(upd))
				out.println(upd.getAppName() + ";" + ver.getVersion().replace("\n", "\\n"));
		out.close();
	}
	
	private static LinkedList<Version> parsedVersions(UpdVersionHandler upd) {
		LinkedList<Version> versions = new LinkedList<Version>();
		for(Version ver : upd.getVersionList()) {
			HashMap<String, String> des = parsed.get(upd.getAppName() + " " + ver);
			if(des == null) continue;
			for(String lang : des.keySet()) ver.addDescription(lang, des.get(lang));
			versions.add(ver);
		}
		return versions;
	}
	
	/**
	 * @return the newer versions offered for every installed application
	 */
	public static Set<UpdVersionHandler> checkUpdate() {
		Set<UpdVersionHandler> updates = new LinkedHashSet<UpdVersionHandler>();
		parsed.clear();
		SAXParser parser;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
		} catch(Exception e) { e.printStackTrace(); return updates; }
		
		for(String app : installedApps()) {
			AppVersionHandler appVer = new AppVersionHandler(app);
			try {
				parser.reset();
				parser.parse(new File(settings, app + ".xml"), appVer);
			} catch(Exception e) { e.printStackTrace(); continue; }
			if(appVer.isError()) continue;
			
			UpdVersionHandler upd = null;
			try {
				upd = readServers(app, appVer, parser, new FileInputStream(new File(settings, "u" + app + ".cfg")));
			} catch(Exception e) { }
			try {
				if(upd == null) upd = readServers(app, appVer, parser, new URL(serverLoc + app + ".xml").openStream());
			} catch(Exception e) { e.printStackTrace(); }
			if(upd != null) updates.add(upd);
		}
		return updates;
	}
	
	/** reads the version lists named, one a line, in the list */
	private static UpdVersionHandler readServers(String app, AppVersionHandler appVer, SAXParser parser, InputStream list) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(list));
		try {
			for(String line; (line = in.readLine()) != null;) {
				if(line.trim().isEmpty()) continue;
				UpdVersionHandler upd = new UpdVersionHandler(appVer.getLast_ver(), appVer.getLast_upd(), appVer.getLast_fix(), app, parser);
				try {
					URLConnection con = new URL(line.trim()).openConnection();
					con.setConnectTimeout(1000);
					parser.reset();
					parser.parse(con.getInputStream(), upd);
					if(upd.getVersionList().size() > 0) return upd;
				} catch(Exception e) { e.printStackTrace(); }
			}
		} finally { in.close(); }
		return null;
	}
	
	private static LinkedList<String> installedApps() {
		LinkedList<String> apps = new LinkedList<String>();
		String[] files = settings.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".xml");
			}
		});
		if(files != null) {
			Arrays.sort(files);
			for(String file : files) apps.add(file.substring(0, file.length() - 4));
		}
		return apps;
	}
	
	/**
	 * Checks which of the installed applications are running.
	 * @return the running applications separated by ';', empty when none runs, "error" when it can't be checked
	 */
	public static String shutdown() {
		String apps = "";
		try {
			boolean windows = System.getProperty("os.name").startsWith("Windows");
			Process proc = Runtime.getRuntime().exec(windows ? new String[] {"tasklist"} : new String[] {"ps", "-eo", "args"});
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String list = "";
			for(String line; (line = in.readLine()) != null;) list += line.toLowerCase() + "\n";
			in.close();
			if(proc.waitFor() != 0) return "error";
			for(String app : installedApps()) if(list.contains(app.toLowerCase())) apps += app + ";";
		} catch(Exception e) { e.printStackTrace(); return "error"; }
		return apps;
	}
	
	/**
	 * Starts or stops the CV - Utility service (a Windows service).
	 */
	public static void serviceCmd(String cmd) {
		if(!System.getProperty("os.name").startsWith("Windows")) return;
		try {
			Runtime.getRuntime().exec(new String[] {"net", cmd, "CV - Utility"}).waitFor();
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Reads the update of one version and adds its actions.
	 */
	public static void parse(Set<Action> actions, String app, String sourceUrl, int v, int u, int f, int pv, int pu, int pf) throws Exception {
		Element root = loadUpdate(sourceUrl, app);
		HashMap<String, String> descriptions = new HashMap<String, String>();
		NodeList children = root.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			if(!(children.item(i) instanceof Element)) continue;
			Element child = (Element)children.item(i);
			String tag = child.getTagName();
			if(tag.equals("v_old")) {
				if(!isVersion(child, pv, pu, pf)) throw new Exception(sourceUrl + " does not update v." + pv + "." + pu + "." + pf);
			} else if(tag.equals("v_new")) {
				if(!isVersion(child, v, u, f)) throw new Exception(sourceUrl + " is not v." + v + "." + u + "." + f);
			} else if(tag.equals("description")) {
				descriptions.put(child.getAttribute("lang"), text(child));
			} else if(tag.equals("adddir")) {
				NodeList dirs = child.getElementsByTagName("dir");
				for(int k = 0; k < dirs.getLength(); k++) actions.add(new ActionMkDir(((Element)dirs.item(k)).getAttribute("src")));
			} else if(tag.equals("addfile") || tag.equals("remfile")) {
				NodeList files = child.getElementsByTagName("file");
				for(int k = 0; k < files.getLength(); k++) {
					Element file = (Element)files.item(k);
					String path = tag.equals("addfile") ? file.getAttribute("to") : file.getAttribute("path");
					String dst = new File(path.replace("/", File.separator)).getAbsolutePath();
					// a later version replaces what an earlier one does with the same file
					for(Action a : new LinkedList<Action>(actions)) {
						if((a instanceof ActionCopy && ((ActionCopy)a).getDst().getAbsolutePath().equals(dst)) ||
								(a instanceof ActionDelete && ((ActionDelete)a).getDst().getAbsolutePath().equals(dst))) actions.remove(a);
					}
					actions.add(tag.equals("addfile") ? new ActionCopy(file.getAttribute("from"), path) : new ActionDelete(path));
				}
			}
		}
		parsed.put(app + " " + new Version(v, u, f, sourceUrl), descriptions);
	}
	
	private static boolean isVersion(Element e, int v, int u, int f) {
		return v == Integer.parseInt(e.getAttribute("ver")) && u == Integer.parseInt(e.getAttribute("upd")) && f == Integer.parseInt(e.getAttribute("fix"));
	}
	
	/**
	 * Reads the change log of a version from its update.
	 */
	public static void extractDescription(Version ver, String app) throws Exception {
		NodeList list = loadUpdate(ver.getSource(), app).getElementsByTagName("description");
		for(int i = 0; i < list.getLength(); i++) {
			Element e = (Element)list.item(i);
			ver.addDescription(e.getAttribute("lang"), text(e));
		}
	}
	
	/** the text of a description, each line trimmed */
	private static String text(Element e) {
		String text = "";
		for(String line : e.getTextContent().trim().split("\n")) text += line.trim() + "\n";
		return text;
	}
	
	private static Element loadUpdate(String sourceUrl, String app) throws Exception {
		// updates come from the network, so external entities are not resolved
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputStream in = new URL(sourceUrl).openStream();
		Element root;
		try {
			root = builder.parse(in).getDocumentElement();
		} finally { in.close(); }
		if(!root.getTagName().equals("application") || !root.getAttribute("name").equalsIgnoreCase(app))
			throw new Exception(sourceUrl + " is not an update of " + app);
		return root;
	}
}
