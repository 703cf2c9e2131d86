/*
 * Holds one histogram sample: an integer value stamped with the system time when it was created.
 */
package pl.soltara.meconfig.components.histo;

public class HistValue {
	private int value; //wartosc
	private long time; //czas
	
	public HistValue(int value) {
	this.value = value;
	time = System.currentTimeMillis();
	}
	
	public int getValue() {
	return value;
	}
	
	public long getTime() {
	return time;
	}
}
