/*
 * Loads the installer's translated strings into the JVM system properties and records the current
 * language code. Loading walks a fallback chain: the requested code, then the default locale's
 * language, then English, then any .lng file in Lang whose first line is app:instaler and which
 * has a second line. LangException is raised only when that last step finds nothing usable.
 */
package pl.soltara.instaler.lang;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class Lang {
	
	//Kod języka
	private static String lang;
	
	public static void loadLang(String lang) throws LangException {
		try {
			// For example, the code pl reads Lang/instaler_pl.lng.
			File file = new File("Lang" + File.separator + "instaler_" + lang + ".lng");
			loadLang(file);
		} catch (IOException e) {
			e.printStackTrace();
			restoreDefault();
		}
	}
	
	private static void restoreDefault() throws LangException {
		try {
			File file = new File("Lang" + File.separator + "instaler_" + Locale.getDefault().getLanguage() + ".lng");
			loadLang(file);
		} catch (IOException e) {
			e.printStackTrace();
			restoreEnglish();
		}
	}
	
	private static void restoreEnglish() throws LangException {
		try {
			File file = new File("Lang" + File.separator + "instaler_en.lng");
			loadLang(file);
			// lang is forced to en after loading, overriding any lang key the file set.
			lang = "en";
		} catch (IOException e) {
			e.printStackTrace();
			restoreAny();
		}
	}
	
	private static void restoreAny() throws LangException {
		File lang_dir = new File("Lang");
		File[] lngs = lang_dir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getAbsolutePath().endsWith(".lng");
			}
		});
		if (lngs == null || lngs.length == 0)
			throw new LangException();
		for (File lng : lngs) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(lng));
				String line = null;
				// The file is skipped unless its first line is exactly app:instaler and at least
				// one more line follows. An IOException from loadLang also moves on to the next
				// file.
				if ((line = br.readLine()) == null || !line.equals("app:instaler"))
					continue;
				if ((line = br.readLine()) == null)
					continue;
				loadLang(lng);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		throw new LangException();
	}
	
	private static void loadLang(File file) throws IOException {
		// The current system properties serve as defaults, so JVM keys and keys from earlier loads
		// stay readable unless the file overrides them.
		Properties props = new Properties(System.getProperties());
		props.load(new BufferedInputStream(new FileInputStream(file)));
		System.setProperties(props);
		// The properties are installed before this check, so keys from a rejected file stay set
		// while the caller tries the next fallback. A file with no app key passes.
		if (System.getProperty("app") != null && !System.getProperty("app").equals("instaler"))
			throw new IOException();			
		// lang comes from the file's own lang key, not from the requested code.
		lang = System.getProperty("lang");
	}
	
	public static String getLang() {
		return lang;
	}
	
	/**
	 * Returns null for a key that no loaded file or JVM property defines.
	 */
	public static String get(String key) {
		return System.getProperty(key);
	}
}
