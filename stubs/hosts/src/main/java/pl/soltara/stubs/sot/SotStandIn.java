/*
 * Stand-in for the SOT server (remote support, licence registration, subscriptions and fees), which
 * these machines lack and which is not rebuilt here. It listens on a TCP port with 001/002's own server
 * side (ServerSocketConnection, TransportAdapter, DispacherRegistry, StreamExporter) and exports, under
 * the bean ids its clients use as service URLs, login-service (014 Login: 014 ClientMain, 017
 * ConnectionSupervisor) and serial-generator-service (016 SerialGenerator: 007 CVUComposite).
 * As a licence server it ALWAYS refuses: every login answers NOT_IN_BASE and no serial is ever given
 * (null, which 007 shows as a wrong login or password). Not the SOT server: no database, no registry
 * of connections, no messages.
 *
 *   java ... pl.soltara.stubs.sot.SotStandIn [port, default 1234 as in the clients' settings]
 *   the clients: sot-server.example pointed at this machine (-Djdk.net.hosts.file=...)
 */
package pl.soltara.stubs.sot;

import org.zenronor.commons.connections.sockets.ServerSocketConnection;
import org.zenronor.commons.connections.spring.StreamExporter;
import org.zenronor.commons.connections.transport.DispacherRegistry;
import org.zenronor.commons.connections.transport.TransportAdapter;

import pl.soltara.sot.core.login.ApplicationLoginStatus;
import pl.soltara.sot.core.login.Login;
import pl.soltara.sot.net.interfaces.SerialGenerator;

public class SotStandIn implements Login, SerialGenerator {
	public static final int PORT = 1234;

	private final ServerSocketConnection server = new ServerSocketConnection();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new SotStandIn().open(port);
		System.out.println("SOT stand-in on port " + port + ": refuses every login and serial request");
	}

	/**
	 * eksportuje obie uslugi i zaczyna przyjmowac polaczenia
	 */
	public void open(int port) throws Exception {
		DispacherRegistry registry = new DispacherRegistry();
		export(registry, "login-service", Login.class);
		export(registry, "serial-generator-service", SerialGenerator.class);
		TransportAdapter adapter = new TransportAdapter();
		adapter.setDispacherRegistry(registry);
		server.setPort(port);
		server.setConnectionListener(adapter);
		server.open();
	}

	public void close() {
		server.close();
	}

	private void export(DispacherRegistry registry, String name, Class<?> service) throws Exception {
		StreamExporter exporter = new StreamExporter();
		exporter.setServiceName(name);
		exporter.setServiceInterface(service);
		exporter.setService(this);
		exporter.setDispacherRegistry(registry);
		exporter.afterPropertiesSet();
	}

	public ApplicationLoginStatus login(String serial, String mac) {
		System.out.println("login " + serial + " " + mac + ": refused");
		return ApplicationLoginStatus.NOT_IN_BASE;
	}

	public String generateSerial(String serverHostname, String clientHostname, String clientMac) {
		System.out.println("serial for " + clientHostname + ": refused");
		return null;
	}
}
