/*
 * Stand-in: a small replacement for the maker's "commons" library (pl.soltara.commons),
 * which is not published anywhere. Only the members this project calls.
 */
package pl.soltara.commons.app;

/**
 * Application serial numbers: a 3-character type prefix (CVU, SRV, ...) and the key body.
 */
public class Serial {

	private static final int PREFIX_LENGTH = 3;

	/**
	 * @return the type prefix of the serial, "" when the serial is too short
	 */
	public static String getPrefix(String serial) {
		if (serial == null || serial.length() < PREFIX_LENGTH)
			return "";
		return serial.substring(0, PREFIX_LENGTH);
	}
}
