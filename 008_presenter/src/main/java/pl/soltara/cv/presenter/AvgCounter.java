package pl.soltara.cv.presenter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.soltara.cv.presenter.flowcontrol.FlowControl;

/**
 * Liczy dzien sredni z wczytanych logow
 */
public class AvgCounter {

	private static int DATA_L = 15;
	private static int DAY    = (60/DATA_L) * 24;

	/**
	 * Liczy sredni dzien ze wszystkich dni, dla ktorych wczytano logi
	 * @param all - przeplyw wszystkich wczytanych dni
	 * @param dayIdx - 0 - kazdy dzien, 1..7 - tylko poniedzialki..niedziele
	 * @return przeplyw jednego dnia (96 przedzialow)
	 */
	public static FlowControl countAvg(FlowControl all, int dayIdx) {
		GregorianCalendar date = all.getStartDate();
		FlowControl avg = new FlowControl(DAY, date);
		int days = 0;
		for (int d = 0; d * DAY < all.length(); d++) {
			// Calendar: niedziela = 1, poniedzialek = 2 ... sobota = 7
			int weekday = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			if (all.isLoaded(d) && (dayIdx == 0 || dayIdx == weekday)) {
				avg.add(all, d * DAY);
				days++;
			}
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
		avg.setDivider(days);
		if (days > 0) avg.setLoaded(0);
		return avg;
	}
}
