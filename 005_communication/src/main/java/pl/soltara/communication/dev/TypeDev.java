/*
 * Parses a semicolon-separated device header into a line count, flags, a name, a version and a
 * function, and classifies the device by name prefix. The type code chooses localized labels
 * through Lang or MessagesProvider keys, and toString with a mode chooses a mode-specific report
 * key. makeList sorts devices by address and joins their labels, putting a localized "and" before
 * the last one.
 */
package pl.soltara.communication.dev;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import pl.soltara.commons.app.MessagesProvider;
import pl.soltara.utils.lang.Lang;

public class TypeDev extends Dev {
	/**
	 * Type codes; a name that matches no prefix gets -1.
	 */
	public static final byte TYPE_TX = 0;
	public static final byte TYPE_TX8212 = 4;
	public static final byte TYPE_TX8220 = 5;
	public static final byte TYPE_RX = 1;
	public static final byte TYPE_US = 2;
	public static final byte TYPE_PC = 3;
	/**
	 * Report modes that choose a key suffix in toString(Lang, int).
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_IEM = 1;
	public static final int MODE_A = 2;
	private final byte type;
	protected final int lines;
	protected final String header;
	protected final boolean programmable;
	protected final boolean isSignalisation;
	protected final String name;
	protected final String shortName;
	protected final String progVer;
	protected final String function;

	public TypeDev(String bus, short eaddr, String header) {
		super(bus, eaddr);

		// Header fields are: ignored, line count, ignored, flags, name. StringTokenizer merges
		// consecutive semicolons, so an empty field shifts the later ones. Example:
		// "x;12;y;pi;TX8212 v.2.1 - Gate" gives 12 lines, programmable and signalling set,
		// shortName "TX8212 ", progVer "2.1" and function "Gate".
		StringTokenizer list = new StringTokenizer(header, ";");
		list.nextToken();
		// Non-numeric text throws NumberFormatException, and too few fields throw
		// NoSuchElementException from nextToken.
		lines = new Integer(list.nextToken());

		list.nextToken();

		String p = list.nextToken();
		boolean programmable = false;
		boolean isSignalisation = false;

		if (p.length() > 0) {
			// 'p' sets programmable and 'i' sets signalling; other characters are ignored.
			for (int c = 0; c < p.length(); c++) {
				if (p.charAt(c) == 'p') {
					programmable = true;
				} else if (p.charAt(c) == 'i') {
					isSignalisation = true;
				}
			}
			this.name = list.nextToken();
			String shortName = name;
			String progVer = "";
			String function = "";
			// A "v." at index 0 is not taken as a version marker, and any space before the marker
			// stays in shortName.
			if (name.indexOf("v.") > 0) {
				shortName = name.substring(0, name.indexOf("v."));
				progVer = name.substring(name.indexOf("v.") + 2);
				// Function text follows " - " inside the version part; without that separator,
				// function stays empty.
				if (progVer.indexOf(" - ") > 0) {
					function = progVer.substring(progVer.indexOf(" - ") + 3);
					progVer = progVer.substring(0, progVer.indexOf(" - "));
				}
			}
			this.programmable = programmable;
			this.isSignalisation = isSignalisation;
			this.shortName = shortName;
			this.header = header;
			this.progVer = progVer;
			this.function = function;

			// The name is trimmed only for prefix matching; the stored name keeps the header's
			// spacing.
			String name = this.name.trim();
			byte type = -1;

			// TX names other than the three listed models keep the type -1.
			if (name.startsWith("RX")) {
				type = TYPE_RX;
			} else if (name.startsWith("TX8210")) {
				type = TYPE_TX;
			} else if (name.startsWith("TX8212")) {
				type = TYPE_TX8212;
			} else if (name.startsWith("TX8220")) {
				type = TYPE_TX8220;
			} else if (name.startsWith("PC")) {
				type = TYPE_PC;
			} else if (name.startsWith("US")) {
				type = TYPE_US;
			}

			this.type = type;

		} else {
			throw new NoSuchElementException();
		}
	}
	
	public String getName() {
		return name;
	}

	public boolean isProgrammable() {
		return programmable;
	}

	public int getLines() {
		return lines;
	}

	public boolean isSignalisation() {
		return isSignalisation;
	}

	public String getHeader() {
		return header;
	}

	@Override
	public String toString() {
		return busID + ":" + eAddr + ": " + name;
	}

	public String getProgVer() {
		return progVer;
	}

	/**
	 * Uses the same prefix rules as the constructor, applied to a bare name.
	 */
	public static byte getType(String name) {
		name = name.trim();
		byte type = -1;

		if (name.startsWith("RX")) {
			type = TYPE_RX;
		} else if (name.startsWith("TX8210")) {
			type = TYPE_TX;
		} else if (name.startsWith("TX8212")) {
			type = TYPE_TX8212;
		} else if (name.startsWith("TX8220")) {
			type = TYPE_TX8220;
		} else if (name.startsWith("PC")) {
			type = TYPE_PC;
		} else if (name.startsWith("US")) {
			type = TYPE_US;
		}
		return type;
	}

