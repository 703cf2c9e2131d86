/*
 * FlowData pairing a time value with a people count; its package-private constructor lets only
 * this package create it.
 */
package pl.soltara.cv.presenter.flowcontrol;

public class AvgTime extends FlowData {
	private long time;
	private int people;
	
	AvgTime(long time, int people) {
		this.time = time;
		this.people = people;
	}

	public long getTime() {
		return time;
	}
	public int getPeople() {
		return people;
	}
	
}
