package pl.soltara.utils.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.Properties;

import pl.soltara.serial.SerialNbr;
import pl.soltara.utils.Enigma;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;

/**
 * This is the main configuration class all application configurations
 * should derive from. It implements basic functionality: loading
 * configuration records, saving them, configuration change information
 * service and language pack loading.
 * @see Properties
 * @see Lang
 */
abstract public class AbstractConfig {
	/**
	 * Identification key of the application's serial number.
	 */
	protected static final String MAC = "appserial";
	
	/**
	 * Identification key of the application's language.
	 */
	protected static final String LANGUAGE = "language";
	
	/**
	 * List of the configuration change listeners waiting
	 * to receive info about configuration changes.
	 * 
	 * @see ConfigChangeListener
	 */
	private static LinkedList<ConfigChangeListener> listeners = new LinkedList<>();
	
	/**
	 * Configuration properties.
	 */
	protected static Properties prop = new Properties();
	
	/**
	 * Language pack list.
	 */
	protected static LinkedList<String> langPack = new LinkedList<>();
	
	/**
	 * Current language.
	 */
	protected static Lang lang;
	
	/**
	 * Saves configuration to a file.
	 * If there are no directories on the way new ones
	 * are created.
	 * 
	 * @param confFile A file where configuration properties should be saved.
	 * @param comment A comment placed at the beginning of the file.
	 */
	public static void save(File confFile, String comment) {
		// A bare file name has no parent, so getParentFile returns null and no directories are
		// made. The result of mkdirs is ignored; if the directory still does not exist, FileWriter
		// throws.
		try {
			File dir = confFile.getParentFile();
			if(dir != null)
				dir.mkdirs();
			
			FileWriter fw = new FileWriter(confFile);
			// Properties.store writes the comment, then a timestamp line, then the entries in no
			// fixed order.
			prop.store(fw, comment);
			fw.close();
		} catch(Exception e) {
			// Failures are only printed, and the caller cannot tell whether the file was written.
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads configuration from a file.
	 * The loading process begins with generating
	 * default properties.
	 * 
	 * @param confFile A file where configuration properties are held.
	 * 
	 * @see #generateDefaultProps()
	 */
	protected static void load(File confFile) {
		try {
			// Defaults are set before reading the file, so keys found in the file replace them and
			// missing keys keep them. This includes the MAC value just computed by setMac. If the
			// file cannot be opened, the defaults stay and the exception is only printed.
			generateDefaultProps();
			
			BufferedReader in = new BufferedReader(new FileReader(confFile));
			// Properties.load adds to the existing entries and does not clear them first.
			prop.load(in);
			in.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates new {@link Lang language} initializing it with properties
	 * read from configuration property.
	 * 
	 * @throws LangException In case of language initialization failure.
	 */
	public static void initLanguage() throws LangException {		
		// Right after load, getLanguage may be the empty default set in generateDefaultProps. Lang
		// receives it as it is.
		lang = new Lang(langPack, getLanguage());
		
		// Writes back whatever language Lang actually reports, so the property matches lang.
		prop.setProperty(LANGUAGE, lang.getLang());
	}
	
	/**
	 * Generates default configuration properties.
	 * The application language and mac address are always set.
	 */
	protected static void generateDefaultProps() {
		// The empty default keeps getLanguage non-null after any load.
		prop.setProperty(LANGUAGE, "");
		setMac();
	}
	
	/**
	 * Adds a configuration change listener to the set.
	 * 
	 * @param listener A configuration change listener.
	 * 
	 * @see ConfigChangeListener
	 * @see #listeners
	 */
	public static void addListener(ConfigChangeListener listener) {
		// Duplicates are kept, and a listener added twice is notified twice. removeListener
		// removes only the first occurrence.
		listeners.add(listener);
	}
	
	/**
	 * Removes a configuration change listener from the set.
	 * 
	 * @param listener A configuration change listener.
	 * 
	 * @see ConfigChangeListener
	 * @see #listeners
	 */
	public static void removeListener(ConfigChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Removes all configuration change listeners from the set.
	 * 
	 * @see ConfigChangeListener
	 * @see #listeners
	 */
	public static void removeAllListeners() {
		listeners.clear();
	}
	
	/**
	 * Informs the listeners about the configuration change.
	 * If there was a language change, the listeners are informed
	 * about that as well.
	 * 
	 * @param isLangChange is set to true in a case of language change.
	 * 
	 * @see #listeners
	 * @see ConfigChangeListener#configUpdate(boolean)
	 */
	public static void fireUpdateConfigEvent(boolean isLangChange) {
		// The list is iterated directly. A listener that adds or removes listeners inside
		// configUpdate causes a ConcurrentModificationException, and that exception is not caught
		// by the try below.
		for(ConfigChangeListener ccl : listeners) {
			// One failing listener does not stop the rest from being notified.
			try {
				ccl.configUpdate(isLangChange);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets a value for a certain property.
	 * 
	 * @param key Property key.
	 * @param value Property value.
	 */
	public static void setProperty(String key, String value) {
		prop.setProperty(key, value);
	}
	
	/**
	 * Sets new language.
	 * If the language is really changed, 
	 * all the components of the application interface should also
	 * get that information. That is why this method checks if the
	 * current language is indeed being changed.
	 * 
	 * @param lng A new language key.
	 * 
	 * @return Returns true if the language was really changed and false if not.
	 * 
	 * @throws LangException In case of failure of initialization of the language.
	 */
	public static boolean setLanguage(String lng) throws LangException {
		// Requires initLanguage to have run first, because lang is dereferenced here. lng must not
		// be null.
		if(!lng.equals(lang.getLang())) {
			// The property is set before reload. If reload throws, the property already holds lng
			// while lang keeps the old language.
			prop.setProperty(LANGUAGE, lng);
			lang.reload(lng);
			// Listeners are not notified here; the caller has to call fireUpdateConfigEvent(true).
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns current configuration language.
	 * The {@code lang} attribute may be null
	 * in the process of initialization, so this method
	 * sends back the value of the {@code language}
	 * configuration property.
	 */
	public static String getLanguage() {
		// Returns null until load or generateDefaultProps has run.
		return prop.getProperty(LANGUAGE);
	}
	
	/**
	 * Returns current application language.
	 * This method is not aware of the fact that the {@code lang}
	 * attribute may be null so the call should be postponed
	 * until {@code lang} is ready.
	 */
	public static Lang getLang() {
		return lang;
	}
	
	/**
	 * Returns a string from the currently loaded language
	 * pointed by a certain language key.
	 * 
	 * @param key Language key.
	 */
	public static String getLangKey(String key) {
		// Requires initLanguage to have run first.
		return lang.get(key);
	}
	
	/**
	 * Gets mac address and encodes it into the application configuration.
	 * 
	 * @see SerialNbr#getMac()
	 * @see Enigma#code(String)
	 */
	public static void setMac() {
		prop.setProperty(MAC, Enigma.code(SerialNbr.getMac()));
	}
	
	/**
	 * Returns languages available in the application's language
	 * pack.
	 */
	public static String[] getLangPack() {
		// Returns a copy, so changes to the array do not affect langPack.
		return langPack.toArray(new String[langPack.size()]);
	}
	
}
