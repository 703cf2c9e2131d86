/*
 * Counts entries, exits, passes, alarms, false alarms and the current number of buses since
 * startTime. Callers feed events through stat with one of the STAT_ ids. toString(lang) formats a
 * three-line summary. clone gives an independent copy, because every field is a primitive.
 */
package pl.soltara.cv.logs;

import java.io.Serializable;

import pl.soltara.utils.lang.Lang;

// Statystyki
public class Stat implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	// Identyfikatory
	public static final int STAT_IN = 0;
	public static final int STAT_OUT = 1;
	public static final int STAT_PASS = 2;
	public static final int STAT_ADDBUS = 3;
	public static final int STAT_REMBUS = 4;
	public static final int STAT_ADDALARM = 7;
	public static final int STAT_ADDFALARM = 8;

	private final long startTime;
	// Zostawiający kopertę
	private int in = 0;
	// Opuszczający kopertę
	private int out = 0;
	// Przejścia służbowe
	private int pass = 0;
	// Fałszywe alarmy
	private int falarms = 0;
	// Prawdziwe alarmy
	private int alarms = 0;
	// Pasy w pętli
	private int bus = 0;

	public Stat(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Ids 5, 6 and any unknown value are ignored. STAT_OUT raises in whenever out would exceed it,
	 * which keeps out no greater than in; for example, in=2 and out=2 plus one OUT give out=3 and
	 * in=3. STAT_REMBUS has no lower bound, so bus can drop below zero.
	 */
	public void stat(int statID) {
		if (statID == STAT_IN)
			in++;
		else if (statID == STAT_OUT) {
			out++;
			if (out > in)
				in++;
		} else if (statID == STAT_PASS)
			pass++;
		else if (statID == STAT_ADDBUS)
			bus++;
		else if (statID == STAT_REMBUS)
			bus--;
		else if (statID == STAT_ADDALARM)
			alarms++;
		else if (statID == STAT_ADDFALARM)
			falarms++;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getIn() {
		return in;
	}

	public int getOut() {
		return out;
	}

	public int getPass() {
		return pass;
	}

	public int getFalarms() {
		return falarms;
	}

	public int getAlarms() {
		return alarms;
	}

	public int getBus() {
		return bus;
	}

	/**
	 * Leaves out bus and startTime; the lines show in/out, passes, and alarms / false alarms.
	 */
	public String toString(Lang lang) {
		String text = lang.get("stat_tray_inout") + ": " + in + "/" + out + "\n";
		text += lang.get("stat_tray_pass") + ": " + pass + "\n";
		text += lang.get("stat_tray_afa") + ": " + alarms + " / " + falarms + "\n";
		return text;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
