package pl.soltara.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

/**
 * <p>Ustawianie rozmiaru i położenia okien Swing.</p>
 */
public class GUIUtils {

	/**
	 * Dopasowuje okno do zawartości i wyśrodkowuje je na ekranie.
	 */
	public static void center(Window w) {
		center(w, null, 0, 0, 0, 0);
	}

	/**
	 * Dopasowuje okno do zawartości, ogranicza je do podanego rozmiaru
	 * (0 - bez ograniczenia) i wyśrodkowuje na ekranie.
	 */
	public static void center(Window w, int maxWidth, int maxHeight) {
		center(w, null, 0, 0, maxWidth, maxHeight);
	}

	/**
	 * Jak {@link #center(Window, int, int)}, ale względem okna rodzica.
	 */
	public static void center(Window w, Component parent, int maxWidth, int maxHeight) {
		center(w, parent, 0, 0, maxWidth, maxHeight);
	}

	/**
	 * Dopasowuje okno do zawartości, trzyma jego rozmiar w podanych granicach
	 * (0 - bez granicy) i wyśrodkowuje na ekranie.
	 */
	public static void center(Window w, int minWidth, int minHeight, int maxWidth, int maxHeight) {
		center(w, null, minWidth, minHeight, maxWidth, maxHeight);
	}

	private static void center(Window w, Component parent, int minWidth, int minHeight, int maxWidth, int maxHeight) {
		w.pack();
		Dimension d = w.getSize();
		d.width = bound(d.width, minWidth, maxWidth);
		d.height = bound(d.height, minHeight, maxHeight);
		w.setSize(d);
		w.setLocationRelativeTo(parent);
	}

	private static int bound(int value, int min, int max) {
		if (min > 0 && value < min)
			value = min;
		if (max > 0 && value > max)
			value = max;
		return value;
	}
}
