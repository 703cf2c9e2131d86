package pl.soltara.sot;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import pl.soltara.sot.business.msg.ContainerExample;
import pl.soltara.sot.server.App;

/** Programy JMS części 014: App (dwa brokery i alias) i przykład kontenera EJB. */
public class JmsJobsTest {

	interface Job { void run() throws Exception; }

	static String output(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	public void appSendsToEachBrokerAndListsItsQueue() throws Exception {
		String out = output(() -> App.main(new String[0]));
		String b1 = out.substring(out.indexOf("Broker1:"), out.indexOf("Broker2:"));
		String b2 = out.substring(out.indexOf("Broker2:"), out.indexOf("Broker2 alias:"));
		String alias = out.substring(out.indexOf("Broker2 alias:"));
		assertEquals(b1, 1, count(b1, "Wiadomosc: "));
		assertTrue(b1, b1.contains("text = wiadomosc1}"));
		assertEquals(b2, 1, count(b2, "Wiadomosc: "));
		assertTrue(b2, b2.contains("text = wiadomosc2}"));
		assertEquals(alias, 1, count(alias, "Wiadomosc: "));
		assertTrue(alias, alias.contains("text = wiadomosc2}"));
	}

	@Test
	public void containerExampleRunsMessagesAndTestReader() throws Exception {
		String out = output(() -> ContainerExample.main(new String[0]));
		// browse of test.queue2, receive from test.queue2, TestReader gets test.queue
		assertTrue(out, out.matches("(?s).*Wiadomosc: [^\n]*destination = queue://test.queue2,[^\n]*text = wiadomosc EJB}.*"));
		assertTrue(out, out.contains(System.lineSeparator() + "wiadomosc EJB" + System.lineSeparator()));
		assertTrue(out, out.matches("(?s).*received msg: [^\n]*destination = queue://test.queue,[^\n]*text = wiadomosc EJB}.*"));
		assertEquals(out, 1, count(out, "received msg: "));
	}
}
