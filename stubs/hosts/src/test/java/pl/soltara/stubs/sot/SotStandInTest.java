package pl.soltara.stubs.sot;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.zenronor.commons.connections.sockets.SocketClientConnection;
import org.zenronor.commons.connections.spring.StreamClientInterceptor;
import org.zenronor.commons.connections.transport.DispacherRegistry;
import org.zenronor.commons.connections.transport.TransportingConnection;
import org.zenronor.commons.connections.transport.threads.IdThreadFactory;

import pl.soltara.sot.net.interfaces.SerialGenerator;
import pl.soltara.sot.server.ClientMain;

/**
 * The SOT stand-in refuses its clients: 014's ClientMain (client-connection-context.xml) and a
 * remote SerialGenerator as 007 asks for it.
 */
public class SotStandInTest {
	private static SotStandIn standIn;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		standIn = new SotStandIn();
		standIn.open(port);
	}

	@AfterClass
	public static void stop() {
		standIn.close();
	}

	@Test
	public void clientMainPrintsRefusal() throws Exception {
		System.setProperty("sot.host", "localhost");
		System.setProperty("sot.port", String.valueOf(port));
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ClientMain.main(new String[0]);
		} finally {
			System.setOut(old);
			System.clearProperty("sot.host");
			System.clearProperty("sot.port");
		}
		assertTrue(buf.toString(), buf.toString().matches("(?s)(.*\n)?NOT_IN_BASE\r?\n.*"));
	}

	@Test
	public void serialGeneratorGivesNoSerial() throws Exception {
		TransportingConnection client = new TransportingConnection();
		client.setHost(new SocketClientConnection("localhost", port));
		client.setDispacherRegistry(new DispacherRegistry());
		client.setSharedExecutor(Executors.newCachedThreadPool(new IdThreadFactory()));
		client.open();
		StreamClientInterceptor interceptor = new StreamClientInterceptor();
		interceptor.setServiceUrl("serial-generator-service");
		interceptor.setServiceInterface(SerialGenerator.class);
		interceptor.setTranporterProvider(client);
		interceptor.afterPropertiesSet();
		SerialGenerator generator = (SerialGenerator) new ProxyFactory(SerialGenerator.class, interceptor).getProxy();
		assertNull(generator.generateSerial("admin", "shop", "secret"));
	}
}
