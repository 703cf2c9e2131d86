package pl.soltara.sot.communication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import pl.soltara.streams.ComponentFactory;
import pl.soltara.streams.ReaderFactory;

/**
 * <p>
 * Klasa statyczna zawierająca dane niezbędne do nawiązania połaczenia sieciowego
 * oraz inne dane istotne dla modułu SOT.
 * </p>
 *
 */
public class SOT {
	/** Adres serwera aplikacji EL */
	private static String HOST = "localhost";
	/** Port serwera aplikacji EL */
	private static int PORT = 1234;
	/** Rozmiar bufora strumieni sieciowych */
	public static final int BUFFER_SIZE = 100*1024;

	/** 
	 * Stała oznaczająca nieprzypisany połączenie
	 */
	public static final int CONNECTION_UNKNOWN = 0;
	/** 
	 * Stała oznaczająca klienta zgłaszającego problem do EL.
	 * Tworzony w aplikacji EL
	 */
	public static final int CONNECTION_CLIENT = 1;
	/** 
	 * Stała oznaczająca supporta zgłaszającego problem do EL.
	 * Tworzony w aplikacji EL
	 */
	public static final int  CONNECTION_SUPPORT = 2;
	
	/** 
	 * Tablica danych służąca do tworzenia strumieni askii.
	 */
	private final static byte[] elements = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	
	/**
	 * Katalog domyslny pliku SOT
	 */
	public final static String DIR = "sot.dir";

	/**
	 *	Statyczny blok konstruktujący
	 */
	static {
		Logger.getRootLogger().info("Initializing SOT settings.");
		// Applies to the root logger, so loggers inheriting its level drop everything below ERROR
		// from here on.
		Logger.getRootLogger().setLevel(Level.ERROR);
		ComponentFactory.initComponent();
		
		// Resolved against the working directory, not the class path, so the file read depends on
		// where the program was started.
		File confFile = new File(System.getProperty("user.dir")+File.separator+"Settings"+File.separator+SOTConf.confFileName);
		System.out.println("SOT: "+confFile.getAbsolutePath());
		
		// Without the file, HOST and PORT keep their defaults, localhost and 1234.
		if(confFile.exists()) {
			System.out.println("SOT: Próba wczytania konfiguracji połączenia...");
			try {
				BufferedReader br = new BufferedReader(ReaderFactory.getReader(confFile, elements));
				
				// The first non-comment line is the host and the second the port. At end of file
				// HOST becomes null and the null port line makes parseInt throw. Every failure is
				// caught silently, so HOST may already be replaced while PORT keeps its default.
				HOST = getLine(br);
				PORT = Integer.parseInt(getLine(br));

				System.out.println("SOT: Host - "+HOST);
				System.out.println("SOT: Port - "+PORT);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} catch (NumberFormatException e) {
			}
		}
	}
	/** 
	 * Metoda zwraca adres serwera aplikacji EL
	 * @return HOST.
	 */
	public static String getHost() {
		return HOST;
	}
	/** 
	 * Metoda zwraca port serwera EL
	 * @return PORT.
	 */
	public static int getPort() {
		return PORT;
	}

	/**
	 * Metoda pobiera linie pliku konfiguracyjnego
	 * lub zwraca null jeśli ten plik się nie powiódł
	 * @param reader
	 * @return - linie pliku
	 * @throws IOException
	 */
	public static String getLine(BufferedReader reader) throws IOException {
		// Lines starting with '#' after trimming are skipped, and text from a later '#' is cut
		// off, so "  8080 # port" gives "8080". Blank lines are not skipped and come back as "".
		// Returns null at end of input.
		String line = null;
		int hashIndex = 0;
		do {
			line = reader.readLine();
			if (line == null)
				break;
			line = line.trim();
			hashIndex = line.indexOf('#');
		} while (line != null && hashIndex == 0);
		if(line != null ){
			if(hashIndex > 0)
				line = line.substring(0, hashIndex);
			line = line.trim();
		}
		return line;
	}

	/** 
	 * Zwraca tablice dancyh: dzieci
	 * @return elements.
	 */
	public static byte[] getChildren() {
		// Hands out the shared array itself, so changes made by a caller are seen by every later
		// caller.
		return elements;
	}

	/**
	 * <p>
	 * Metoda dostarcza informacji na temat wyjątków na określony poziom logger'a.
	 * </p>
	 * @param logger - logger do logowania.
	 * @param e - wyjątek na który ma zareagować
	 */
	public static void debugException(Logger logger, Exception e) {
		// Only the stack frames are logged, one DEBUG entry each; the exception message is not.
		for (int i = 0; i < e.getStackTrace().length; i++) {
			StackTraceElement ste = e.getStackTrace()[i];
			logger.debug(ste);
		}
	}

	/**
	 * Metoda zwraca obecny czas
	 * @return - obecny czas
	 */
	public static String getNow() {
		// Format DDD/HH:MM:SS with the day of the year padded to three digits, e.g. day 5 at
		// 9:07:03 gives "005/09:07:03".
		String now = "";
		GregorianCalendar today = new GregorianCalendar();
		int tmp = 0;
		tmp = today.get(Calendar.DAY_OF_YEAR);
		if (tmp < 100)
			now += '0';
		if (tmp < 10)
			now += '0';
		now += tmp;
		now += '/';
		tmp = today.get(Calendar.HOUR_OF_DAY);
		if (tmp < 10)
			now += '0';
		now += tmp;
		now += ':';
		tmp = today.get(Calendar.MINUTE);
		if (tmp < 10)
			now += '0';
		now += tmp;
		now += ':';
		tmp = today.get(Calendar.SECOND);
		if (tmp < 10)
			now += '0';
		now += tmp;
		return now;
	}
}
