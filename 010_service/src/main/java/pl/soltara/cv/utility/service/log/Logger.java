package pl.soltara.cv.utility.service.log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pl.soltara.cv.logs.DayStats;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.LogDirUtils;
import pl.soltara.cv.utility.service.Config;
import pl.soltara.cv.utility.service.LogSupervisor;

/**
 * Klasa Logger zapisuje logi uslugi do plikow dnia logs/&lt;alias&gt;/&lt;rok&gt;/&lt;miesiac&gt;/&lt;dzien&gt;.ldf
 * (linia Log.save() na log), zbiera statystyki dnia (DayStats) dla aplikacji i pamieta pliki
 * czekajace na wysylke FTP.
 */
public class Logger extends Thread {
	/** Co ile ms statystyki dnia sa wysylane do aplikacji bez zmian */
	public static final long RELOADDELAY = 60000;

	/** Pliki logow czekajace na wysylke FTP */
	private static Set<String> set;
	private static final File setFile = new File("logs" + File.separator + "ftp.set");

	private final LinkedBlockingQueue<Log> logs = new LinkedBlockingQueue<Log>();
	private LogSupervisor parent;
	private boolean sendFtp;
	private volatile boolean notEnd = true;

	private File file;
	private PrintWriter out;
	private int fileDay;
	private int statsDay;
	private DayStats ds;
	private boolean changed = true;
	private long lastReload;

	/**
	 * Otwiera plik dnia i odczytuje z niego statystyki dnia.
	 * 
	 * @param parent - odbiorca statystyk dnia
	 * @param sendFtp - czy zapisywane pliki czekaja na wysylke FTP
	 */
	public Logger(LogSupervisor parent, boolean sendFtp) throws Exception {
		super("Logger");
		this.parent = parent;
		this.sendFtp = sendFtp;
		getSet();
		GregorianCalendar today = new GregorianCalendar();
		statsDay = day(today);
		ds = new DayStats(2, Config.getAlias());
		File f = LogDirUtils.mkFileFromDate(Config.getAlias(), today);
		if (f.isFile()) {
			BufferedReader in = new BufferedReader(new FileReader(f));
			String line;
			while ((line = in.readLine()) != null)
				count(line);
			in.close();
		}
		open(today);
	}

	public void addLog(Log log) {
		logs.add(log);
	}

	public void run() {
		Log log = null;
		// po finishLog() zapisuje jeszcze logi konczacych prace magistral, do sekundy ciszy
		while (notEnd || log != null) {
			try {
				log = logs.poll(1, TimeUnit.SECONDS);
				if (log != null)
					write(log);
				if (changed || lastReload + RELOADDELAY < System.currentTimeMillis()) {
					changed = false;
					lastReload = System.currentTimeMillis();
					parent.reload(ds);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		synchronized (this) {
			out.close();
		}
	}

	/**
	 * Konczy prace po zapisaniu logow z kolejki.
	 */
	public void finishLog() {
		notEnd = false;
	}

	private synchronized void write(Log log) throws Exception {
		GregorianCalendar date = new GregorianCalendar();
		date.setTimeInMillis(log.getTime());
		int day = day(date);
		if (day != fileDay)
			open(date);
		String line = log.save();
		out.println(line);
		out.flush();
		if (day > statsDay) { // nowy dzien
			statsDay = day;
			ds = new DayStats(2, Config.getAlias());
			changed = true;
		}
		if (day == statsDay)
			count(line);
		if (sendFtp && set.add(file.getPath()))
			saveSet();
	}

	private void open(GregorianCalendar date) throws Exception {
		if (out != null)
			out.close();
		file = LogDirUtils.mkFileFromDate(Config.getAlias(), date);
		out = new PrintWriter(new FileWriter(file, true));
		fileDay = day(date);
	}

	/**
	 * Dodaje linie pliku dnia do statystyk: przejscia (35), sredni czas (41), alarmy i falszywe alarmy.
	 */
	private void count(String line) {
		try {
			String[] t = line.split(";");
			long time = Long.parseLong(t[1]);
			switch (Integer.parseInt(t[0])) {
			case 35:
				int type = Integer.parseInt(t[5]);
				if (type == 0)
					ds.addPass(time, 1);
				else
					ds.addInOut(time, type > 0 ? 1 : 0, type < 0 ? 1 : 0);
				break;
			case 41:
				ds.addAvgTime(time, Integer.parseInt(t[5]), Integer.parseInt(t[6]));
				break;
			case 14:
			case 20:
			case 22:
				ds.addAlarm(time);
				break;
			case 23:
				ds.addFAlarm(time);
				break;
			default:
				return;
			}
			changed = true;
		} catch (RuntimeException e) {
			// linia uszkodzona
		}
	}

	private static int day(GregorianCalendar date) {
		return date.get(GregorianCalendar.YEAR) * 10000 + date.get(GregorianCalendar.MONTH) * 100
				+ date.get(GregorianCalendar.DAY_OF_MONTH);
	}

	/**
	 * Kopiuje plik logow (takze biezacy) do out.
	 */
	public synchronized void copyFile(File file, PrintWriter out) throws IOException {
		this.out.flush();
		BufferedReader in = new BufferedReader(new FileReader(file));
		String line;
		while ((line = in.readLine()) != null)
			out.println(line);
		in.close();
		out.flush();
	}

	/**
	 * @return zawartosc pliku logow (takze biezacego) do wysylki
	 */
	public synchronized InputStream getInputStream(File file) throws IOException {
		out.flush();
		return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
	}

	/**
	 * @return sciezki plikow logow czekajacych na wysylke FTP
	 */
	public static synchronized Set<String> getSet() {
		if (set == null) {
			set = Collections.synchronizedSet(new TreeSet<String>());
			try {
				BufferedReader in = new BufferedReader(new FileReader(setFile));
				String line;
				while ((line = in.readLine()) != null)
					set.add(line);
				in.close();
			} catch (IOException e) {
				// brak listy - nic nie czeka
			}
		}
		return set;
	}

	/**
	 * Zapisuje liste plikow czekajacych na wysylke FTP.
	 */
	public static synchronized void saveSet() {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(setFile));
			synchronized (getSet()) {
				for (String path : set)
					pw.println(path);
			}
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
