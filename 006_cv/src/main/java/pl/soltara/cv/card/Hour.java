/*
 * A time of day, used for scheduled sending.
 */
package pl.soltara.cv.card;

public class Hour {

	private int hour;
	private int minute;

	public int getHour() {
		return hour;
	}

	public void setHour(int value) {
		this.hour = value;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int value) {
		this.minute = value;
	}

	@Override
	public String toString() {
		String s = "";
		if (hour < 10)
			s += "0";
		s += hour;
		s += ":";
		if (minute < 10)
			s += "0";
		s += minute;
		return s;
	}

}
