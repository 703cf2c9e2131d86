package pl.soltara.cv.presenter.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.soltara.cv.logs.Log;

/**
 * Lista zdarzen wczytanych z logow (zakladka logow)
 */
public class EventList {

	private ArrayList<Log> events;
	private List<Log>      displayed = new ArrayList<Log>();

	/**
	 * @param slots - liczba przedzialow wczytywanego przeplywu (poczatkowy rozmiar listy)
	 */
	public EventList(int slots) {
		events = new ArrayList<Log>(slots);
	}

	public void add(Log log) {
		events.add(log);
	}

	/**
	 * Wyswietla wszystkie zdarzenia w kolejnosci czasu
	 */
	public void displayAll() {
		Collections.sort(events, new Comparator<Log>() {
			public int compare(Log l1, Log l2) {
				return Long.compare(l1.getTime(), l2.getTime());
			}
		});
		displayed = events;
	}

	/**
	 * @return wyswietlane zdarzenia
	 */
	public List<Log> getDisplayed() {
		return displayed;
	}
}
