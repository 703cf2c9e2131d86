package pl.soltara.cv.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogViewerCardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsTheCardAndKeepsItsLogFolder() throws Exception {
		File file = TestLogs.card(tmp.newFile("shop1.mcc"), "shop1", "ftp.example:2121");
		LogViewerCard card = new LogViewerCard(file, "/data/logs");
		assertFalse(card.isFileCorrupt());
		assertTrue(card.isFtp());
		assertEquals("shop1", card.getAlias());
		assertEquals("Gdansk", card.getCity());
		assertEquals(file.getAbsolutePath(), card.getCardName());
		assertEquals(new File("/data/logs", "shop1").getAbsolutePath(), card.getLogDirLocation());
		assertEquals("ftp.example:2121", card.getFtpInfo().getLogin().getHost());

		// karta z meta.dat: katalog logow wybrany przez uzytkownika zostaje po wczytaniu pliku
		LogViewerCard meta = new LogViewerCard(file, "/other", "", "", "shop1", true, false);
		assertFalse(meta.isFullLoad());
		meta.reload("/data/logs");
		assertTrue(meta.isFullLoad());
		assertEquals("/other", meta.getLogDirLocation());
		assertEquals("Gdansk", meta.getCity());
	}

	@Test
	public void aDamagedCardFileIsMarkedCorrupt() throws Exception {
		File file = tmp.newFile("bad.mcc");
		FileWriter out = new FileWriter(file);
		out.write("not a card");
		out.close();
		LogViewerCard card = new LogViewerCard(file, "/data/logs");
		assertTrue(card.isFileCorrupt());
		assertFalse(card.isFtp());
	}
}
