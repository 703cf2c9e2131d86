/*
 * Counts one day's events in fixed-length minute slots. Each add method maps a timestamp to its
 * slot with position, adds to one column of that slot's info row and clears the slot's noData
 * flag. The setNoData overloads set that flag over a range of slots, and the getters return the
 * internal arrays themselves.
 */
package pl.soltara.cv.logs;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DayStats implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int POS_IN = 0;
	public static final int POS_OUT = 1;
	public static final int POS_PASS = 2;
	public static final int POS_ALARM = 3;
	public static final int POS_FALARM = 4;
	public static final int POS_AVGT_P = 5;
	public static final int POS_AVGT_T = 6;

	private final int delim;
	private int[][] info;
	private boolean[] noData;
	private String alias;

	public DayStats() {
		this(2, "");
	}
	
	public DayStats(int range, String alias) {
		this.alias = alias;
		// For example, range 2 gives 15-minute slots, so there are 1440/15 = 96 rows; ranges 6 to
		// 8 give a single whole-day slot.
		delim = getDelimForRange(range);
		info = new int[1440/delim][7];
		noData = new boolean[1440/delim];
	}
	
	public void addAlarm(long time) {
		int pos = position(time);
		info[pos][3]++;
		noData[pos] = false;
	}
	
	public void addFAlarm(long time) {
		int pos = position(time);
		info[pos][4]++;
		noData[pos] = false;
	}
	
	public void addInOut(long time, int in, int out) {
		int pos = position(time);
		info[pos][0] += in;
		info[pos][1] += out;
		noData[pos] = false;
	}
	
	public void addAvgTime(long time, int sumTime, int people) {
		int pos = position(time);
		info[pos][5] += people;
		info[pos][6] += sumTime;
		noData[pos] = false;
	}
	
	public void addPass(long time, int pass) {
		int pos = position(time);
		info[pos][2] += pass;
		noData[pos] = false;
	}
	
	// długość przedziału w minutach dla zakresu RangeObject (MIN_1 .. M) z Presentera
	private static int getDelimForRange(int range) {
		int[] delims = {1, 5, 15, 30, 60, 180, 1440, 1440, 1440};
		return (range >= 0 && range < delims.length) ? delims[range] : 15;
	}

	// index of the time slot within the day that contains the given time
	private int position(long time) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(time);
		int hour = gc.get(Calendar.HOUR_OF_DAY);
		int min = gc.get(Calendar.MINUTE);
		// Only the time of day counts, in the default time zone; for example, 14:37 with 15-minute
		// slots gives (14*60+37)/15 = 58.
		return (hour*60+min)/delim;
	}
	
	public void setNoData(long time1, long time2) {
		// Marks slots from start up to, but not including, the slot of time2; a non-positive time1
		// starts at the first slot.
		int start = 0;
		if(time1 > 0)
			start = position(time1);
		int end = position(time2);
		if(end > noData.length) {
			end = noData.length;
		}
		for(int i = start; i < end; i++) {
			noData[i] = true;
		}
	}
	
	public void setNoData(long time1) {
		// Marks every slot after the one containing time1 through the end of the day, or every
		// slot when time1 is not positive.
		int start = 0;
		if(time1 > 0)
			start = position(time1)+1;
		for(int i = start; i < 1440/delim; i++) {
			noData[i] = true;
		}
	}

	public void setNoData() {
		for(int i = 0; i < 1440/delim; i++) {
			noData[i] = true;
		}
	}

	public int[][] getInfo() {
		return info;
	}

	public boolean[] getNoData() {
		return noData;
	}

	public String getAlias() {
		return alias;
	}
}
