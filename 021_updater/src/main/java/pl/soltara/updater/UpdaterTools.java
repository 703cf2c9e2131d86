/*
 * Runs a self-update in two passes that share a temp directory tree under the working directory.
 * isNewVersion reads the installed version from a local XML file, then asks update servers for
 * newer versions. downloadUpdate fetches one patch document per newer version and validates each
 * through parse, which turns its adddir, addfile and remfile entries into one merged action list.
 * It then writes the version list to vl.tmp and runs the actions. finishPrevInstall later replays
 * an action list read from action.tmp, merges vl.tmp into the local XML and removes the temp tree.
 */
package pl.soltara.updater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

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

import pl.soltara.updater.actions.Action;
import pl.soltara.updater.actions.ActionCopy;
import pl.soltara.updater.actions.ActionDelete;
import pl.soltara.updater.actions.ActionMkDir;
import pl.soltara.updater.lang.Lang;
import pl.soltara.updater.xml.ActVersionHandler;
import pl.soltara.updater.xml.AppVersionHandler;

public class UpdaterTools {

	/**
	 * Fallback index, used only when no listed server yields versions: appName plus ".xml" is
	 * appended, and each line of the fetched text is the URL of a version feed.
	 */
	private static final String serwerLoc = "http://updates.example/static/updates/";
	/**
	 * This updater's own version, which parse compares against the minimum updater version a patch
	 * demands.
	 */
	public static final int ver = 1, upd = 4, fix = 0;
	/**
	 * Paths are relative to the working directory; mkDirs creates the directories, while onEnd and
	 * finishPrevInstall delete them.
	 */
	public static final File temp = new File("temp"),
	tempDownload = new File(temp.getAbsolutePath() + File.separator + "down"),
	tempCopy = new File(temp.getAbsolutePath() + File.separator + "copy"),
	tempRemove = new File(temp.getAbsolutePath() + File.separator + "remove"),
	actionFile = new File(temp.getAbsolutePath() + File.separator + "action.tmp"),
	vlFile = new File(temp.getAbsolutePath() + File.separator + "vl.tmp");

