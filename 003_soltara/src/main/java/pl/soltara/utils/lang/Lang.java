package pl.soltara.utils.lang;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Klasa obsługująca lokalizację.
 * Umożliwia wybór wielu modułów z tym samym językiem
 * i sumowanie skłanych do siebie słów.
 */
public class Lang {
	private String lang;
	private List<String> app;
	private Properties properties;

	/* Czy już wybieram jakiś konkretny j.z? */
	private boolean isLangLoaded = false;
	private LangException exception = null;

	/**
	 * The empty File resolves to the working directory, so language files are looked up in its
	 * "Lang" subdirectory.
	 */
	public Lang(String app, String lang) throws LangException {
		this(app, lang, new File(""));
	}

	/**
	 * Loads "<app>_<lang>.lng". If that fails, it falls back to the system language, then English,
	 * then any readable file for the module. Only the last step throws. The lang argument is not
	 * stored: the current language comes from the "lang" key of the first file loaded.
	 */
	public Lang(String app, String lang, File defDir)
	throws LangException {
		this.app = new LinkedList<String>();
		this.app.add(app);

		try {
			File file = new File(
				defDir.getAbsolutePath() + File.separator +
				"Lang" + File.separator +
				app + "_" + lang + ".lng"
			);
		
			// Try to open file
			loadLang(file, this.app.get(0));
			
		} catch(Exception e) {
			// Unable to open file
			// Load default language
			restoreDefault(this.app.get(0), defDir);
		}
	}

	public Lang(String[] modules, String lang)
	throws LangException {
		this(Arrays.asList(modules), lang);
	}

	/**
	 * Always uses the working directory. The list is kept as passed and is read again by every
	 * reload.
	 */
	public Lang(List<String> modules, String lang)
	throws LangException {
		File defDir = new File("");
		app = modules;

		this.lang = lang;
		cascadeLoad(defDir);
	}

	/** Kaskadowe ładowanie j.z. */
	private void cascadeLoad(File defDir)
	throws LangException {
		// Reset so failures from an earlier cascade are not reported again.
		exception = null;
		for(String lng : app) {
			try {
				File file = new File(
					defDir.getAbsolutePath() + File.separator +
					"Lang" + File.separator +
					lng + "_" + lang + ".lng"
				);
	
				loadLang(file, lng);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// The fallback chain runs only while no file has been loaded. After that, a
					// module missing in the chosen language is recorded as failed instead of
					// loaded in another language.
					if(!isLangLoaded) {
						restoreDefault(lng, defDir);
					} else {
						/* Niektóre j.z. udało się wczytać */
						if(exception == null)
							exception = new LangException();
						exception.addFailedLoad(
							lng + "_" + lang);
					}
				} catch (LangException ex) {
					ex.printStackTrace();
					if(exception == null)
						exception = new LangException();
					// "*" marks that no language at all could be loaded for this module.
					exception.addFailedLoad(
						lng + "_" + (isLangLoaded?lang:"*")); 
				}
			}
		}
		
