/*
 * Represents a release numbered ver.upd.fix, with a source and descriptions keyed by language. It
 * converts to and from a semicolon-separated line (the String constructor and getVersion), builds
 * an XML version element, and renders a zero-padded display string. compareTo orders versions
 * newest first.
 */
package pl.soltara.updatemanager.version;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Version implements Comparable<Version>{
	private int ver, upd, fix;
	private String source;
	/**
	 * Maps a language key to its description text.
	 */
	private HashMap<String, String> descs;
	
	public Version(int ver, int upd, int fix, String source, HashMap<String, String> des){
		this.ver = ver;
		this.upd = upd;
		this.fix = fix;
		this.source = source;
		this.descs = des;
	}
	
	public Version(int ver, int upd, int fix, String source){
		this.ver = ver;
		this.upd = upd;
		this.fix = fix;
		this.source = source;
		descs = new HashMap<String, String>();
	}
	
	/**
	 * Parses ver;upd;fix followed by lang:text fields, leaving source null; for example
	 * 1;2;3;en:a:b gives 1.2.3 with en mapped to a:b. Missing or non-numeric leading tokens throw.
	 */
	public Version(String line){
		StringTokenizer st;
		st = new StringTokenizer(line, ";");
		this.ver = Integer.parseInt(st.nextToken());
		this.upd = Integer.parseInt(st.nextToken());
		this.fix = Integer.parseInt(st.nextToken());
		descs = new HashMap<String, String>();
		StringTokenizer descst;
		while(st.hasMoreTokens()){
			String desc = st.nextToken();
			// a trailing backslash marks an escaped ';' inside the description
			while(desc.endsWith("\\"))
				desc = desc.substring(0, desc.length() - 1) + ";" + st.nextToken();
			descst = new StringTokenizer(desc, ":");
			String key = descst.nextToken();
			// A field with no colon throws NoSuchElementException here.
			String value = descst.nextToken(); 
			while(descst.hasMoreTokens()) value += (":" + descst.nextToken());
			descs.put(key, value);
		}
	}
	
	public void addDescription(String lang, String desc){ descs.put(lang, desc); }
	public String getDescription(String lang){ return descs.get(lang); }
	
	public int getUpd(){ return upd; }
	public int getVer(){ return ver; }
	public int getFix(){ return fix; }
	
	public String getSource(){ return source; }
	
	/**
	 * Builds a version element with ver, upd and fix attributes and one description child per
	 * language; source is not written.
	 */
	public Node getElement(Document doc){
		Element child = doc.createElement("version");
		child.setAttribute("ver", "" + ver);
		child.setAttribute("upd", "" + upd);
		child.setAttribute("fix", "" + fix);
		
		for(String key : descs.keySet()){
	       	Element descriptionE = doc.createElement("description");
	       	descriptionE.setAttribute("lang", key);
        	String desc = "\n";
	       	StringTokenizer st = new StringTokenizer(descs.get(key), "\n");
    		String txt;
        	// Each line is trimmed and ended with a newline; blank or whitespace-only lines add
        	// nothing, so a, blank, b becomes a newline-led a and b.
        	while(st.hasMoreTokens()){
        		txt = st.nextToken().trim();
	       		desc += txt; 
	       		if(!txt.equals("")) desc += "\n"; 
        	}
       		descriptionE.appendChild(doc.createTextNode(desc));
       		child.appendChild(descriptionE);
		}
		return child;
	}
	
	/**
	 * Produces the form the line constructor reads, escaping ';' as a backslash plus ';'. For
	 * example, 1.2.3 with en:x;y gives 1;2;3;en:x, then the escaped ';', then y ;. Key order
	 * follows HashMap iteration.
	 */
	public String getVersion(){
		String desc = "";
		for(String key : descs.keySet()){
			desc += key + ":" + descs.get(key).replace(";", "\\;");
			desc += " ;";
		}
		return ver + ";" + upd + ";" + fix + ";" + desc;
	}
	
	/**
	 * Pads each part below 10 to two digits, so 1.2.13 prints as 01.02.13.
	 */
	public String toString(){
		String string = "";
		if(ver < 10) string += "0";
		string += ver + ".";
		if(upd < 10) string += "0";
		string += upd + ".";
		if(fix < 10) string += "0";
		string += fix;
		return string;
	}

	@Override
	public int compareTo(Version o) {
		if(this.ver > o.getVer()){ return -1; }
		else if(this.ver == o.getVer()){
			if(this.upd > o.getUpd()){ return -1; }
			else if(this.upd == o.getUpd()){ return o.getFix()-this.fix; }
			else{ return 1; }
		}
		else return 1;
	}
}
