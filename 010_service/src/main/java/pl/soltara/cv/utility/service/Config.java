/*
 * Holds the utility service settings as static state shared by the whole process. This state is
 * the inherited properties from utility.cfg, a second set from service.cfg with the send-time
 * lists, log directory and last send times, the loaded card and the restricted command list. init
 * must run first, since most getters read the card; it fills in defaults, finds and loads the
 * card, restores the send lists, prepares the log directory and writes both files back.
 * isTimeToSend then uses the card's sending options to decide when logs are due. The list getters
 * return the live lists that saveSendDates persists.
 */
package pl.soltara.cv.utility.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.CardFactory;
import pl.soltara.cv.card.DbInfo;
import pl.soltara.cv.card.FtpInfo;
import pl.soltara.cv.card.Hour;
import pl.soltara.cv.card.MailInfo;
import pl.soltara.cv.card.SendingOptions;
import pl.soltara.cv.card.old.OldCardFactory;
import pl.soltara.sot.client.config.ClientConfig;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.debug.Debugger;

/**
 * Klasa przechowująca konfigurację.
 */
public class Config extends ClientConfig {
	private static final String RESTRICTED_COMMS = "restrictedComs";
	private static final String CARD_NAME = "cardName";
	private static final String LAST_EMAIL_TIME = "lastEMTime";
	private static final String LAST_FTP_TIME = "lastEMTimeFtp";
	private static final String LAST_DB_TIME = "lastEMTimeDb";
	private static final String LOGS2SEND_MAIL = "logs2send";
	private static final String LOGS2SEND_FTP = "logs2sendFtp";
	private static final String LOGS2SEND_DB = "logs2sendDb";
	private static final String LOGDIR = "logdir";

	/**
	 * Status codes returned by init.
	 */
	public static final int CONFIG_OK = 0;
	public static final int CARD_MISSING = 1;
	public static final int CARD_BROKEN = 2;

	private static Properties props2 = new Properties();

	/**
	 * Width, in minutes, of the window in which isHour accepts a configured hour.
	 */
	private final static int minDelay = 4;

	private static Card card;

	// Czasy w milisekundach ostatniego wysyłania logów
	private static LinkedList<Long> logs2send = new LinkedList<Long>();
	private static LinkedList<Long> logs2sendFtp = new LinkedList<Long>();
	private static LinkedList<Long> logs2sendDb = new LinkedList<Long>();

	/**
	 * Restricted command names, refilled by init from a ';' separated property.
	 */
	private static LinkedList<String> rComms = new LinkedList<String>();


	private static File confFile = new File("Settings" + File.separator
			+ "utility.cfg");
	private static File confFile2 = new File("Settings" + File.separator
			+ "service.cfg");
	/**
	 * -1 means no cyclic send has happened since init, so the next cyclic isTimeToSend call
	 * returns true.
	 */
	private static long lastSendTime;

	/** Status ładowania konfiguracji */
	private static int status;

	/**
	 * Funkcja wczytuje konfigurację z pliku
	 * 
	 */

