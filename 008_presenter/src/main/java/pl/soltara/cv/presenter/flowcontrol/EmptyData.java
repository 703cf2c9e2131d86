/*
 * FlowData singleton: the private constructor means getEmptyData always returns the same instance.
 */
package pl.soltara.cv.presenter.flowcontrol;

public class EmptyData extends FlowData {
	private static final EmptyData emptyData = new EmptyData();
	
	private EmptyData() {
		
	}
	
	public static EmptyData getEmptyData() {
		return emptyData;
	}
}
