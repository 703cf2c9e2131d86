/*
 * SAX callback that reads an update manifest and collects versions newer than the installed
 * ver.upd.fix. An application element must carry only a name attribute equal to appName. That
 * clears isError, and each later version element becomes a Version in versionList. The first
 * version that is not newer calls onEnd, which sorts the list newest first. isError and
 * getVersionList expose the outcome.
 */
package pl.soltara.updatemanager.version;

import java.util.Collections;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdVersionHandler extends DefaultHandler {
	private String appName;
	private int last_ver, last_upd, last_fix;
	private LinkedList<Version> versionList = new LinkedList<Version>();
	private SAXParser parser;
	/**
	 * Starts true, so version elements are skipped until a matching application element clears it.
	 */
	private boolean isError = true;
	
	public UpdVersionHandler(int last_ver, int last_upd, int last_fix, String appName, SAXParser parser) {
		this.last_ver = last_ver;
		this.last_upd = last_upd;
		this.last_fix = last_fix;
		this.parser = parser;
		this.appName = appName;
	}

	public void startElement (String namespace, String lname, String qname, Attributes attrs) throws SAXException {
		if(qname.equals("application")){
			if(attrs.getLength() == 1){
				if(attrs.getLocalName(0).equals("name") && attrs.getValue(0).toLowerCase().equals(appName)){
					isError = false;
				} else {
					if(!(attrs.getLocalName(0).equals("name"))) onError("Zla nazwa atrybutu w tagu application");
					else onError("Zla nazwa aplikacji : " + attrs.getValue(0).toLowerCase() + " powinno byc " + appName.toLowerCase());
				}
			} else { 
				onError("Za duzo atrybutow w tagu  : application");
			}
		}
		else if(qname.equals("version") && !isError){
			// Exactly four attributes are required and their order is free; a missing name leaves
			// its field at 0 or an empty string.
			if(attrs.getLength() == 4){
				int c_ver = 0, c_upd = 0, c_fix = 0;
				String file = "";
				for(int i = 0 ; i < attrs.getLength() ; ++i){
					if(attrs.getLocalName(i).equals("ver"))
						c_ver = Integer.parseInt(attrs.getValue(i));
					else if(attrs.getLocalName(i).equals("upd"))
						c_upd = Integer.parseInt(attrs.getValue(i));
					else if(attrs.getLocalName(i).equals("fix"))
						c_fix = Integer.parseInt(attrs.getValue(i));
					else if(attrs.getLocalName(i).equals("file"))
						file = attrs.getValue(i);
				}
				
				// Collection stops at the first entry not strictly newer: with last 1.2.3, entry
				// 1.2.3 or 1.1.9 ends it, while 1.2.4 or 2.0.0 is added.
				if(c_ver < last_ver ||
				(c_ver == last_ver && c_upd < last_upd) ||
				(c_ver == last_ver && c_upd == last_upd && c_fix <= last_fix)){
						onEnd();
						return;
				}
				this.versionList.add(new Version(c_ver, c_upd, c_fix, file));
			} else {
				onError("Nieznany tag " + qname);
			}
		} 
	}
	/**
	 * isError stays true afterwards, so any later version elements are ignored.
	 */
	private void onError(String err){ parser.reset(); isError = true; System.out.println(err); }
	/**
	 * Sorting uses Version.compareTo, which leaves the newest version at the head of the list.
	 */
	private void onEnd()  		  	{  Collections.sort(versionList); parser.reset(); isError = false; }  
	
	public LinkedList<Version> getVersionList(){ return versionList; }
	
	public boolean isError(){ return isError; }
	public String  getAppName(){ return appName; }
	public int  getVer()	{ return last_ver; }
	public int  getUpd()	{ return last_upd; }
	public int  getFix()	{ return last_fix; }
}
