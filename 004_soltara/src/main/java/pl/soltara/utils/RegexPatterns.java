package pl.soltara.utils;

import java.util.regex.Pattern;

/**
 * <p>Wzorce sprawdzania danych wpisywanych przez użytkownika.</p>
 */
public class RegexPatterns {

	/** Przedrostek numeru seryjnego: trzy wielkie litery lub cyfry */
	public static final int PATTERN_SERIAL_PREFIX_ID = 0;
	/** Adres e-mail */
	public static final int PATTERN_EMAIL_ID = 1;
	/** Nazwa katalogu (np. alias oddziału, w którym zapisywane są logi) */
	public static final int PATTERN_FOLDER_ID = 2;

	private static final Pattern[] PATTERNS = {
		Pattern.compile("[A-Z0-9]{3}"),
		Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}"),
		Pattern.compile("[A-Za-z0-9_\\-]+")
	};

	public static Pattern get(int id) {
		return PATTERNS[id];
	}
}
