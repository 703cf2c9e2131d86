package pl.soltara.utils;

import java.nio.charset.StandardCharsets;

/**
 * <p>Odwracalne kodowanie wartości zapisywanych w plikach konfiguracyjnych
 * (numer aplikacji, adres MAC, login, hasło). Wynik zawiera tylko cyfry szesnastkowe.</p>
 */
public class Enigma {

	private static final byte[] KEY = "M3c0-S0lt4r4".getBytes(StandardCharsets.US_ASCII);

	/**
	 * @return zakodowany tekst, "" dla null
	 */
	public static String code(String text) {
		if (text == null)
			return "";
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			int v = (b[i] ^ KEY[i % KEY.length] ^ i) & 0xFF;
			sb.append(Character.forDigit(v >> 4, 16)).append(Character.forDigit(v & 0xF, 16));
		}
		return sb.toString();
	}

	/**
	 * @return odkodowany tekst; "" dla null lub tekstu, który nie jest wynikiem {@link #code(String)}
	 */
	public static String deCode(String code) {
		if (code == null || code.length() % 2 != 0)
			return "";
		byte[] b = new byte[code.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(code.charAt(2 * i), 16);
			int lo = Character.digit(code.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				return "";
			b[i] = (byte) (((hi << 4) | lo) ^ KEY[i % KEY.length] ^ i);
		}
		return new String(b, StandardCharsets.UTF_8);
	}
}
