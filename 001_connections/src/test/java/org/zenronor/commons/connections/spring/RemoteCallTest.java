package org.zenronor.commons.connections.spring;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.zenronor.commons.connections.sockets.ServerSocketConnection;
import org.zenronor.commons.connections.sockets.SocketClientConnection;
import org.zenronor.commons.connections.transport.DispacherRegistry;
import org.zenronor.commons.connections.transport.TransportAdapter;
import org.zenronor.commons.connections.transport.TransportingConnection;
import org.zenronor.commons.connections.transport.threads.IdThreadFactory;

public class RemoteCallTest {

	public interface Greeter {
		String greet(String name);
	}

	public static class GreeterImpl implements Greeter {
		public String greet(String name) {
			return "hello " + name;
		}
	}

	@Test
	public void exportedBeanAnswersOverSocket() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		DispacherRegistry serverRegistry = new DispacherRegistry();
		StreamExporter exporter = new StreamExporter();
		exporter.setServiceName("greeter");
		exporter.setServiceInterface(Greeter.class);
		exporter.setService(new GreeterImpl());
		exporter.setDispacherRegistry(serverRegistry);
		exporter.afterPropertiesSet();

		TransportAdapter adapter = new TransportAdapter();
		adapter.setDispacherRegistry(serverRegistry);
		ServerSocketConnection server = new ServerSocketConnection();
		server.setPort(port);
		server.setConnectionListener(adapter);
		server.open();

		TransportingConnection client = new TransportingConnection();
		client.setHost(new SocketClientConnection("localhost", port));
		client.setDispacherRegistry(new DispacherRegistry());
		client.setSharedExecutor(Executors.newCachedThreadPool(new IdThreadFactory()));
		client.open();

		StreamClientInterceptor interceptor = new StreamClientInterceptor();
		interceptor.setServiceUrl("greeter");
		interceptor.setServiceInterface(Greeter.class);
		interceptor.setTranporterProvider(client);
		interceptor.afterPropertiesSet();
		Greeter greeter = (Greeter) new ProxyFactory(Greeter.class, interceptor).getProxy();

		assertEquals("hello Ala", greeter.greet("Ala"));
		server.close();
	}
}
