package pl.soltara.cv.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static pl.soltara.cv.presenter.TestLogs.day;
import static pl.soltara.cv.presenter.TestLogs.time;

import org.junit.Test;

import pl.soltara.cv.presenter.flowcontrol.FlowControl;

public class AvgCounterTest {

	@Test
	public void averagesTheDaysWithLogsOfAllDaysOrOneWeekday() {
		// 2 XI 2026 to poniedzialek; 4 XI (sroda) bez logow
		FlowControl flow = new FlowControl(8 * 96, day(2026, 11, 2));
		int[][] days = {{2, 8}, {3, 4}, {9, 4}};
		for (int[] d : days) {
			int slot = flow.getSlot(time(2026, 11, d[0], 10, 0));
			for (int i = 0; i < d[1]; i++) flow.addPass(slot);
			flow.setLoaded(slot / 96);
		}
		flow.addAlarm(flow.getSlot(time(2026, 11, 3, 12, 0)));

		FlowControl all = AvgCounter.countAvg(flow, 0);
		assertEquals(96, all.length());
		assertEquals(5, all.getPassesIn(10, 4));
		assertEquals(3, all.getAvgIn(10, 4));
		assertEquals(0, all.getAlarmsIn(12, 4));
		assertEquals(1, AvgCounter.countAvg(flow, 2).getAlarmsIn(12, 4));

		FlowControl mondays = AvgCounter.countAvg(flow, 1);
		assertEquals(6, mondays.getPassesIn(10, 4));
		assertEquals(3, mondays.getAllPasses() / 2);

		FlowControl wednesdays = AvgCounter.countAvg(flow, 3);
		assertFalse(wednesdays.isLoaded(0));
		assertEquals(0, wednesdays.getAllPasses());
	}
}
