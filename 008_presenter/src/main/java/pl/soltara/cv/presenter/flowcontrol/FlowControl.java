package pl.soltara.cv.presenter.flowcontrol;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Przeplyw osob, alarmy i sredni czas pobytu w przedzialach 15 minutowych od daty startowej.
 * Doba ma zawsze 96 przedzialow czasu zegarowego (przy zmianie czasu jedna godzina jest pusta).
 */
public class FlowControl {

	private static int DATA_L = 15;
	private static int DAY    = (60/DATA_L) * 24;

	private GregorianCalendar start;
	private int[]             passes;
	private int[]             alarms;
	private int[]             falarms;
	private FlowData[]        times;
	private boolean[]         loaded;
	private int               divider = 1;

	/**
	 * @param slots - liczba przedzialow 15 minutowych
	 * @param start - poczatek pierwszego przedzialu (polnoc)
	 */
	public FlowControl(int slots, GregorianCalendar start) {
		this.start = (GregorianCalendar)start.clone();
		passes  = new int[slots];
		alarms  = new int[slots];
		falarms = new int[slots];
		times   = new FlowData[slots];
		Arrays.fill(times, EmptyData.getEmptyData());
		loaded  = new boolean[(slots + DAY - 1) / DAY];
	}

	public int length() {
		return passes.length;
	}

	/**
	 * @return kopia daty startowej
	 */
	public GregorianCalendar getStartDate() {
		return (GregorianCalendar)start.clone();
	}

	/**
	 * Numer przedzialu, w ktorym lezy podany czas
	 * @param time - czas w ms
	 * @return numer przedzialu lub -1 gdy czas jest poza przeplywem
	 */
	public int getSlot(long time) {
		GregorianCalendar date = new GregorianCalendar();
		date.setTimeInMillis(time);
		GregorianCalendar day = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		GregorianCalendar first = new GregorianCalendar(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		int days = (int)Math.round((day.getTimeInMillis() - first.getTimeInMillis()) / (24*60*60*1000.0));
		int slot = days * DAY + (date.get(Calendar.HOUR_OF_DAY) * 60 + date.get(Calendar.MINUTE)) / DATA_L;
		return (days >= 0 && slot < passes.length) ? slot : -1;
	}

	public void addPass(int slot) {
		passes[slot]++;
	}

	public void addAlarm(int slot) {
		alarms[slot]++;
	}

	public void addFAlarm(int slot) {
		falarms[slot]++;
	}

	/**
	 * Dodaje czas pobytu osob w przedziale
	 * @param time - suma czasow pobytu w sekundach
	 * @param people - liczba osob
	 */
	public void addAvgTime(int slot, long time, int people) {
		if (times[slot] instanceof AvgTime) {
			AvgTime t = (AvgTime)times[slot];
			time += t.getTime();
			people += t.getPeople();
		}
		times[slot] = new AvgTime(time, people);
	}

	/**
	 * Dodaje do przeplywu przedzialy innego przeplywu (np. jeden dzien do dnia sredniego)
	 * @param flow - przeplyw zrodlowy
	 * @param from - numer pierwszego przedzialu w przeplywie zrodlowym
	 */
	public void add(FlowControl flow, int from) {
		for (int i = 0; i < length() && from + i < flow.length(); i++) {
			passes[i]  += flow.passes[from + i];
			alarms[i]  += flow.alarms[from + i];
			falarms[i] += flow.falarms[from + i];
			if (flow.times[from + i] instanceof AvgTime) {
				AvgTime t = (AvgTime)flow.times[from + i];
				addAvgTime(i, t.getTime(), t.getPeople());
			}
		}
	}

	/**
	 * Ustawia dzielnik wartosci (liczbe dni, z ktorych policzono dzien sredni)
	 */
	public void setDivider(int divider) {
		this.divider = divider > 0 ? divider : 1;
	}

	/** Zaznacza dzien, dla ktorego wczytano plik logow */
	public void setLoaded(int day) {
		if (day >= 0 && day < loaded.length) loaded[day] = true;
	}

	public boolean isLoaded(int day) {
		return day >= 0 && day < loaded.length && loaded[day];
	}

	private int sum(int[] data, int i, int dataC) {
		int sum = 0;
		for (int j = i * dataC; j < (i + 1) * dataC && j < data.length; j++) {
			sum += data[j];
		}
		return sum;
	}

	private int div(int value, int d) {
		return (int)Math.round((double)value / (double)(d * divider));
	}

	/** Srednia wejsc (przejscia / 2) w przedziale i o dlugosci dataC */
	public int getAvgIn(int i, int dataC) {
		return div(sum(passes, i, dataC), 2);
	}

	public int getPassesIn(int i, int dataC) {
		return div(sum(passes, i, dataC), 1);
	}

	public int getAlarmsIn(int i, int dataC) {
		return div(sum(alarms, i, dataC), 1);
	}

	public int getFAlarmsIn(int i, int dataC) {
		return div(sum(falarms, i, dataC), 1);
	}

	/**
	 * @return sredni czas pobytu w sekundach w przedziale i o dlugosci dataC, 0 - brak danych
	 */
	public int getAvgTime(int i, int dataC) {
		long time = 0;
		int people = 0;
		for (int j = i * dataC; j < (i + 1) * dataC && j < times.length; j++) {
			if (times[j] instanceof AvgTime) {
				time += ((AvgTime)times[j]).getTime();
				people += ((AvgTime)times[j]).getPeople();
			}
		}
		return people > 0 ? (int)(time / people) : 0;
	}

	public int getAllPasses() {
		return div(sum(passes, 0, passes.length), 1);
	}

	public int getAllAlarms() {
		return div(sum(alarms, 0, alarms.length), 1);
	}

	public int getAllFAlarms() {
		return div(sum(falarms, 0, falarms.length), 1);
	}

	/**
	 * Najwyzszy slupek wykresu
	 * @param dataC - dlugosc przedzialu
	 * @param show - pokazywane dane (srednia wejsc, przejscia, alarmy, falszywe alarmy, ...)
	 * @return wartosci kolejnych czesci najwyzszego slupka
	 */
	public int[] getMax(int dataC, boolean[] show) {
		int[] max = new int[3];
		for (int i = 0; i * dataC < length(); i++) {
			int[] h = new int[3];
			h[0] = show[0] ? getAvgIn(i, dataC) : (show[1] ? getPassesIn(i, dataC) : 0);
			h[1] = show[2] ? getAlarmsIn(i, dataC) : 0;
			h[2] = show[3] ? getFAlarmsIn(i, dataC) : 0;
			if (h[0] + h[1] + h[2] > max[0] + max[1] + max[2]) max = h;
		}
		return max;
	}

	/**
	 * Zwalnia dane przeplywu
	 */
	public void delete() {
		passes  = new int[0];
		alarms  = new int[0];
		falarms = new int[0];
		times   = new FlowData[0];
		loaded  = new boolean[0];
	}
}
