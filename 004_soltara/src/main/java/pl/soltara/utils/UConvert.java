package pl.soltara.utils;

/**
 * <p>Konwersje liczb bez znaku używane w protokole urządzeń (bajty, słowa, czas).</p>
 */
public class UConvert {

	/**
	 * @return wartość bajtu bez znaku (0..255)
	 */
	public static int ubyte(byte b) {
		return b & 0xFF;
	}

	/**
	 * @return słowo bez znaku złożone z bajtu starszego i młodszego
	 */
	public static int ushort(byte hi, byte lo) {
		return (ubyte(hi) << 8) | ubyte(lo);
	}

	/**
	 * @return jednoelementowa tablica z młodszym bajtem wartości
	 */
	public static byte[] cubyte(int value) {
		return new byte[] { (byte) (value & 0xFF) };
	}

	/**
	 * @return dwa bajty wartości: starszy, młodszy
	 */
	public static byte[] cushort(int value) {
		return new byte[] { (byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF) };
	}

	/**
	 * Czas urządzenia zapisany na trzech bajtach (starszy pierwszy).
	 * @return liczba sekund
	 */
	public static long time3b(byte b1, byte b2, byte b3) {
		return ((long) ubyte(b1) << 16) | (ubyte(b2) << 8) | ubyte(b3);
	}
}
