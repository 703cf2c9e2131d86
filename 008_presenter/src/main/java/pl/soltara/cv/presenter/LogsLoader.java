package pl.soltara.cv.presenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ProgressMonitor;

import pl.soltara.cv.logs.AvgTimeLog;
import pl.soltara.cv.logs.InfoLog;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.presenter.exception.LogException;
import pl.soltara.cv.presenter.flowcontrol.FlowControl;
import pl.soltara.cv.presenter.gui.EventList;
import pl.soltara.utils.Utils;
import pl.soltara.utils.lang.Lang;

/**
 * Wczytuje pliki dni (logDir/rrrr/MM/dd.ldf) z podanego zakresu dat do przeplywu i listy zdarzen.
 * Linia pliku: id;czas;magistrala;adres;id_h[;dane] (Log.save() uslugi CV Utility).
 */
public class LogsLoader implements Runnable {

	private static int DATA_L = 15;
	private static int DAY    = (60/DATA_L) * 24;

	private File              logDir;
	private GregorianCalendar from;
	private GregorianCalendar to;
	private FlowControl       flow;
	private EventList         events;
	private ProgressMonitor   progress;
	private Lang              lang;

	private volatile int      current = 0;
	private volatile boolean  stop    = false;
	private boolean           allLogs = true;
	private boolean           allLogsCorrect = true;

	/**
	 * @param logDir - katalog logow karty
	 * @param from - pierwszy dzien
	 * @param to - ostatni dzien (wlacznie)
	 * @param flow - przeplyw do wypelnienia (start w dniu from)
	 * @param events - lista zdarzen do wypelnienia
	 * @param progress - okno postepu (przerwanie wczytywania)
	 * @param lang - jezyk opisow zdarzen
	 */
	public LogsLoader(File logDir, GregorianCalendar from, GregorianCalendar to, FlowControl flow, EventList events, ProgressMonitor progress, Lang lang) {
		this.logDir = logDir;
		this.from = (GregorianCalendar)from.clone();
		this.to = (GregorianCalendar)to.clone();
		this.flow = flow;
		this.events = events;
		this.progress = progress;
		this.lang = lang;
	}

	public void run() {
		if (logDir == null || !logDir.isDirectory()) {
			current = -1;
			return;
		}
		int days = flow.length() / DAY;
		GregorianCalendar day = (GregorianCalendar)from.clone();
		for (int d = 0; d < days && !day.after(to); d++) {
			if (stop || (progress != null && progress.isCanceled())) return;
			File file = new File(logDir, day.get(Calendar.YEAR) + File.separator + Utils.format(day.get(Calendar.MONTH) + 1, 10)
					+ File.separator + Utils.format(day.get(Calendar.DAY_OF_MONTH), 10) + ".ldf");
			if (file.isFile()) {
				flow.setLoaded(d);
				readFile(file);
			} else {
				allLogs = false;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
			current = (d + 1) * 999 / days;
		}
		current = 1000;
	}

	/**
	 * Wczytuje jeden plik dnia
	 */
	private void readFile(File file) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
			String line;
			while ((line = in.readLine()) != null && !stop) {
				if (line.trim().isEmpty()) continue;
				try {
					readLog(line.trim());
				} catch (LogException e) {
					allLogsCorrect = false;
				} catch (RuntimeException e) {
					// linia uszkodzona
					allLogsCorrect = false;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			allLogsCorrect = false;
		}
	}

	/**
	 * Odczytuje jedna linie logu i dodaje ja do przeplywu i listy zdarzen
	 */
	private void readLog(String line) throws LogException {
		String[] t = line.split(";");
		byte id = Byte.parseByte(t[0]);
		long time = Long.parseLong(t[1]);
		short bus = Short.parseShort(t[2]);
		short addr = Short.parseShort(t[3]);
		int id_h = Integer.parseInt(t[4]);
		Log log;
		if (id == 35) {
			log = new InfoLog(time, bus, addr, id_h, Byte.parseByte(t[5]));
		} else if (id == 41) {
			log = new AvgTimeLog(time, bus, id_h, Integer.parseInt(t[5]), Integer.parseInt(t[6]));
		} else {
			log = new Log(time, bus, addr, id_h, id);
		}
		int slot = flow.getSlot(time);
		if (slot < 0) {
			throw new LogException("log out of range", log, time);
		}
		switch (id) {
		case 33: // przejscia i wejscia/wyjscia zebrane co minute - sa juz w logach 35
		case 34:
			return;
		case 35:
			flow.addPass(slot);
			break;
		case 41:
			flow.addAvgTime(slot, Integer.parseInt(t[5]), Integer.parseInt(t[6]));
			return;
		case 14: // alarm przy przejsciu
		case 20:
		case 22:
			flow.addAlarm(slot);
			break;
		case 23: // sygnal bez przejscia - falszywy alarm
			flow.addFAlarm(slot);
			break;
		}
		log.setLang(lang);
		events.add(log);
	}

	/**
	 * @return postep 0..1000, -1 - blad (brak katalogu logow)
	 */
	public int getCurrent() {
		return current;
	}

	public void stop() {
		stop = true;
	}

	/**
	 * @return true - wczytano plik kazdego dnia zakresu
	 */
	public boolean isAllLogs() {
		return allLogs;
	}

	/**
	 * @return true - wszystkie linie plikow byly poprawne
	 */
	public boolean isAllLogsCorrect() {
		return allLogsCorrect;
	}

	public FlowControl GetFlow() {
		return flow;
	}
}
