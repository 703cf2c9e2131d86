/*
 * Keeps the application's settings and the loaded card as static state on top of MeconfigSettings.
 * init sets default properties, hands the settings file from the static block to the base init,
 * then loads the card named by cardName. The card readers (getAlias, checkSerial, getHigh, getLow)
 * use the static card field directly, so they need init or reloadCard to have run first. Setters
 * change only the in-memory properties until saveConfig writes them back to the same file.
 */
package pl.soltara.cv.utility.app.config;

import java.io.File;

import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.CardFactory;
import pl.soltara.cv.card.Device;
import pl.soltara.cv.card.old.OldCardFactory;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.images.MecoImg;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionException;

@SuppressWarnings("unchecked")
public class UAppConfig extends MeconfigSettings {

	/**
	 * Levels stored under the cpu property; the default written by generateDefaultProps is
	 * CPU_USG_HIGH.
	 */
	public static final int CPU_USG_LOWEST = 0;
	public static final int CPU_USG_LOW = 1;
	public static final int CPU_USG_MEDIUM = 2;
	public static final int CPU_USG_HIGH = 3;
	public static final int CPU_USG_HIGHEST = 4;

	public static final int CONFIG_OK = 0;
	public static final int CARD_MISSING = 1;
	public static final int CARD_BROKEN = 2;

	private static final String CARD_NAME = "cardName";
	private static final String APPID = "appid";
	private static final String APP_PREFIKS = "CVU";
	private static final String CPU_USAGE = "cpu";
	private static final String ANIM = "anim";
	private static final String STARTONSTARTUP = "startOnStartUp";

	static {
		langPack.add("mecounter");
		langPack.add("sot_ac");
		langPack.add("sot_reports");
		// Assigning confFile before its declaration works because that declaration has no
		// initializer to overwrite it; the path is relative to the working directory.
		confFile = new File(new StringBuilder("Settings").append(File.separator).append("utility.cfg").toString());
	}

	private static File confFile;

	private static Card card;

	public static Card getCard() {
		return card;
	}

	public static int init(String appName, String app, File versionFile, MecoImg images) throws LangException, VersionException {
		generateDefaultProps();
		MeconfigSettings.init(appName, app, versionFile, images, confFile);
		// The card is loaded last because reloadCard reads cardName from the properties prepared
		// by the two calls above.
		return reloadCard();
	}

	protected static void generateDefaultProps() {
		prop.setProperty(CARD_NAME, "");
		prop.setProperty(APPID, "");
		prop.setProperty(CPU_USAGE, "" + CPU_USG_HIGH);
		prop.setProperty(ANIM, "true");
		prop.setProperty(STARTONSTARTUP, "false");
	}

	public static void saveConfig() {
		save(confFile, "Utility App");
	}

	public static String getAlias() {
		return card.getAlias();
	}

	/**
	 * Chooses the loader by extension: .mcc is read as XML, while .inf is read in the old format,
	 * converted to XML, and its CVU serial is stored as the app ID. Any exception gives an empty
	 * card and CARD_BROKEN, and a path that is not a regular file gives an empty card and
	 * CARD_MISSING. Any other extension leaves the previous card in place and returns CONFIG_OK.
	 */
	public static int reloadCard() {
		int status = CONFIG_OK;
		// default.inf is used only when the key is absent.
		File cardF = new File(prop.getProperty(CARD_NAME, "default.inf"));
		if (cardF.isFile()) {
			try {
				if (cardF.getName().endsWith(".mcc")) {
					card = CardFactory.loadXMLCard(cardF);
				} else if (cardF.getName().endsWith(".inf")) {
					card = CardFactory.convertToXml(OldCardFactory.loadCard(cardF));
					setAppID(card.getSot().getCvu());
				}
			} catch (Exception e) {
				System.out.println("Card broken");
				e.printStackTrace();
				card = CardFactory.generateEmptyCard();
				status = CARD_BROKEN;
			}
		} else {
			System.out.println("Card not file");
			card = CardFactory.generateEmptyCard();
			status = CARD_MISSING;
		}
		return status;
	}

	public static void setCardName(String file) {
		prop.setProperty(CARD_NAME, file);
	}

	public static String getCardName() {
		if (prop.getProperty(CARD_NAME) == null)
			return "";
		return prop.getProperty(CARD_NAME);
	}

	public static int getCpuUsage() {
		if (prop.getProperty(CPU_USAGE) == null)
			return 1;
		return Integer.parseInt(prop.getProperty(CPU_USAGE));
	}

	public static boolean isStartOnStartup() {
		if (prop.getProperty(STARTONSTARTUP) == null)
			return false;
		return Boolean.parseBoolean(prop.getProperty(STARTONSTARTUP));
	}

	public static boolean isAnim() {
		if (prop.getProperty(ANIM) == null)
			return false;
		return Boolean.parseBoolean(prop.getProperty(ANIM));
	}

	public static void setStartOnStartup(boolean isStartOnStartup) {
		prop.setProperty(STARTONSTARTUP, "" + isStartOnStartup);
	}

	public static void setAnim(boolean isAnim) {
		prop.setProperty(ANIM, "" + isAnim);
	}

	public static void setCpuUsage(int value) {
		prop.setProperty(CPU_USAGE, "" + value);
	}

	/**
	 * True only for a non-empty CVU serial that starts with the CVU prefix, e.g. CVU0123 passes
	 * and 0123 does not.
	 */
	public static boolean checkSerial() {
		String serial = card.getSot().getCvu();
		if (serial == null || serial.isEmpty()) {
			return false;
		}

		boolean isApp = serial.startsWith(APP_PREFIKS);
		return isApp;
	}

	/**
	 * Scans all devices without stopping, so if several share addr the last one's high-state text
	 * wins; returns null when none matches.
	 */
	public static String getHigh(short addr) {
		String msg = null;
		for (Device d : card.getShopInfo().getDevices()) {
			if (d.getAddr() == addr) {
				msg = d.getHighState();
			}
		}
		return msg;
	}

	/**
	 * Same scan as getHigh, returning the low-state text.
	 */
	public static String getLow(short addr) {
		String msg = null;
		for (Device d : card.getShopInfo().getDevices()) {
			if (d.getAddr() == addr) {
				msg = d.getLowState();
			}
		}
		return msg;
	}

}
