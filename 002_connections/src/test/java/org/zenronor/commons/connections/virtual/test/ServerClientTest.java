package org.zenronor.commons.connections.virtual.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.zenronor.commons.connections.stream.QueuedStream;

public class ServerClientTest {

	@Test
	public void serverReportsClientConnectionAndItsEnd() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			new Server().runServer();
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			Process client = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Client.class.getName())
					.inheritIO().start();
			assertTrue(client.waitFor() == 0);
			for (int i = 0; i < 50 && !buf.toString().contains("finished"); i++)
				Thread.sleep(100);
		} finally {
			System.setOut(out);
		}
		String log = buf.toString();
		assertTrue(log, log.contains("new connection"));
		assertTrue(log, log.contains("data: -1"));
		assertTrue(log, log.contains("finished: false"));
	}

	@Test
	public void closedStreamEndsAfterItsData() throws Exception {
		QueuedStream stream = new QueuedStream();
		stream.getOutputStream().write("abc".getBytes());
		stream.getOutputStream().close();
		byte[] b = new byte[3];
		assertEquals(3, stream.getInputStream().read(b, 0, 3));
		assertEquals(-1, stream.getInputStream().read(b, 0, 1));
	}
}
