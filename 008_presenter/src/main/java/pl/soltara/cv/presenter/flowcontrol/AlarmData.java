/*
 * FlowData holding a single integer value, fixed at construction.
 */
package pl.soltara.cv.presenter.flowcontrol;

public class AlarmData extends FlowData {
	private int value;
	
	public AlarmData(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
