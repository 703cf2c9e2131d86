/*
 * SAX handler that checks the application tag against a given name and then collects every version
 * tag newer than the installed ver.upd.fix triple into a list of VersionInfo objects. Version tags
 * are ignored until a valid application tag clears isError. Collection stops at the first version
 * that is not newer. The list is sorted either at that point or at the end of the document. After
 * parsing, callers read getVersionList and isError.
 */
package pl.soltara.updater.xml;

import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.soltara.updater.VersionInfo;
import pl.soltara.updater.lang.Lang;

public class ActVersionHandler extends DefaultHandler {
	private String appName;
	private int last_ver;
	private int last_upd;
	private int last_fix;
	private Lang lang;
	private ArrayList<VersionInfo> VersionList;
	private SAXParser parser;
	/**
	 * Starts true, so version tags before a valid application tag are skipped.
	 */
	private boolean isError = true;

	public ActVersionHandler(int last_ver, int last_upd, int last_fix,
			String appName, SAXParser parser, Lang lang) {
		this.last_ver = last_ver;
		this.last_upd = last_upd;
		this.last_fix = last_fix;
		this.parser = parser;
		this.appName = appName;
		VersionList = new ArrayList<VersionInfo>();
		this.lang = lang;
	}

	public void startElement(String Uri, String localName, String qname,
			Attributes att) throws SAXException {
		int c_ver, c_upd, c_fix;
		String file = "";
		if (qname.equals("application")) {
			// The tag needs exactly one attribute, called "name". Its lower-cased value must equal
			// appName, so a match needs appName to be lower case.
			if (att.getLength() == 1) {
				if (att.getLocalName(0).equals("name")
						&& att.getValue(0).toLowerCase().equals(appName))
					isError = false;
				else if (!att.getLocalName(0).equals("name"))
					onError("Zla nazwa atrybutu w tagu application");
				else {
					onError("Zla nazwa aplikacji : " +
							att.getValue(0).toLowerCase() +
							" powinno byc " + appName.toLowerCase());
				}
			} else {
				onError("Za duzo atrybutow w tagu  : " + "application");
			}
		} else if (qname.equals("version") && !isError) {
			// Exactly four attributes are required. A missing ver, upd or fix stays 0, unknown
			// attribute names are ignored, and a non-numeric number throws NumberFormatException
			// out of the parse.
			if (att.getLength() == 4) {
				c_ver = c_upd = c_fix = 0;
				file = "";
				for (int i = 0; i < att.getLength(); i++) {
					if (att.getLocalName(i).equals("ver"))
						c_ver = Integer.parseInt(att.getValue(i));
					else if (att.getLocalName(i).equals("upd"))
						c_upd = Integer.parseInt(att.getValue(i));
					else if (att.getLocalName(i).equals("fix"))
						c_fix = Integer.parseInt(att.getValue(i));
					else if (att.getLocalName(i).equals("file"))
						file = att.getValue(i);
				}
				// Collect versions newer than the installed one; the first older or equal one ends the list
				if ((c_ver >= last_ver)
						&& (c_ver != last_ver || c_upd >= last_upd)
						&& (c_ver != last_ver || c_upd != last_upd || c_fix > last_fix)) {

					// With 2.3.1 installed, tags 2.3.2 and 2.4.0 are added. A 2.3.1 tag is not
					// added, because fix must be strictly greater, so it calls onEnd.
					VersionList.add(new VersionInfo(c_ver, c_upd, c_fix, file,
							lang));
				} else
					onEnd();
			} else {
				onError("Nieznany tag " + qname);
			}
		}
	}

	public void endDocument() throws SAXException {
		// Sorts by VersionInfo's own natural ordering.
		Collections.sort(VersionList);
	}

	private void onError(String err) {
		parser.reset();
		isError = true;
		System.out.println(err);
	}

	private void onEnd() {
		// Clears the error flag, so stopping at an older version counts as success.
		Collections.sort(VersionList);
		parser.reset();
		isError = false;
	}

	public ArrayList<VersionInfo> getVersionList() {
		return VersionList;
	}

	public boolean isError() {
		return isError;
	}
}
