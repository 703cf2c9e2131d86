/*
 * SAX handler that reads a version history for one named application. It keeps the first version
 * tag's ver.upd.fix as the latest version. It also builds one text per language, attribute "lang",
 * from the description texts. startElement records the current version, the language and the last
 * tag name; characters relies on these when it turns description text into headed, indented lines.
 * Any structural mismatch sets isError without stopping the parse. Callers read the getters
 * afterwards.
 */
package pl.soltara.updater.xml;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppVersionHandler extends DefaultHandler {
	private String name;
	private int last_ver;
	private int last_upd;
	private int last_fix;
	private int c_ver;
	private int c_upd;
	private int c_fix;
	private int t_ver;
	private int t_upd;
	private int t_fix;
	private String t_language;
	private boolean isError = false;
	private HashMap<String, String> descriptions;
	private String qname, language;

	public AppVersionHandler(String name) {
		// -1 marks that no version tag has been seen yet. The t_ fields hold the version and
		// language of the last heading written.
		c_ver = c_upd = c_fix = -1;
		t_ver = t_upd = t_fix = -1;
		descriptions = new HashMap<String, String>();
		this.name = name;

	}

	public void startElement(String Uri, String localName, String qname,
			Attributes att) throws SAXException {
		if (qname.equals("application")) {
			if (att.getLength() == 1) {
				if (!(att.getLocalName(0).equals("name") && att.getValue(0)
						.toLowerCase().equals(this.name)))
					isError = true;
			} else {
				isError = true;
			}
		} else if (qname.equals("version")) {
			// Only the first version tag sets the last_ fields; each later tag only overwrites the
			// c_ fields.
			if (att.getLength() == 3) {
				for (int i = 0; i < att.getLength(); i++) {
					// The first version tag holds the latest version
					if (att.getLocalName(i).equals("ver")) {
						if (c_ver == -1)
							last_ver = Integer.parseInt(att.getValue(i));
						c_ver = Integer.parseInt(att.getValue(i));
					} else if (att.getLocalName(i).equals("upd")) {
						if (c_upd == -1)
							last_upd = Integer.parseInt(att.getValue(i));
						c_upd = Integer.parseInt(att.getValue(i));
					} else if (att.getLocalName(i).equals("fix")) {
						if (c_fix == -1)
							last_fix = Integer.parseInt(att.getValue(i));
						c_fix = Integer.parseInt(att.getValue(i));
					}
				}
			} else
				isError = true;
		} else if (qname.equals("description")) {
			if (att.getLength() == 1) {
				if (att.getLocalName(0).equals("lang")) {
					language = att.getValue(0);
				} else
					isError = true;
			} else
				isError = true;
		}
		this.qname = qname;
	}

	public void characters(char[] buffer, int start, int length) {
		if (qname.equals("description")) {
			if (length != 0) {
				String des = String.copyValueOf(buffer, start, length);
				String description = "";
				// Text chunks whose trimmed length is 0 or 1, such as whitespace between tags, are
				// skipped.
				if (des.trim().length() > 1) {
					StringTokenizer st = new StringTokenizer(des, "\n");
					// A heading is written only when the version or language changed, so text
					// split over several characters calls gets a single heading.
					if (!((t_fix == c_fix) && (t_upd == c_upd)
							&& (t_ver == c_ver) && (t_language.equals(language)))) {
						t_fix = c_fix;
						t_upd = c_upd;
						t_ver = c_ver;
						t_language = language;

						if (language.equals("pl"))
							description += "Zmiany do wersji";
						else
							description += "Changes in version";
						description += " v. ";
						// Each part is padded to two digits: version 2, 3, 10 gives "v. 02.03.10".
						description += format(c_ver, 10) + ".";
						description += format(c_upd, 10) + ".";
						description += format(c_fix, 10) + "\n";
					}
					while (st.hasMoreTokens()) {
						description += "\t" + st.nextToken().trim() + "\n";
					}
					// Appends to the text already stored for this language, so each language
					// accumulates the changes of all versions in document order.
					if (descriptions.containsKey(language)) {
						String value = descriptions.get(language);
						value += description;
						descriptions.remove(language);
						descriptions.put(language, value);
					} else {
						descriptions.put(language, description);
					}
				}
			}
		}
	}

	public HashMap<String, String> getDescription() {
		return descriptions;
	}

	public int getLast_upd() {
		return last_upd;
	}

	public int getLast_ver() {
		return last_ver;
	}

	public int getLast_fix() {
		return last_fix;
	}

	public boolean isError() {
		return isError;
	}

	/**
	 * Prefixes zeros until nbr has as many characters as dec: format(7, 100) gives "007". A longer
	 * value, such as format(123, 10), is returned unchanged.
	 */
	public static String format(long nbr, int dec) {
		String d = dec + "";
		String n = nbr + "";

		int noz = d.length() - n.length();

		for (int i = 0; i < noz; i++) {
			n = "0" + n;
		}
		return n;
	}
}
