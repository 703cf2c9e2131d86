package pl.soltara.cv.presenter.config;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.utils.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;

/**
 * Stores whole user's LogViewer configuration like colors of graphs,
 * preferred language and which data presenter should load on startup.
 * Also contains refference to card that was opened during last usage.
 *
 */
public class LogViewerConfig {
	/**
	 * Stays null when no card path was saved, the saved file no longer exists, or loading the
	 * settings failed before that field.
	 */
	private LogViewerCard lastCard = null;
	private ArrayList<ConfigChangeListener> listeners;

	/**
	 * @return last LogViewerCard that was loaded by user
	 */
	public LogViewerCard getLastCard() {
		return lastCard;
	}
	public void setLastCard(LogViewerCard lastCard) {
		this.lastCard = lastCard;
	}


	private static Lang lang;											// active language pack
	private static LogViewerConfig conf = null;							// conf object
	private boolean[] show = {true, false, true, true, true};			// which data should be shown
	private boolean[] printAvgDay = {true, false, false, false, false, false, false, false};
																		// for days of week, where would data press be shown?
																		// log graphs, entries and exits, pass and alarms,
																		// avg time in avg. day printout
	private boolean[] printOptions = {true, true, true, true, true};	// which options should be printed for Avg. Day
	private boolean[] printDraw = {true, false, true, true, true};		// which additional data should be drawn for Avg. Day
	private boolean[] logOpt = {true, true, true};						// which log data should be shown
	private boolean print_isScaleWidth;									// is scaling of width set in printout
	private boolean print_isScaleTime;									// is scaling of time set in printout
	private int printOpt = 2;											// Avg. Day printing mode (one card
																		// per page, two cards per page, table)
	private int print_scaleTime = 1;									// time scale count divider
	private int print_scaleWidth = 1;									// width scale count divider
	private Color[] graphC = new Color[8];								// colors of viewer elements
	private Color[] logColors = {Color.BLACK, Color.orange.darker(),
								 Color.red.darker()};					// colors of logs
	private String logDir = new File("logs").getAbsolutePath();			// logs location
	private String cardsLocation = new File("cards").getAbsolutePath();	// directory to open when loading new card
	private File exportDir = new File("csv");							// location of Avg. Day export
	private int exportTimeRange = 2;									// Avg. Day export data time range
	private boolean[] exportedData = {true, true, true, true};			// Avg. Day export data


	/**
	 * Initialize configuration (singleton)
	 * @throws LangException 
	 */
	public static void init() throws LangException {
		// Only the first call builds the configuration; later calls keep it. get() and
		// reloadLang() need init() to have run first.
		if(conf == null) {
			conf = new LogViewerConfig();
		}
	}

	/**
	 * Get configuration
	 * @see LogViewerConfig
	 */
	public static LogViewerConfig get() {
		return conf;
	}

