package pl.soltara.cv.utils;

/**
 * Szyfr pól starych kart (.inf). Każdy znak powyżej spacji przesuwany jest o
 * KLUCZ w obrębie [U+0021, U+FFFF]; znaki do spacji włącznie zostają bez zmian,
 * więc spacja dopisywana do pól znika przy trim(). Separatory pliku ':' i ';'
 * powstają tylko ze znaków U+FFFE i U+FFFF, których nie ma w tekście.
 */
public class Szyfr {

	private static final int POCZATEK = 0x21;
	private static final int ZAKRES = 0x10000 - POCZATEK;
	private static final int KLUCZ = 27;

	public static String szyfruj(String tekst) {
		return przesun(tekst, KLUCZ);
	}

	public static String odSzyfruj(String tekst) {
		return przesun(tekst, ZAKRES - KLUCZ);
	}

	private static String przesun(String tekst, int o) {
		char[] znaki = tekst.toCharArray();
		for (int i = 0; i < znaki.length; i++)
			if (znaki[i] >= POCZATEK)
				znaki[i] = (char) (POCZATEK + (znaki[i] - POCZATEK + o) % ZAKRES);
		return new String(znaki);
	}
}
