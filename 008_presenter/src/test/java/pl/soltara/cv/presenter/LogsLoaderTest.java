package pl.soltara.cv.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.soltara.cv.presenter.TestLogs.and;
import static pl.soltara.cv.presenter.TestLogs.day;
import static pl.soltara.cv.presenter.TestLogs.passes;
import static pl.soltara.cv.presenter.TestLogs.time;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.soltara.cv.logs.AvgTimeLog;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.flowcontrol.FlowControl;
import pl.soltara.cv.presenter.gui.EventList;

public class LogsLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void opensTheDaysOfARangeIntoTheFlowAndTheEventList() throws Exception {
		File dir = tmp.newFolder("shop1");
		TestLogs.write(dir, 2026, 11, 2, and(passes(time(2026, 11, 2, 10, 5), 3),
				new Log(time(2026, 11, 2, 10, 20), (short)1, (short)4, 4, (byte)22),
				new Log(time(2026, 11, 2, 11, 0), (short)1, (short)4, 4, (byte)23),
				new AvgTimeLog(time(2026, 11, 2, 10, 1), (short)1, 256, 1200, 2),
				Log.createDPassLog(time(2026, 11, 2, 10, 6), (short)1, (short)2, 3, 3, 3)));
		// 3 XI bez pliku, 4 XI z uszkodzona linia
		TestLogs.write(dir, 2026, 11, 4, and(passes(time(2026, 11, 4, 18, 0), 1), "35;1793;x"));

		FlowControl flow = new FlowControl(3 * 96, day(2026, 11, 2));
		EventList events = new EventList(3 * 96);
		LogsLoader loader = new LogsLoader(dir, day(2026, 11, 2), day(2026, 11, 4), flow, events, null, LogViewerConfig.getLang());
		loader.run();

		assertEquals(1000, loader.getCurrent());
		assertFalse(loader.isAllLogs());
		assertFalse(loader.isAllLogsCorrect());
		assertSame(flow, loader.GetFlow());
		// 4 osoby = 8 przejsc; przejscia zebrane w logu 34 nie sa liczone drugi raz
		assertEquals(8, flow.getAllPasses());
		assertEquals(1, flow.getAllAlarms());
		assertEquals(1, flow.getAllFAlarms());
		assertEquals(3, flow.getAvgIn(10, 4));
		assertEquals(600, flow.getAvgTime(10, 4));
		assertEquals(1, flow.getAvgIn(2 * 24 + 18, 4));
		assertTrue(flow.isLoaded(0) && !flow.isLoaded(1) && flow.isLoaded(2));

		events.displayAll();
		List<Log> shown = events.getDisplayed();
		assertEquals(10, shown.size());
		assertEquals("Alarm at an entry", shown.get(6).toString().substring(shown.get(6).createDescriptionHeader().length()));
		for (int i = 1; i < shown.size(); i++) assertTrue(shown.get(i - 1).getTime() <= shown.get(i).getTime());
	}

	@Test
	public void aMissingLogFolderFails() {
		FlowControl flow = new FlowControl(96, day(2026, 11, 2));
		LogsLoader loader = new LogsLoader(new File(tmp.getRoot(), "none"), day(2026, 11, 2), day(2026, 11, 2), flow, new EventList(96), null, LogViewerConfig.getLang());
		loader.run();
		assertEquals(-1, loader.getCurrent());
	}
}