	/**
	 * Replays a saved action list on the calling thread, records the installed versions in xmlFile
	 * and clears the temp tree; exceptions inside the try are only printed.
	 */
	public static void finishPrevInstall(String appName, File xmlFile) throws Exception{
		try{
			BufferedReader file_in = new BufferedReader(new FileReader(actionFile));

			String line;
			LinkedList<Action> actions = new LinkedList<Action>();
			while ((line = file_in.readLine()) != null) {
				// Each line is an action code and its ';'-separated arguments: c takes three, r
				// two, d and rd one; other codes add nothing.
				StringTokenizer st = new StringTokenizer(line, ";");
				String action = st.nextToken();
				if(action.equals("c")){
					actions.add(new ActionCopy(st.nextToken(), st.nextToken(), st.nextToken()));
				}
				if(action.equals("r")){
					actions.add(new ActionDelete(st.nextToken(), st.nextToken()));
				}
				if(action.equals("d")){
					actions.add(new ActionMkDir(st.nextToken()));
				}
				if(action.equals("rd")){
					actions.add(new ActionDelete(st.nextToken()));
				}
			}
			file_in.close();
			UpdateThread updThread = new UpdateThread(actions);
			// run() rather than start() executes the actions on this thread, so every action
			// finishes before the version info is written.
			updThread.run();
			LinkedList<Version> versionList = getVL();
			createNewVersionInfo(DocumentBuilderFactory.newInstance().newDocumentBuilder(), versionList, appName, xmlFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so a missing action file is thrown to the caller and the temp
		// directories are left in place.
		deleteTemp();
		// File.delete removes only empty directories, so the files and subdirectories must go
		// before temp.
		tempDownload.delete();
		tempCopy.delete();
		tempRemove.delete();
		actionFile.delete();
		vlFile.delete();
		temp.delete();
	}

	/**
	 * Rereads the action file and deletes every path listed after a leading D token on a line.
	 */
	private static void deleteTemp() throws Exception {
		BufferedReader file_in = new BufferedReader(new FileReader(actionFile));
		String line;
		while ((line = file_in.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line, ";");
			if(st.nextToken().equals("D")){
				while(st.hasMoreTokens()){
					new File(st.nextToken()).delete();
				}
			}
		}
		file_in.close();
	}

	/**
	 * Rebuilds file as one application element: new versions sorted first, then copies of every
	 * child element of the existing root.
	 */
	static void createNewVersionInfo(DocumentBuilder builder, List<Version> versionList, String appName, File file){
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("application");
			root.setAttribute("name", appName);
			doc.appendChild(root);

			// Version must be Comparable; the sorted entries land ahead of all old entries.
			Collections.sort(versionList);

			for(Version v : versionList){
				root.appendChild(v.getElement(doc));
			}

			// The passed builder parses the old file, while a separate builder created the new
			// document.
			builder.reset();
			Document docOld = builder.parse(file);
			Element root2 = docOld.getDocumentElement();
			// The stored name is lowercased before comparing, so appName must already be lowercase
			// to match; a mismatch throws into the catch and leaves the file unwritten.
			if(root2.getTagName().equals("application") && root2.getAttribute("name").toLowerCase().equals(appName)){
				NodeList children = root2.getChildNodes();
				for(int i=0; i<children.getLength(); i++){
					Node child = children.item(i);
					if(child instanceof Element){
						Element c = (Element) child;
						// The deep clone keeps docOld intact, and adoptNode gives the copy to doc
						// so it can be appended.
						Node e = c.cloneNode(true);
						doc.adoptNode(e);
						root.appendChild(e);
					}
				}
				Transformer t = TransformerFactory.newInstance().newTransformer();
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				t.setOutputProperty(OutputKeys.STANDALONE, "yes");
				t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				// Overwrites the same file that was just parsed.
				t.transform(new DOMSource(doc), new StreamResult(new FileOutputStream(file)));
			}else{
				throw new Exception();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds versions from vl.tmp, where a line starting with 'V' opens a new record and the
	 * following lines are glued on without separators.
	 */
	private static LinkedList<Version> getVL() throws Exception{
		LinkedList<Version> vl = new LinkedList<Version>();
		BufferedReader file_in = new BufferedReader(new FileReader(vlFile));
		String line;
		String version = "";
		while ((line = file_in.readLine()) != null) {
			// Example: lines "Va", "b", "Vc" yield Versions built from "ab" and "c", each with the
			// leading 'V' dropped.
			if(line.length()>0 && line.charAt(0) == 'V' && version!=""){
				vl.add(new Version(version.substring(1)));
				version = "";
			}
			version += line;
		}
		if(!version.equals("")) vl.add(new Version(version.substring(1)));
		file_in.close();
		return vl;
	}

	/**
	 * mkdir makes only one level, so temp has to exist before its subdirectories.
	 */
	public static void mkDirs() {
		temp.mkdir();
		tempDownload.mkdir();
		tempCopy.mkdir();
		tempRemove.mkdir();
	}

	/**
	 * Children are deleted before temp, since a directory deletes only when empty.
	 */
	public static void onEnd() {
		tempDownload.delete();
		tempCopy.delete();
		tempRemove.delete();
		actionFile.delete();
		vlFile.delete();
		temp.delete();
	}

	/**
	 * Returns the first handler that finds at least one newer version, trying each line of
	 * updateServers and then the fallback index; returns null if none does or the local file fails
	 * to parse.
	 */
	public static ActVersionHandler isNewVersion(String appName, File file, File updateServers, AppVersionHandler appVer, Lang lang) {

		ActVersionHandler actVer = null;
		SAXParser saxParser = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			// Fills appVer with the installed version that seeds every handler below; a failure
			// here returns before any server is contacted.
			saxParser.parse(file, appVer);
			saxParser.reset();
		} catch (Exception e) {
			e.printStackTrace();return null;
		}
		try{
			BufferedReader in = new BufferedReader(new FileReader(updateServers));
			String line;
			while((line = in.readLine())!=null){
				System.out.println(line);
				// A fresh handler per server keeps versions from a failed server out of the
				// result; the one parser is reused.
				actVer = new ActVersionHandler(appVer.getLast_ver(), appVer.getLast_upd(), appVer.getLast_fix(), appName, saxParser, lang);
				try {
					URL url = new URL(line);
					URLConnection urlC = url.openConnection(); 
					// A connection not made within 1000 ms throws into the inner catch, and the
					// next server line is tried.
					urlC.setConnectTimeout(1000);
					saxParser.parse(urlC.getInputStream(), actVer);
					if(actVer.getVersionList().size()>0){
						in.close();
						return actVer;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			URL url = new URL(serwerLoc+appName+".xml");
			InputStream uin = url.openStream();
			String string = "";

			int len;
			byte[] buf = new byte[1024];
			byte[] chunk;
			while ((len = uin.read(buf)) > 0) {
				chunk = new byte[len];
				System.arraycopy(buf, 0, chunk, 0, chunk.length);
				// Each chunk is decoded separately with the platform default charset.
				string += new String(chunk); 
			}
			BufferedReader in = new BufferedReader(new StringReader(string));
			String line;
			while((line = in.readLine())!=null){
				actVer = new ActVersionHandler(appVer.getLast_ver(), appVer.getLast_upd(), appVer.getLast_fix(), appName, saxParser, lang);
				try {
					// Unlike the first loop, no connect timeout is set on these feeds.
					saxParser.parse(new URL(line).openStream(), actVer);
					if(actVer.getVersionList().size()>0){
						in.close();
						return actVer;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace(); return null;
		}
		return null;
	}

	/**
	 * Walks actVer's versions from last index to first, chaining each patch's expected old version
	 * to the previous step's new one, then stores the version list and runs the merged actions.
	 */
	public static void downloadUpdate(String appName, List<Version> versionList, AppVersionHandler appVer, ActVersionHandler actVer) throws Exception {
		int i = 0;
		int pv = appVer.getLast_ver();
		int pu = appVer.getLast_upd();
		int pf = appVer.getLast_fix();
		LinkedList<Action> actions = new LinkedList<Action>();
		for(int k=actVer.getVersionList().size()-1;k>=0; k--){
			VersionInfo v = actVer.getVersionList().get(k);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			System.out.println("File : " + v.getFile_source());
			// Example: installed 1.4.0 and list [1.6.0, 1.5.0] parse 1.5.0 against old 1.4.0, then
			// 1.6.0 against old 1.5.0.
			parse(actions, versionList, appName, v.getVer(), v.getUpd(), v.getFix(), pv, pu, pf, builder.parse(new URL(v.getFile_source()).openStream()));
			pv = v.getVer();
			pu = v.getUpd();
			pf = v.getFix();
			i++;
		}
		mkDirs();
		createVLtempFile(versionList);
		// Runs on the calling thread, after vl.tmp has been written.
		new UpdateThread(actions, null, null, null, true).run();
	}



	/**
	 * Checks one patch document against the expected old and new versions and appends its actions
	 * to actions; the version is added to versionList only if no updater element demands a newer
	 * updater.
	 */
	static void parse(LinkedList<Action> actions, List<Version> versionList, String appName, int v, int u, int f, int pv, int pu, int pf, Document doc) throws Exception{
		boolean isGood = true;
		Element root = doc.getDocumentElement();
		if(root.getTagName().equals("application") && root.getAttribute("name").toLowerCase().equals(appName)){
			HashMap<String, String> descriptions = new HashMap<String, String>();
			NodeList children = root.getChildNodes();
			for(int i=0; i<children.getLength(); i++){
				Node child = children.item(i);
				if(child instanceof Element){
					Element childE = (Element) child;
					if(childE.getTagName().equals("v_old")){
						int tv = 0, tu = 0, tf = 0;
						// Example: pv,pu,pf of 1,4,0 against v_old ver=1 upd=5 fix=0 throws, with
						// both versions in the message; a missing attribute parses "" and throws
						// NumberFormatException.
						if(pv!=(tv=Integer.parseInt(childE.getAttribute("ver"))) ||pu!=(tu=Integer.parseInt(childE.getAttribute("upd"))) || pf!=(tf=Integer.parseInt(childE.getAttribute("fix")))){
							throw new Exception(" old v : v."+pv+" u."+pu+" f."+pf+" in xml : v."+tv+" u."+tu+" f."+tf);
						}
					}else if(childE.getTagName().equals("v_new")){
						if(v!=Integer.parseInt(childE.getAttribute("ver")) || u!=Integer.parseInt(childE.getAttribute("upd")) || f!=Integer.parseInt(childE.getAttribute("fix"))){
							throw new Exception();
						}
					}else if(childE.getTagName().equals("description")){
						// Takes only the first child node's text, and a repeated lang overwrites
						// the earlier entry.
						String des = childE.getChildNodes().item(0).getTextContent();
						descriptions.put(childE.getAttribute("lang"), des);
					}else if(childE.getTagName().equals("updater")){
						// Example with this updater at 1.4.0: required 1.5.0 or 2.0.0 clears
						// isGood, 1.4.0 or 0.9.3 keeps it, and with ver and upd equal any fix
						// above 0 clears it.
						if(ver < Integer.parseInt(childE.getAttribute("ver"))){
							isGood = false;
						}else if(ver == Integer.parseInt(childE.getAttribute("ver"))){
							if(upd < Integer.parseInt(childE.getAttribute("upd"))){
								isGood = false;
							}else if(upd == Integer.parseInt(childE.getAttribute("upd"))){
								if(Integer.parseInt(childE.getAttribute("fix"))>0){
									isGood = false;
								}
							}
						}
					}else if(childE.getTagName().equals("adddir") && isGood){
						UpdaterTools.addDir(actions, childE);
					}else if(childE.getTagName().equals("addfile") && isGood){
						UpdaterTools.addFile(actions, childE);
					}else if(childE.getTagName().equals("remfile") && isGood){
						UpdaterTools.remFile(actions, childE);
					}else if(childE.getTagName().equals("uninstall") && isGood){
						UpdaterTools.uninstall(actions, childE);
					}
				}
			}
			if(isGood){
				versionList.add(new Version(v, u, f, pv, pu, pf, descriptions));
			}
		}else{
			throw new Exception();
		}
	}

	private static void uninstall(LinkedList<Action> actions, Element childE) {
	}

	/**
	 * Queues a delete for each file path, first dropping queued copies to the same absolute
	 * destination and skipping the delete if one for that path is already queued.
	 */
	private static void remFile(LinkedList<Action> actions, Element childE/*remfile*/) {
		NodeList children = childE.getChildNodes();
		for(int i=0; i<children.getLength(); i++){
			Node child = children.item(i);
			if(child instanceof Element){
				Element cE = (Element) child;
				if(cE.getTagName().equals("file")){
					boolean isUniq = true;
					boolean isMod = false;
					String file = new File(cE.getAttribute("path").replace("/", File.separator)).getAbsolutePath();
					LinkedList<Action> actions2 = new LinkedList<Action>();
					// Removals go to a copy because changing actions inside the for-each would
					// throw ConcurrentModificationException.
					actions2.addAll(actions);
					for(Action action : actions){
						if(action instanceof ActionCopy){
							if(((ActionCopy) action).getDst().getAbsolutePath().equals(file)){
								actions2.remove(action);
								isMod = true;
							}
						}else if(action instanceof ActionDelete){
							if(((ActionDelete) action).getDst().getAbsolutePath().equals(file)){
								// Stops scanning, but copies matched before this point are still
								// dropped from actions2.
								isUniq = false;
								break;
							}
						}
					}
					if(isMod){
						actions.clear();
						actions.addAll(actions2);
					}
					if(isUniq){
						// Stores the raw path attribute, while matching used the
						// separator-normalized absolute form.
						actions.add(new ActionDelete(cE.getAttribute("path")));
					}
				}
			}
		}
	}

	/**
	 * Queues a copy for each file, first dropping any queued copy or delete with the same absolute
	 * destination, so the last write to a path wins.
	 */
	private static void addFile(LinkedList<Action> actions, Element childE/*addfile*/) throws Exception{
		NodeList children = childE.getChildNodes();
		for(int i=0; i<children.getLength(); i++){
			Node child = children.item(i);
			if(child instanceof Element){
				Element cE = (Element) child;
				if(cE.getTagName().equals("file")){
					boolean isUniq = true;
					boolean isMod = false;
					String file = new File(cE.getAttribute("to").replace("/", File.separator)).getAbsolutePath();
					LinkedList<Action> actions2 = new LinkedList<Action>();
					actions2.addAll(actions);
					for(Action action : actions){
						if(action instanceof ActionCopy){
							if(((ActionCopy) action).getDst().getAbsolutePath().equals(file)){
								actions2.remove(action);
								isMod = true;
							}
						}else if(action instanceof ActionDelete){
							if(((ActionDelete) action).getDst().getAbsolutePath().equals(file)){
								actions2.remove(action);
								isMod = true;
							}
						}
					}
					if(isMod){
						actions.clear();
						actions.addAll(actions2);
					}
					// isUniq is never cleared here, so a copy is always queued.
					if(isUniq){
						actions.add(new ActionCopy(cE.getAttribute("from"), cE.getAttribute("to")));
					}
				}
			}
		}
	}

	/**
	 * Queues a directory creation for each dir child's src attribute, without checking for
	 * duplicates.
	 */
	private static void addDir(LinkedList<Action> actions, Element childE) {
		NodeList children = childE.getChildNodes();
		for(int i=0; i<children.getLength(); i++){
			Node child = children.item(i);
			if(child instanceof Element){
				Element cE = (Element) child;
				if(cE.getTagName().equals("dir")){
					actions.add(new ActionMkDir(cE.getAttribute("src")));
				}
			}
		}
	}

	/**
	 * Writes each Version's toString on its own line, which getVL reads back when
	 * finishPrevInstall runs.
	 */
	static void createVLtempFile(List<Version> versionList) throws Exception{
		PrintWriter file_out = new PrintWriter(new FileWriter(vlFile));
		for(Version v : versionList){
			file_out.println(v.toString());
		}
		file_out.close();
	}
}
