package pl.soltara.cv.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

public class LogTest {

	@Test
	public void saveWritesOneLdfLine() {
		// id;czas;magistrala;adres;id_h[;dane podklasy]
		assertEquals("10;1700000000000;1;-1;256", new Log(1700000000000L, (short) 1, (short) -1, 256, (byte) 10).save());
		assertEquals("33;1700000060001;1;5;3;4", Log.createSPassLog(1700000060001L, (short) 1, (short) 5, 3, 4).save());
		assertEquals("34;1700000060001;1;5;3;7;6", Log.createDPassLog(1700000060001L, (short) 1, (short) 5, 3, 7, 6).save());
		assertEquals("35;1700000000500;1;5;16;-1", new InfoLog(1700000000500L, (short) 1, (short) 5, 16, InfoLog.TYPE_OUT).save());
		assertEquals("41;1700000060001;1;-1;256;95;3", new AvgTimeLog(1700000060001L, (short) 1, 256, 95, 3).save());
	}

	@Test
	public void warningOfTheSameDeviceIsNotListedTwice() {
		LinkedList<Log> warnings = new LinkedList<Log>();
		warnings.add(new Log(1000, (short) 1, (short) -1, 256, (byte) 10));
		assertTrue(warnings.contains(new Log(5000, (short) 1, (short) -1, 256, (byte) 10)));
		assertTrue(!warnings.contains(new Log(5000, (short) 2, (short) -1, 256, (byte) 10)));
		assertTrue(!warnings.contains(new Log((byte) 21)));
	}
}
