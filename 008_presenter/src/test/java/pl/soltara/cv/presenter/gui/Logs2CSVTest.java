package pl.soltara.cv.presenter.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pl.soltara.cv.presenter.TestLogs.and;
import static pl.soltara.cv.presenter.TestLogs.day;
import static pl.soltara.cv.presenter.TestLogs.passes;
import static pl.soltara.cv.presenter.TestLogs.time;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.soltara.cv.logs.Log;
import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.TestLogs;

public class Logs2CSVTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportsTheAverageDayOfTheCardToCsv() throws Exception {
		File logs = tmp.newFolder("logs");
		LogViewerCard card = new LogViewerCard(TestLogs.card(tmp.newFile("shop1.mcc"), "shop1", null), logs.getPath());
		File dir = new File(logs, "shop1");
		TestLogs.write(dir, 2026, 11, 2, passes(time(2026, 11, 2, 9, 10), 4));
		TestLogs.write(dir, 2026, 11, 3, and(passes(time(2026, 11, 3, 9, 40), 2), new Log(time(2026, 11, 3, 9, 50), (short)1, (short)4, 4, (byte)23)));

		Logs2CSV export = new Logs2CSV(null, card);
		File csv = export.export(new File(tmp.getRoot(), "csv"), day(2026, 11, 2), day(2026, 11, 4), 0, 4, new boolean[] {true, true, false, true});

		assertEquals("shop1_2026-11-02_2026-11-04.csv", csv.getName());
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals(25, lines.size());
		assertEquals("Time;People (average in);Passes;False alarms", lines.get(0));
		assertEquals("09:00-10:00;3;6;1", lines.get(10));
		assertEquals("10:00-11:00;0;0;0", lines.get(11));
		// zakres bez logow
		assertNull(export.export(tmp.getRoot(), day(2026, 10, 1), day(2026, 10, 3), 0, 4, new boolean[] {true, true, true, true}));
		export.dispose();
	}
}
