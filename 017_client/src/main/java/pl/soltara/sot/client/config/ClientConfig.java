/*
 * Loads, holds and saves the client's settings in the shared property set inherited from the
 * config base classes, and adds the language packs the client needs. Callers run one of the init
 * methods first, which sets defaults, reads the version, loads the config file and sets up the
 * language. The application ID is kept in encoded form and decoded on each read. The serial check
 * and the language switch both work on those stored values.
 */
package pl.soltara.sot.client.config;

import java.io.File;
import java.io.FileWriter;

import pl.soltara.serial.SerialNbr;
import pl.soltara.utils.Enigma;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.VersionConfig;
import pl.soltara.utils.debug.Debugger;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionException;

public class ClientConfig extends VersionConfig {

	/**
	 * Accepted prefixes for the decoded application ID, used by checkSerial; an ID decoded as
	 * "CLN..." or "CVU..." passes the prefix test.
	 */
	public static String[] APP_PREFIKS = new String[]{"CLN", "CVU"};

	static{
		langPack.add("utils");
		langPack.add("sot_ac");
		langPack.add("sot_reports");
		langPack.add("comm");
	}

	/**
	 * Static default path, relative to the working directory; the four-argument init replaces it
	 * before loading, and save writes back to whichever file is current.
	 */
	private static File confFile = new File("Settings" + File.separator + "sot_ak.cfg");
	private static final String APPID = "appid";

	protected static void generateDefaultProps() {
		VersionConfig.generateDefaultProps();
		prop.setProperty(APPID, "");
	}
	
	public static void init(String appName, String app, File versionFile, File confFile) throws LangException, VersionException {
		ClientConfig.confFile = confFile;
		init(appName, app, versionFile);
	}
	
	/**
	 * Order matters: defaults go first so values from the file override them, and the language is
	 * set up last so it reads the loaded "language" value.
	 */
	public static void init(String appName, String app, File versionFile) throws LangException, VersionException {
		//load defaults
		generateDefaultProps();

		VersionConfig.setVersion(appName, app, versionFile);
		AbstractConfig.load(confFile);
		AbstractConfig.initLanguage();
	}

	/**
	 * Resets every property to defaults before applying the arguments, so earlier values are
	 * dropped; appid and appserial are set only when appID is non-null, and the language is
	 * written back from the Lang object so the stored code matches the loaded pack.
	 */
	public static void setConfig(String lng, String appID, String mac) throws LangException {
		generateDefaultProps();
		prop.setProperty("language", lng);
		if(appID != null){
			prop.setProperty(APPID, Enigma.code(appID));
			prop.setProperty("appserial", mac);
		}
		lang = new Lang(langPack, getLanguage());
		prop.setProperty("language", lang.getLang());
	}

	/**
	 * Write errors are logged through Debugger and not passed to the caller.
	 */
	public static void save(){
		try {
			prop.store(new FileWriter(confFile), "Config file for client application.");
		} catch (Exception e) {
			Debugger.error(e);
		}
	}

	/**
	 * Returns false and does nothing when the requested code equals the current one; otherwise it
	 * stores it, reloads the packs and fires a config update event.
	 */
	public static boolean setLanguage(String lng) throws LangException {
		if(!lng.equals(lang.getLang())){
			prop.setProperty("language", lng);
			lang.reload(lng);
			fireUpdateConfigEvent(true);
			return true;
		} else {
			return false;
		}
	}

	public static String getLanguage() {
		return prop.getProperty("language");
	}

	public static String getAppID(){
		return Enigma.deCode(prop.getProperty(APPID));
	}
	
	public static void setAppID(String appID){
		prop.setProperty(APPID, Enigma.code(appID));
	}
	
	/**
	 * Passes only when the decoded ID starts with one of the two prefixes and SerialNbr accepts
	 * the decoded appserial value.
	 */
	public static boolean checkSerial() {
		boolean isApp = Enigma.deCode(prop.getProperty(APPID)).startsWith(APP_PREFIKS[0]) || Enigma.deCode(prop.getProperty(APPID)).startsWith(APP_PREFIKS[1]); 
		
		return  isApp && SerialNbr.checkSerial(Enigma.deCode(prop.getProperty("appserial")));
	}

	public static String[] getAllLangs() {
		return Lang.getAllLangs(langPack);
	}
}
