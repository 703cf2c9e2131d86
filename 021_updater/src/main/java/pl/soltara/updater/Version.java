/*
 * Holds one version number, the version it upgrades from, and descriptions keyed by language. It
 * converts to and from a text record (toString and the String constructor) for the vl.tmp file,
 * and builds the version element stored in the application's XML file. compareTo orders versions
 * newest first.
 */
package pl.soltara.updater;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Version implements Comparable<Version>{

	private int ver, upd, fix;
	private int preVer, preUpd, preFix;
	private HashMap<String, String> des;

	public Version(int ver, int upd, int fix, int prev_ver, int prev_upd, int prev_fix, HashMap<String, String> des2) {
		this.ver = ver;
		this.upd = upd;
		this.fix = fix;
		this.preVer = prev_ver;
		this.preUpd = prev_upd;
		this.preFix = prev_fix;
		des = des2;
	}

	/**
	 * Parses "ver;upd;fix;preVer;preUpd;preFix;" followed by lang:text entries separated by ';'.
	 * For example, "1;4;0;1;3;2;en:Fixed a\;b " gives en mapped to "\nFixed a;b ". Any ':' inside
	 * the text splits it, and the later pieces are trimmed and rejoined with ':'.
	 */
	public Version(String line) {
		StringTokenizer st = new StringTokenizer(line, ";");
		ver = Integer.parseInt(st.nextToken());
		upd = Integer.parseInt(st.nextToken());
		fix = Integer.parseInt(st.nextToken());
		preVer = Integer.parseInt(st.nextToken());
		preUpd = Integer.parseInt(st.nextToken());
		preFix = Integer.parseInt(st.nextToken());
		des  = new HashMap<String, String>();
		while(st.hasMoreTokens()){
			String desc = st.nextToken();
			// a trailing backslash marks an escaped ';' inside the description
			while(desc.endsWith("\\")){
				desc = desc.substring(0, desc.length()-1)+";"+st.nextToken();
			}
			StringTokenizer descSt = new StringTokenizer(desc, ":");
			String key = descSt.nextToken();
			// The text gets a leading newline, which getElement and toString keep.
			String value = "\n"+descSt.nextToken();
			while(descSt.hasMoreTokens()){
				String txt = descSt.nextToken().trim();
				value += ":"+txt;
			}
			des.put(key, value);
		}
	}

	public String getDescription(String lang) {
		return des.get(lang);
	}

	public int getUpd() {
		return upd;
	}

	public int getVer() {
		return ver;
	}

	public int getFix() {
		return fix;
	}

	/**
	 * Each description's lines are trimmed, blank lines are dropped, and every kept line ends with
	 * a newline after a leading one. For example, "\nFixed \n\n bug" becomes "\nFixed\nbug\n".
	 */
	public Node getElement(Document doc) {
		Element child = doc.createElement("version");
		child.setAttribute("ver", ver+"");
		child.setAttribute("upd", upd+"");
		child.setAttribute("fix", fix+"");
		for(String key : des.keySet()){
			Element descriptionE = doc.createElement("description");
			descriptionE.setAttribute("lang", key);
			String desc = "\n";
			StringTokenizer st = new StringTokenizer(des.get(key), "\n");
			while(st.hasMoreTokens()){
				String txt = st.nextToken().trim();
				desc += txt;
				if(!txt.equals("")) desc += "\n";
			}
			descriptionE.appendChild(doc.createTextNode(desc));
			child.appendChild(descriptionE);
		}
		return child;
	}

	@Override
	public String toString() {
		String descr = "";
		for(String key  : des.keySet()){
			// ';' is escaped as "\;" and each entry ends with " ;", matching what the String
			// constructor splits and unescapes.
			descr += key+":"+des.get(key).replace(";", "\\;");
			descr += " "+";";
		}
		return "V"+ver+";"+upd+";"+fix+";"+preVer+";"+preUpd+";"+preFix+";"+descr;
	}

	@Override
	public int compareTo(Version o) {
		if(this.ver > o.getVer()) return -1;
		else if(this.ver == o.getVer()){
			if(this.upd > o.getUpd()) return -1;
			else if(this.upd == o.getUpd()){
				return o.getFix()-this.fix;
			}else return 1;
		}else return 1;
	}
}
