package pl.soltara.cv.utility.app.gui.charts;

import pl.soltara.cv.logs.DayStats;

/**
 * Przeplyw osob w biezacym dniu w przedzialach 15 minutowych (dane DayStats z uslugi).
 */
public class FlowControl {

	private static final int DATA_L = 15;
	private static final int DAY = (60 / DATA_L) * 24;

	private int[] passes = new int[DAY];
	private int[] in = new int[DAY];
	private int[] out = new int[DAY];

	/**
	 * Dodaje statystyki dnia; kazdy przedzial DayStats idzie do przedzialu 15 minutowego,
	 * w ktorym sie zaczyna
	 */
	public void add(DayStats ds) {
		int[][] info = ds.getInfo();
		for (int i = 0; i < info.length; i++) {
			int slot = i * DAY / info.length;
			passes[slot] += info[i][DayStats.POS_PASS];
			in[slot] += info[i][DayStats.POS_IN];
			out[slot] += info[i][DayStats.POS_OUT];
		}
	}

	/**
	 * Zeruje przeplyw
	 */
	public void delete() {
		passes = new int[DAY];
		in = new int[DAY];
		out = new int[DAY];
	}

	private int sum(int[] data, int i, int dataC) {
		int sum = 0;
		for (int j = i * dataC; j < (i + 1) * dataC && j < data.length; j++) {
			sum += data[j];
		}
		return sum;
	}

	/** Przejscia w przedziale i o dlugosci dataC */
	public int getPassIn(int i, int dataC) {
		return sum(passes, i, dataC);
	}

	/** Srednia wejsc i wyjsc (liczba osob) w przedziale i o dlugosci dataC */
	public int getAvgIn(int i, int dataC) {
		return (int) Math.round((sum(in, i, dataC) + sum(out, i, dataC)) / 2.0);
	}
}
