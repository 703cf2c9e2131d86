package pl.soltara.sot.core.login;

/**
 * Numbered test object: each new instance takes the next value of a static counter, starting at 0.
 */
public class TestObject {

	static private long counter = 0;
	private long number;
	
	public TestObject() {
		number = counter++;
	}
	
	public String toString() {
		return "TestObject: " + number;
	}

	public void finish() {
		System.out.println("destroying test object");
	}
}