	/**
	 * Load configuration
	 */
	private LogViewerConfig() throws LangException {
		listeners = new ArrayList<ConfigChangeListener>();

		// try to open file with data
		try {
			// read settings to text
			BufferedReader file_in = new BufferedReader(new FileReader("Settings" + File.separator +
																	   "presenter.cfg"));
			// Lines are joined with no separator, so only ';' splits fields. A field broken over
			// two lines is read as one.
			String txt = "";
			String line;
			while((line = file_in.readLine()) != null) {
				txt += line;
			}
			// Fields are read in a fixed order: language, 8 view colors, show flags, print
			// settings, 3 log colors, log flags, log dir, cards dir, last card path, its log dir,
			// export dir, export flags, export time range. Each block takes its tokens in turn, so
			// a failing block leaves the next one reading from wherever the tokenizer stopped.
			StringTokenizer settings = new StringTokenizer(txt, ";");

			// load language
			if(settings.hasMoreTokens()) {
				lang = new Lang("presenter", settings.nextToken(), new File(""));
			}
			else {
				lang = new Lang("presenter", "", new File(""));
			}

			// try load colors
			try {
				// If any of the 8 entries fails, initColors() replaces all of them, including ones
				// already parsed.
				for(int i = 0; i < graphC.length; i++) {
					StringTokenizer tokens = new StringTokenizer(settings.nextToken(), ",");
					int r = new Integer(tokens.nextToken());
					int g = new Integer(tokens.nextToken());
					int b = new Integer(tokens.nextToken());
					graphC[i] = new Color(r,g,b);
				}
			}
			// set default values if fail
			catch(Exception ex) {
				initColors();
			}

			try {
				StringTokenizer tokens = new StringTokenizer(settings.nextToken(), ",");
				for(int i = 0; i < 5; i++) {
					// new Boolean(String) gives true only for "true", ignoring case, and false for
					// anything else. Only a missing token makes this block fail.
					show[i] = new Boolean(tokens.nextToken());
				}
			}
			catch(Exception ex) {
				show[0] = true;
				show[1] = false;
				show[2] = true;
				show[3] = true;
				show[4] = true;
			}

			try {
				StringTokenizer tokens = new StringTokenizer(settings.nextToken(), ",");
				int x = new Integer(tokens.nextToken());
				// A mode outside 0..2 is ignored and the default 2 is kept, but the rest of the
				// block is still read.
				if(x >= 0 && x < 3) {
					printOpt = x;
				}
				for(int i = 0; i < printOptions.length; i++) {
					printOptions[i] = new Boolean(tokens.nextToken());
				}
				for(int i = 0; i < printAvgDay.length; i++) {
					printAvgDay[i] = new Boolean(tokens.nextToken());
				}
				for(int i = 0; i < printDraw.length; i++) {
					printDraw[i] = new Boolean(tokens.nextToken());
				}
				print_isScaleTime = new Boolean(tokens.nextToken());
				print_isScaleWidth = new Boolean(tokens.nextToken());
				print_scaleTime = new Integer(tokens.nextToken());
				print_scaleWidth = new Integer(tokens.nextToken());
			} catch(Exception e) {}

			// load log colors
			try {
				for(int i = 0; i < 3; i++) {
					StringTokenizer tokens = new StringTokenizer(settings.nextToken(), ",");
					int r = new Integer(tokens.nextToken());
					int g = new Integer(tokens.nextToken());
					int b = new Integer(tokens.nextToken());
					logColors[i] = new Color(r,g,b);
				}
			} catch(Exception e) {}

			// load log show options
			try {
				StringTokenizer tokens = new StringTokenizer(settings.nextToken(), ",");
				// A new all-false array replaces the defaults first, so a short entry leaves its
				// unread flags false rather than true.
				logOpt = new boolean[3];
				for(int i = 0; i < 3; i++) {
					logOpt[i] = new Boolean(tokens.nextToken());
				}
			} catch(Exception e) {}

			// load log location
			try {
				logDir = settings.nextToken();
				// The saved log dir is used only if it still exists; otherwise "logs" is used.
				if(!(new File(logDir)).exists()) {
					logDir = new File("logs").getAbsolutePath();
				}
			}
			catch(Exception ex) {
				logDir = new File("logs").getAbsolutePath();
			}

			try {
				cardsLocation = settings.nextToken().trim();

				String s = settings.nextToken().trim();
				if(!s.isEmpty()) {
					File file = new File(s);
					// The card's log dir follows the path only when the path is non-blank. It is
					// read before the existence check so later fields stay aligned.
					String cardLogDir = settings.nextToken();
					if(file.exists()) {
						lastCard = new LogViewerCard(new File(s), logDir);
						if(!lastCard.isFileCorrupt()) {
							// The card is first built with the global logDir, then switched to its
							// own saved dir unless its file is corrupt.
							lastCard.setLogDirLocation(cardLogDir);
						}
					}
					else {
						lastCard = null;
					}
				}

				exportDir = new File(settings.nextToken().trim());

				StringTokenizer tokens = new StringTokenizer(settings.nextToken(), ",");
				for(int i = 0; i < 4; i++) {
					exportedData[i] = Boolean.parseBoolean(tokens.nextToken());
				}

				exportTimeRange = Integer.parseInt(settings.nextToken());
			} catch(Exception ex) {
				// Only cardsLocation is reset. Export values parsed before the failure are kept.
				cardsLocation = new File("cards").getAbsolutePath();
			}
		}
		// if failed, default values
		catch(IOException ex) {
			// Without a readable settings file, only the colors are set here; every other field
			// keeps its initializer.
			initColors();
		}
		// if properly initialized, if failed set default
		if(lang == null) {
			// Also covers a file with no language token reaching this point.
			lang = new Lang("presenter", "", new File(""));
		}
	}