	public String getType(Lang lang) {
		String strType = null;
		// All three TX codes share the tx label, and -1 falls back to the unknown key.
		if (type == TYPE_RX) {
			strType = lang.get("comm_devName_rx");
		} else if (type == TYPE_TX || type == TYPE_TX8212
				|| type == TYPE_TX8220) {
			strType = lang.get("comm_devName_tx");
		} else if (type == TYPE_PC) {
			strType = lang.get("comm_devName_pc");
		} else if (type == TYPE_US) {
			strType = lang.get("comm_devName_us");
		} else {
			strType = lang.get("comm_devName_unknown");
		}

		return strType;
	}
	
	public String getType(MessagesProvider lang) {
		String strType = null;
		if (type == TYPE_RX) {
			strType = lang.get("comm_devName_rx");
		} else if (type == TYPE_TX || type == TYPE_TX8212
				|| type == TYPE_TX8220) {
			strType = lang.get("comm_devName_tx");
		} else if (type == TYPE_PC) {
			strType = lang.get("comm_devName_pc");
		} else if (type == TYPE_US) {
			strType = lang.get("comm_devName_us");
		} else {
			strType = lang.get("comm_devName_unknown");
		}

		return strType;
	}

	public String toString(Lang lang, int mode) {
		// MODE_IEM adds the suffix _iem, MODE_A adds _a, and any other mode adds none. Example: an
		// RX on bus COM1 at address 5 in MODE_A gives the text for comm_report_dev_rx_a followed
		// by "(COM1, 5)". An unknown type prints only the part in brackets.
		String adder = "";
		if (mode == MODE_IEM) {
			adder = "_iem";
		} else if (mode == MODE_A) {
			adder = "_a";
		}

		StringBuilder sb = new StringBuilder(14);
		if (type == TYPE_TX || type == TYPE_TX8212 || type == TYPE_TX8220) {
			sb.append(lang.get("comm_report_dev_tx" + adder));
		} else if (type == TYPE_RX) {
			sb.append(lang.get("comm_report_dev_rx" + adder));
		} else if (type == TYPE_US) {
			sb.append(lang.get("comm_report_dev_us" + adder));
		} else if (type == TYPE_PC) {
			sb.append(lang.get("comm_report_dev_pc" + adder));
		}

		sb.append("(").append(busID).append(", ").append(eAddr).append(")");
		return sb.toString();
	}

	public static String makeList(List<? extends TypeDev> devs, Lang lang,
			int mode) {
		// Sorts the caller's list in place by address, then puts ", " between labels and the
		// comm_report_and text plus a space before the last label. A single device gets no
		// separator, and an empty list gives an empty string.
		Collections.sort(devs);
		int id = 0;
		StringBuilder sb = new StringBuilder(16 * devs.size());
		for (TypeDev dev : devs) {
			if (id == devs.size() - 1 && id != 0) {
				sb.append(lang.get("comm_report_and")).append(' ');
			} else if (id != 0) {
				sb.append(", ");
			}
			sb.append(dev.toString(lang, mode));
			id++;
		}

		return sb.toString();
	}

	public static String makeList(TypeDev dev, Lang lang, int mode) {
		// Wraps one device in a list so it gets the same formatting as a group.
		LinkedList<TypeDev> devs = new LinkedList<TypeDev>();
		devs.add(dev);
		return makeList(devs, lang, mode);
	}

	public byte getType() {
		return type;
	}

	public String getShortName() {
		return shortName;
	}

	public String getFunction() {
		return function;
	}

}