	public static int init() {
		// Status starts at CONFIG_OK and is replaced by CARD_MISSING or CARD_BROKEN below.
		status = CONFIG_OK;

		generateDefaultProps();

		load(confFile);

		if( prop.getProperty("language")==null || prop.getProperty("language").isEmpty())
		{
			prop.setProperty("language", "en");
			Debugger.info("Property : \"LANGUAGE\" is NULL or not set - default set to \"en\"...");
		}
		
		// initLanguage and the service.cfg read share one try, so a failure in either is logged
		// and init carries on with props2 unchanged; a failure in initLanguage also skips the
		// read.
		try {
			initLanguage();

			BufferedReader in = new BufferedReader(new FileReader(confFile2));
			props2.load(in);
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
			Debugger.error(e);
		}

		// When the named card file is absent, each directory in dirs is searched, and a single
		// .mcc file wins over a single .inf file. Two or more files of one kind don't count, so a
		// directory holding a.mcc, b.mcc and x.inf yields x.inf.
		File cardF = new File(prop.getProperty(CARD_NAME, "default.inf"));

		if (!cardF.isFile()) {
			System.out.println("UService: !cardF.isFile() [NO default.inf]");
			String[] dirs = { "cards", "" };
			boolean notFound = true;
			for (String dir : dirs) {
				File[] fs = new File(dir).listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						System.out.println(name.endsWith(".mcc"));
						return name.endsWith(".mcc");
					}
				});
				if (fs != null && fs.length == 1) {
					prop.setProperty(CARD_NAME, fs[0].getAbsolutePath());
					cardF = new File(prop.getProperty(CARD_NAME));
					notFound = false;
					break;
				}
				fs = new File(dir).listFiles(new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(".inf");
					}
				});
				if (fs != null && fs.length == 1) {
					prop.setProperty(CARD_NAME, fs[0].getAbsolutePath());
					cardF = new File(prop.getProperty(CARD_NAME));
					notFound = false;
					break;
				}
			}
			if (notFound)
				status = CARD_MISSING;
		}

		// Any exception while loading the card or reading its CVU id falls back to an empty card
		// and CARD_BROKEN.
		if (cardF.isFile()) {
			try {
				if (cardF.getName().endsWith(".mcc")) {
					card = CardFactory.loadXMLCard(cardF);
				} else if (cardF.getName().endsWith(".inf")) {
					card = CardFactory.convertToXml(OldCardFactory
							.loadCard(cardF));
				}
				ClientConfig.setAppID(card.getSot().getCvu());
			} catch (Exception e) {
				System.out.println("UService: Card broken");
				e.printStackTrace();
				card = CardFactory.generateEmptyCard();
				status = CARD_BROKEN;
			}

			// Send lists are restored only when a card file exists; otherwise they keep their
			// previous values.
			logs2send = loadList(props2.getProperty(LOGS2SEND_MAIL));
			logs2sendFtp = loadList(props2.getProperty(LOGS2SEND_FTP));
			logs2sendDb = loadList(props2.getProperty(LOGS2SEND_DB));

		} else {
			System.out.println("Uservice: Card missing");
			card = CardFactory.generateEmptyCard();
			status = CARD_MISSING;
		}

		String comms = prop.getProperty(RESTRICTED_COMMS);
		// Cleared first so that repeated init calls don't pile up entries; "a;b" becomes [a, b].
		rComms.clear();
		if (comms != null) {
			StringTokenizer st = new StringTokenizer(comms, ";");
			while (st.hasMoreTokens())
				rComms.add(st.nextToken());
		}

		// The card's log directory is used if checkDir accepts it, then "logs"; if neither works,
		// the process exits.
		if (!checkDir(card.getLogsDir())) {
			setLogDir("logs");
			if (!checkDir(getLogDir())) {
				// TODO Odpowiednia informacja dla użytkownika
				System.exit(0);
			}
		} else
			setLogDir(card.getLogsDir());

		lastSendTime = -1;

		// Writes both files, so a card found by the search is stored as the new card name.
		save();

		return status;
	}

	/**
	 * Creates the directory and its alias subdirectory if needed. The result is true only when the
	 * directory exists and is executable, and the subdirectory was just created or already exists
	 * and is executable.
	 */
	private static boolean checkDir(String dir) {
		if (dir == null)
			return false;
		if (dir.isEmpty())
			return false;
		File directory = new File(dir);
		directory.mkdirs();
		if (!directory.exists() || !directory.isDirectory())
			return false;
		if (!directory.canExecute())
			return false;

		String subdir = getAlias();
		if (subdir == null || subdir.isEmpty())
			subdir = "LOG";
		File subdirectory = new File(directory.getAbsolutePath()
				+ File.separator + subdir);
		if (subdirectory.mkdirs() || subdirectory.exists()
				&& subdirectory.canExecute())
			return true;
		return false;
	}

	/**
	 * Tokens may be split by ':' or ';', and non-numbers and repeats are skipped; an empty result
	 * is seeded with the current time. For example, "100;abc;100:200" gives [100, 200], and the "
	 * " that makeList writes for an empty list gives [now].
	 */
	private static LinkedList<Long> loadList(String str) {
		LinkedList<Long> times = new LinkedList<Long>();
		if (str == null)
			return times;

		// makeList zapisuje czasy rozdzielone ';'
		StringTokenizer list = new StringTokenizer(str, ":;");
		while (list.hasMoreTokens()) {
			try {
				long l = Long.parseLong(list.nextToken());
				if (!times.contains(l))
					times.add(l);
			} catch (NumberFormatException e) {
			}
		}
		if (times.size() == 0)
			times.add(System.currentTimeMillis());

		return times;
	}

	/** Pobiera nazwę skróconą systemu */
	public static String getAlias() {
		// Falls back to "LOG" when no card is loaded or its alias is empty.
		return card == null || card.getAlias().isEmpty() ? "LOG" : card
				.getAlias();
	}

	public static MailInfo getMailInfo() {
		return card.getSendingOptions().getMailInfo();
	}

	/**
	 * Each list getter returns the list itself, so changes made by callers are what saveSendDates
	 * writes out.
	 */
	public static LinkedList<Long> getLogs2send() {
		return logs2send;
	}

	public static FtpInfo getFtpInfo() {
		return card.getSendingOptions().getFtpInfo();
	}

	public static LinkedList<Long> getLogs2sendFtp() {
		return logs2sendFtp;
	}

	public static DbInfo getDbInfo() {
		return card.getSendingOptions().getDbInfo();
	}

	public static LinkedList<Long> getLogs2sendDb() {
		return logs2sendDb;
	}

	public static List<String> getRestrictedComms() {
		return rComms;
	}

	/**
	 * Writes utility.cfg first and then service.cfg.
	 */
	public static void save() {
		AbstractConfig.save(confFile, "Utility Service");
		saveSendDates();
	}

	public static void saveSendDates() {
		try {
			// Both files share the Settings directory, so creating confFile's parent also makes
			// room for confFile2; errors are only logged.
			File dir = confFile.getParentFile();
			if (dir != null)
				dir.mkdirs();
			FileWriter fw = new FileWriter(confFile2);

			props2.setProperty(LOGS2SEND_FTP, makeList(logs2sendFtp));
			props2.setProperty(LOGS2SEND_MAIL, makeList(logs2send));
			props2.setProperty(LOGS2SEND_DB, makeList(logs2sendDb));

			props2.store(fw, "Utility Service");
			fw.close();

		} catch (Exception e) {
			Debugger.error(e);
		}
	}

	/**
	 * Joins the times with ';', so [1, 2, 3] gives "1;2;3"; an empty list gives a single space.
	 */
	private static String makeList(List<Long> times) {
		String s = "";
		boolean isFirst = true;
		if (times.isEmpty())
			s = " ";
		for (long l : times) {
			if (!isFirst)
				s += ";";
			else
				isFirst = false;
			s += l;
		}
		return s;
	}

	public static SendingOptions getSendingOptions() {
		return card.getSendingOptions();
	}

	/**
	 * False when no card or sending options are loaded; otherwise the card's FTP flag.
	 */
	public static boolean initFTP() {
		if (card == null || card.getSendingOptions() == null)
			return false;
		return card.getSendingOptions().isSendFtp();
	}

	/**
	 * Sprawdza czy nadszedł czas na wysyłanie logów.
	 * 
	 * @return true jeżeli nadszedł czas na wysyłanie logów.
	 */

	public static boolean isTimeToSend() {
		// With fixed hours, logs are due while any configured hour lies within the last minDelay
		// minutes, so repeated calls in that window all return true.
		if (!card.getSendingOptions().isCyclic()) {
			List<? extends Hour> hours = card.getSendingOptions().getHours();
			for (int i = 0; i < hours.size(); i++)
				if (isHour(hours.get(i)))
					return true;
			return false;
		} else {
			if (lastSendTime == -1) {
				lastSendTime = System.currentTimeMillis();
				return true;
			}
			// In cyclic mode the span is in minutes: with a span of 15 and a last send at T, the
			// next true comes once the clock passes T + 900000 ms, and the send time is then reset
			// to now.
			long time = lastSendTime + 60000
					* card.getSendingOptions().getCyclicSpan().intValue();
			if (time < System.currentTimeMillis()) {
				lastSendTime = System.currentTimeMillis();
				return true;
			}
			return false;
		}
	}

	private static boolean isHour(Hour hour) {
		GregorianCalendar today = new GregorianCalendar();
		int h = today.get(GregorianCalendar.HOUR_OF_DAY);
		int m = today.get(GregorianCalendar.MINUTE);
		int s = today.get(GregorianCalendar.SECOND);

		// Both values are seconds since midnight. Normally the hour matches when it lies strictly
		// between four minutes ago and now; for example, at 10:02:30 (36150) an hour of 10:00
		// (36000) matches, since 36000 > 35910.
		long now = s + 60 * m + 3600 * h;
		long time = hour.getMinute() * 60 + hour.getHour() * 3600;

		// During the first four minutes after midnight the window wraps into the previous day. At
		// 00:01 the bound is 86400 - 240 + 60 = 86220, so 23:58 (86280) matches, as does any hour
		// earlier than now.
		if (h == 0 && minDelay > m) {
			if (time > 86400 - minDelay * 60 + m * 60 || time < now)
				return true;
		} else if (time < now && time > now - 60 * minDelay)
			return true;

		return false;
	}

	public static Card getCard() {
		return card;
	}

	/**
	 * The log directory lives in props2, so saveSendDates writes it to service.cfg along with the
	 * send lists.
	 */
	public static void setLogDir(String dir) {
		props2.setProperty(LOGDIR, dir);
	}

	public static String getLogDir() {
		return props2.getProperty(LOGDIR);
	}
	public static void setLastSendMail(long time) {
		props2.setProperty(LAST_EMAIL_TIME, time + "");
	}

	public static long getLastSendMail() {
		// Returns -1 when no time was ever set; each last send time is kept in props2 as a decimal
		// string and reaches service.cfg through saveSendDates.
		return Long.parseLong(props2.getProperty(LAST_EMAIL_TIME, "-1"));
	}

	public static void setLastSendFtp(long time) {
		props2.setProperty(LAST_FTP_TIME, time + "");
	}

	public static long getLastSendFtp() {
		return Long.parseLong(props2.getProperty(LAST_FTP_TIME, "-1"));
	}
	
	public static void setLastSendDb(long time) {
		props2.setProperty(LAST_DB_TIME, time + "");
	}

	public static long getLastSendDb() {
		return Long.parseLong(props2.getProperty(LAST_DB_TIME, "-1"));
	}
}
