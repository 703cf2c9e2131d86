package pl.soltara.cv.presenter.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.soltara.cv.presenter.TestLogs.day;
import static pl.soltara.cv.presenter.TestLogs.time;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.flowcontrol.FlowControl;

public class PrintLogTest {

	private static boolean hasColor(BufferedImage img, Color c) {
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff)) return true;
		return false;
	}

	@Test
	public void printsADayTheAverageDaysOrARangeOnPagesShownInThePreview() throws Exception {
		FlowControl flow = new FlowControl(2 * 96, day(2026, 11, 2));
		for (int i = 0; i < 40; i++) flow.addPass(flow.getSlot(time(2026, 11, 2, 10, 0)));
		flow.setLoaded(0);
		PrintLog print = new PrintLog();
		print.setFlow(flow);
		print.setHighDate(day(2026, 11, 3));
		print.setOptions(new boolean[] {true, true, true, true, true});
		print.setDraw(new boolean[] {true, false, true, true, false});
		print.setScaleWidth(false);
		print.setScaleTime(false);
		PageFormat pf = new PageFormat();

		print.setP(0);
		assertEquals(1, print.getPageCount(null, pf));
		BufferedImage img = new BufferedImage((int)pf.getWidth(), (int)pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		assertEquals(Printable.PAGE_EXISTS, print.print(g, pf, 0));
		assertEquals(Printable.NO_SUCH_PAGE, print.print(g, pf, 1));
		assertTrue(hasColor(img, LogViewerConfig.get().getGraphC()[4]));

		for (int i = 0; i < 8; i++) print.setAvgDay(i, i == 0 || i == 1);
		print.setP(1);
		assertEquals(2, print.getPageCount(null, pf));
		print.setP(2);
		print.setScaleWidth(true);
		print.setScaleW(3);
		assertEquals(3, print.getPageCount(null, pf));

		Book book = new Book();
		book.append(print, pf, print.getPageCount(null, pf));
		PrintPreview preview = new PrintPreview(book);
		assertEquals(3, preview.getAllPages());
		preview.setPage(2);
		assertEquals(2, preview.getCurrentPage());
		preview.flipPage(1);
		assertEquals(2, preview.getCurrentPage());
		print.setScaleWidth(false);
		book = new Book();
		book.append(print, pf, print.getPageCount(null, pf));
		preview.setBook(book);
		assertEquals(0, preview.getCurrentPage());
		assertEquals(1, preview.getAllPages());
	}
}