	/**
	 * Load default colors
	 */
	private void initColors() {
		graphC[0] = new Color(255,252,254);
		graphC[1] = new Color(120,116,119);
		graphC[2] = new Color(200,195,215);
		graphC[3] = new Color(95,78,85);
		graphC[4] = new Color(10, 50, 210);
		graphC[5] = new Color(0, 205, 43);
		graphC[6] = new Color(231,31,31);
		graphC[7] = new Color(235,180,5);
	}

	/**
	 * Get active languagepack
	 */
	public static Lang getLang() {
		return lang;
	}

	public Color[] getGraphC() {
		return graphC;
	}
	public Color[] getLogColors() {
		return logColors;
	}
	public String getLogDir() {
		return logDir;
	}
	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}
	public boolean[] getLogOpt() {
		// All array getters return the internal arrays, so callers' writes change this
		// configuration directly.
		return logOpt;
	}
	public boolean isPrintScaleTime() {
		return print_isScaleTime;
	}
	public boolean isPrintScaleWidth() {
		return print_isScaleWidth;
	}
	public int getPrintScaleTime() {
		return print_scaleTime;
	}
	public int getPrintScaleWidth() {
		return print_scaleWidth;
	}
	public boolean[] getPrintAvgDay() {
		return printAvgDay;
	}
	public boolean[] getPrintDraw() {
		return printDraw;
	}
	public boolean[] getPrintOptions() {
		return printOptions;
	}
	public int getPrintOpt() {
		return printOpt;
	}
	public boolean[] getShow() {
		return show;
	}

	/**
	 * Reloads language pack and notify GUI to refresh
	 * displayed texts (only change language if been properly loaded)
	 * @param language new lang pack
	 * @throws LangException
	 */
	public static void reloadLang(String language) throws LangException {
		// If reload throws, listeners are not notified.
		lang.reload(language, new File(""));
		conf.processEvent(true);
	}

	public void addListener(ConfigChangeListener listener) {
		listeners.add(listener);
	}

	private void processEvent(boolean langChange) {
		// Listeners are called in the order they were added; none is ever removed.
		for (ConfigChangeListener ccl : listeners) {
			ccl.configUpdate(langChange);
		}
	}

	/**
	 * Builds a new array on every call, so callers may change it freely.
	 */
	public static Color[] getDefaultViewColors() {
		Color[] graphC = new Color[8];
		graphC[0] = new Color(255,252,254);
		graphC[1] = new Color(120,116,119);
		graphC[2] = new Color(217,199,214);
		graphC[3] = new Color(99,73,81);
		graphC[4] = new Color(14, 69, 235);
		graphC[5] = new Color(10, 235, 63);
		graphC[6] = new Color(251,51,51);
		graphC[7] = new Color(255,204,2);
		return graphC;
	}

	public static Color[] getDefaultlogsColors() {
		Color[] graphC = new Color[3];
		graphC[0] = Color.black;
		graphC[1] = Color.orange.darker();
		graphC[2] = Color.red.darker();
		return graphC;
	}

	public String getCardsLocation() {
		return cardsLocation;
	}
	public void setCardsLocation(String cardsLocation) {
		this.cardsLocation = cardsLocation;
	}

	public File getExportDir() {
		return exportDir;
	}
	public void setExportDir(File exportDir) {
		this.exportDir = exportDir;
	}

	public boolean[] getExportedData() {
		return exportedData;
	}
	public void setExportedData(boolean[] exportedData) {
		this.exportedData = exportedData;
	}

	public int getExportTimeRange() {
		return exportTimeRange;
	}
	public void setExportTimeRange(int exportTimeRange) {
		this.exportTimeRange = exportTimeRange;
	}
}