		// Thrown only after every module was tried, so translations from the modules that did load
		// stay merged in.
		if(exception != null)
			throw exception;		
	}

	/** Przeładuj obiekt z innym językiem
	 * 
	 * @param lang Język
	 * @throws LangException
	 */
	public void reload(String lang) throws LangException {
		reload(lang, new File(""));
	}

	/** Przeładuj obiekt z innym językiem i ścieżką bazową
	 * 
	 * @param lang Język
	 * @param defDir Ścieżka bazowa
	 * @throws LangException
	 */
	public void reload(String lang, File defDir)
	throws LangException {
		// Snapshot so a failed reload puts the previous translations back.
		Properties tmp_prop = (Properties) properties.clone();

		try {
			this.lang = lang;
			// Set before the cascade so a missing module is reported, not replaced by a fallback
			// language.
			isLangLoaded = true;
			cascadeLoad(defDir);
		} catch (LangException e) {
			// in case of emergency
			properties = tmp_prop;
			throw e;
		}
	}

	/** W razie niemożności załadowania
	 * wybranego języka załaduj j.z. systemu */
	private void restoreDefault(String app, File defDir)
	throws LangException {
		try {
			File file = new File(
				defDir.getAbsolutePath() + File.separator +
				"Lang" + File.separator +
				app + "_" + Locale.getDefault().getLanguage() + ".lng"
			);
		
			// Try to open file
			loadLang(file, app);
			
		} catch(Exception e) {
			// Unable to open file
			// Load English as default language
			restoreEnglish(app, defDir);
		}
	}

	/** W razie braku wybranego
	 * j.z. spróbuj załadować j. angielski */  
	private void restoreEnglish(String app, File defDir)
	throws LangException {
		try {
			File file = new File(
				defDir.getAbsolutePath() + File.separator +
				"Lang" + File.separator +
				app + "_en.lng"
			);
		
			// Try to open file
			loadLang(file, app);
			// Forces "en" even if the file's own "lang" key was just stored by loadLang.
			lang = "en";
		} catch(Exception e) {
			// Unable to open file
			// Load any language
			restoreAny(app, defDir);
		}
	}

	/** W razie braku wybranego
	 * j.z. i j. angielskiego załaduj pierwszy z brzegu */
	private void restoreAny(String app, File defDir)
	throws LangException {
		File lang_dir = new File(
			defDir.getAbsolutePath() + File.separator +
			"Lang");

		// Lista dostępnych j.z.
		File lngs[] = lang_dir.listFiles(new LangFileFilter(app));

		// listFiles gives null when the directory is missing or unreadable.
		if(lngs != null && lngs.length != 0) {
			for(File lng : lngs) {
				try {
					// The first file whose header parses is loaded. File.listFiles does not fix
					// the listing order.
					String lang = loadLangInfo(app, lng);
		
					if(lang == null)
						continue;
		
					loadLang(lng, app);
					return;
		
				} catch(Exception e) {}
			}
		}

		// "<app>_*" means nothing could be loaded for this module.
		LangException e = new LangException(app+"_*");
		throw e;
	}

	/**
	 * Merges the file into the shared properties. Keys from later modules overwrite equal keys
	 * from earlier ones. An "app" key, if present, must equal the module name.
	 */
	private void loadLang(File file, String app)
	throws Exception {
		if(properties == null)
			properties = new Properties();

		BufferedInputStream is =
			new BufferedInputStream(
				new FileInputStream(file)
			);

		Properties tmp_prop = new Properties ();
		tmp_prop.load(is);
		is.close();
		
		// opcjonalne sprawdzenie prawidłowej
		// zawartości pliku j.z.
		if(tmp_prop.getProperty("app") != null &&
			!tmp_prop.getProperty("app").equals(app))
			throw new Exception(
				tmp_prop.getProperty("app") +
				" should be " +
				app
			);

		for(Object key : tmp_prop.keySet()) {
			properties.put(key, tmp_prop.get(key));
		}
		
		if(!isLangLoaded) {
			// The first file loaded successfully defines the current language.
			this.lang = properties.getProperty("lang");
			isLangLoaded = true;
		}
	}

	/** Zwrócenie aktualnie wybranego j.z.
	 * @return Aktualnie załadowany j.z.
	 */
	public String getLang() {
		return lang;
	}

	/** Zwrócenie tłumaczenia danego hasła
	 * @param key Identyfikator tłumaczenia
	 * @return Tłumaczony napis
	 */
	public String get(String key) {
		// A missing key is shown as the key itself rather than null.
		String ret = properties.getProperty(key);
		return ret == null ? key:ret; 
	}


	/** Zwrócenie skróconej w zależności
	 * dostępności listy dostępnych j.z.
	 * @param app
	 * @return Lista dostępnych j.z.
	 */
	public static String[] getAllLangs(String app) {
		return getAllLangs(new File(""), app);
	}

	/** Zwrócenie skróconej w zależności
	 * dostępności listy j.z. danych modułów
	 * @param apps
	 * @return Lista j.z. modułów
	 */
	public static String[] getAllLangs(String[] apps) {
		return getAllLangs(Arrays.asList(apps));
	}

	/** Zwrócenie skróconej w zależności
	 * dostępności listy j.z. danych modułów
	 * @param apps
	 * @return Lista j.z. modułów
	 */
	public static String[] getAllLangs(List<String> apps) {
		// Keeps only the languages every module offers. Example: {"English <en>", "Polski <pl>"}
		// and {"Polski <pl>"} give {"Polski <pl>"}. A module with no files contributes an empty
		// array, so the result is empty.
		String[] list = null;
		for(String app : apps) {
			String[] tmp = getAllLangs(new File(""), app);
			if(tmp == null)
				tmp = new String[0];
			if(list == null) {
				list = tmp;
			} else {
				for(int k = list.length; k-->0; ) {
					boolean flag = false;
					for(int l = tmp.length; l-->0; ) {
						if(list[k] != null &&
							list[k].equals(tmp[l])) {
							flag = true;
							break;
						}
					}
					
					if(!flag) {
						list[k] = null;
					}
				}
			}
		}
		
		ArrayList<String> arr = new ArrayList<String>();
		// Walks backwards, so the result is in reverse of the first module's sorted order.
		for(int i=list.length;i-->0;)
			if(list[i] != null)
				arr.add(list[i]);

		return arr.toArray(new String[arr.size()]);
	}
	
	/** Zwrócenie tablicy ze wszystkimi
	 * dostępnymi j.z.
	 * @param defDir Ścieżka bazowa katalogu z j.z.
	 * @param app Nazwa modułu
	 * @return Tablica dostępnych j.z. danego modułu
	 */
	public static String[] getAllLangs(File defDir, String app) {
		LinkedList<String> langs = new LinkedList<String>();
		File lang_dir = new File(
			defDir.getAbsolutePath() + File.separator +
			"Lang");

		// Lista dostępnych j.z.
		File lngs[] = lang_dir.listFiles(new LangFileFilter(app));

		// Returns null, never an empty array, when there is no directory, no matching file, or no
		// parsable header.
		if(lngs != null && lngs.length != 0) {
			for(File lng : lngs) {
				try {
					String lang = loadLangInfo(app, lng);
		
					if(lang == null)
						continue;
		
					langs.add(lang);
		
				} catch(Exception e) {}
			}
		} else {
			return null;
		}

		String[] str = langs.toArray(new String[langs.size()]);
		
		if(str.length <= 0)
			return null;

		// Sorts the "name <code>" strings, so the order follows the language name.
		Arrays.sort(str);
		return str;
	}

	/** Metoda ustawająca j.z.
	 * @param l Nowy ustawiony j.z. 
	 */
	public void setLang(String l) {
		// Marks a language as chosen, so later reloads do not fall back to another one.
		this.lang = l;
		isLangLoaded = true;
	}
	
	/** Ogarnij j.z. z napisu rekomendacji
	 * @param desc Napis z informacją o odpowiednim j.z.  
	 * @return J.z. */
	public static String getLang(String desc) {
		// Uses the last "<...>" pair: "Polski <pl>" gives "pl". Returns "" when there is none.
		int start = desc.lastIndexOf("<");
		int end = desc.lastIndexOf(">");
		
		if(start < 0 || end <= start)
			return "";
		
		String language = desc.substring(start+1, end);
		return language;
	}
	
	/** Porównaj napis j.z. do napisu o rekomendacji
	 * @param language Napis j.z.
	 * @param desc Napis rekomendacji
	 * @return J.z. ten sam czy nie ten sam? */
	public static boolean compare(String language, String desc) { 
		int start = desc.lastIndexOf("<");
		int end = desc.lastIndexOf(">");
		
		if(start < 0 || end <= start)
			return false;
		
		String descLanguage = desc.substring(start+1, end);
		return language.equals(descLanguage);
	}
	
	/**
	 * The header must be exactly "app:<app>", then "lang:<code>", then "language:<name>". Any
	 * mismatch gives null. For example, lang:pl and language:Polski return "Polski <pl>". Text
	 * after a second colon on a line is ignored.
	 */
	private static String loadLangInfo(String app, File file)
	throws Exception {
		BufferedReader br =
			new BufferedReader(
				new FileReader(file)
			);
		String line;

		/* app */
		if((line = br.readLine()) == null)
			return null;
		if(!line.equals("app:" + app))
			return null;

		/* lang */
		if((line = br.readLine()) == null)
			return null;
		StringTokenizer str = new StringTokenizer(line, ":");
		String lang = null;
		if(str.hasMoreTokens() && str.nextToken().equals("lang"))
			lang = str.nextToken();
		else
			return null;

		/* language */
		if((line = br.readLine()) == null)
			return null;
		String language = null;
		str = new StringTokenizer(line, ":");
		if(str.hasMoreTokens() && str.nextToken().equals("language"))
			language = str.nextToken();
		else
			return null; 

		return language + " <" + lang + ">";
	}
}
