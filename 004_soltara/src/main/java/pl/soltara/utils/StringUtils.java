package pl.soltara.utils;

import java.io.UnsupportedEncodingException;

/**
 * <p>Operacje na tekstach.</p>
 */
public class StringUtils {

	private static final byte[] HEX = "0123456789abcdef".getBytes();

	/**
	 * @return zapis szesnastkowy bajtów (dwa znaki na bajt)
	 */
	public static String getHexString(byte[] raw) throws UnsupportedEncodingException {
		byte[] hex = new byte[2 * raw.length];
		int index = 0;
		for (byte b : raw) {
			int v = b & 0xFF;
			hex[index++] = HEX[v >>> 4];
			hex[index++] = HEX[v & 0xF];
		}
		return new String(hex, "ASCII");
	}
}
