/*
 * Reads an application version XML through SAX callbacks. startElement checks the application,
 * version and description elements and records version numbers, while characters turns description
 * text into change logs kept per language. startElement stores the element name and the current
 * version and language in fields that characters reads later, so the two callbacks depend on the
 * parser's call order. A malformed element only sets the error flag; parsing goes on, and the
 * caller checks isError once it is done.
 */
package pl.soltara.utils.version;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.soltara.utils.Utils;

public class AppVersionHandler extends DefaultHandler {

	private String name;

	/**
	 * Numbers from the first version element in the document; later version elements never
	 * overwrite them.
	 */
	private int last_ver;
	private int last_upd;
	private int last_fix;

	/**
	 * Numbers from the most recent version element. The value -1 means none has been read yet,
	 * which is how the first one is detected.
	 */
	private int c_ver = -1;
	private int c_upd = -1;
	private int c_fix = -1;

	/**
	 * Version and language of the last heading written. This lets a heading appear once per
	 * version and language, even when the parser delivers the text in several chunks.
	 */
	private int t_ver = -1;
	private int t_upd = -1;
	private int t_fix = -1;

	private boolean isError = false;
	private String qname;
	private String language;
	private String t_language;
	private HashMap<String, String> descriptions = new HashMap<String, String>();

	public AppVersionHandler(String name) {
		this.name = name;
	}

	@Override
	public void startElement(String namespace, String lname, String qname, Attributes attrs) throws SAXException {

		if (qname.equals("application")) {
			// The application element must carry exactly one attribute, name, and its value must
			// match the name given to the constructor.
			if (attrs.getLength() == 1) {
				if (!attrs.getQName(0).equals("name") || !attrs.getValue(0).equals(name))
					isError = true;
			} else
				isError = true;
		} else if (qname.equals("version")) {
			// A version element needs exactly three attributes. Unrecognised attribute names are
			// skipped, and a non-numeric value makes parseInt throw out of the parse.
			if (attrs.getLength() == 3) {
				for (int i = 0; i < attrs.getLength(); i++) {
					if (attrs.getQName(i).equals("fix")) {
						if (c_fix == -1)
							last_fix = Integer.parseInt(attrs.getValue(i));
						c_fix = Integer.parseInt(attrs.getValue(i));
					} else if (attrs.getQName(i).equals("upd")) {
						if (c_upd == -1)
							last_upd = Integer.parseInt(attrs.getValue(i));
						c_upd = Integer.parseInt(attrs.getValue(i));
					} else if (attrs.getQName(i).equals("ver")) {
						if (c_ver == -1)
							last_ver = Integer.parseInt(attrs.getValue(i));
						c_ver = Integer.parseInt(attrs.getValue(i));
					}
				}
			} else
				isError = true;
		} else if (qname.equals("description")) {
			if (attrs.getLength() == 1) {
				if (attrs.getQName(0).equals("lang"))
					language = attrs.getValue(0);
				else
					isError = true;
			} else
				isError = true;
		}

		// Kept for characters, which attaches text to the element most recently started.
		this.qname = qname;

	}

	@Override
	public void characters(char[] data, int start, int length) {
		if (qname.equals("description") && length != 0) {
			String des = String.copyValueOf(data, start, length);
			String description = "";
			// Chunks that are only whitespace, or a single character once trimmed, are ignored.
			if (des.trim().length() > 1) {
				StringTokenizer st = new StringTokenizer(des, "\n");
				// Example: after a version element with ver=1 upd=2 fix=3 and lang en, the text
				// "a\nb" becomes a heading line followed by "\ta\n\tb\n". A second chunk for the
				// same version and language gets only the tabbed lines.
				if (t_fix != c_fix || t_upd != c_upd || t_ver != c_ver || !t_language.equals(language)) {
					t_fix = c_fix;
					t_upd = c_upd;
					t_ver = c_ver;
					t_language = language;
					if (language.equals("pl"))
						description += "Zmiany do wersji";
					else
						description += "Changes in version";
					description += " v. " + Utils.format(c_ver, 10) + ".";
					description += Utils.format(c_upd, 10) + ".";
					description += Utils.format(c_fix, 10) + "\n";
				}
				while (st.hasMoreTokens()) {
					description += "\t" + st.nextToken().trim() + "\n";
				}
				// Appends to any text already stored for this language, so each language's entries
				// follow document order.
				if (descriptions.containsKey(language)) {
					String value = descriptions.get(language) + description;
					descriptions.remove(language);
					descriptions.put(language, value);
				} else {
					descriptions.put(language, description);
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

}
