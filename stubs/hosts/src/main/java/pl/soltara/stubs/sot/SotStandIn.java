/*
 * Stand-in for the SOT server (remote support, licence registration, subscriptions and fees), which
 * these machines lack and which is not rebuilt here. It listens on a TCP port with 001/002's own server
 * side (ServerSocketConnection, TransportAdapter, DispacherRegistry, StreamExporter) and exports, under
 * the bean ids its clients use as service URLs, login-service (014 Login: 014 ClientMain, 017
 * ConnectionSupervisor) and serial-generator-service (016 SerialGenerator: 007 CVUComposite).
 * As a licence server it ALWAYS refuses: every login answers NOT_IN_BASE and no serial is ever given
 * (null, which 007 shows as a wrong login or password).
 * On the same port it signs in the technician's panel (015), which sends 016's messages over a plain
 * object stream: NetValidMessage 9 (signed in) to the technician login it is given, 11 (unknown login)
 * to any other; it lists no clients (no customer's client passes the licence refusal) and closes the
 * link on ACTION_DISCONNECT. Not the SOT server: no database, no registry of connections, no
 * taking over of clients, no chat.
 *
 *   java ... pl.soltara.stubs.sot.SotStandIn [port, default 1234 as in the clients' settings] [technician login, default technician]
 *   the clients: sot-server.example pointed at this machine (-Djdk.net.hosts.file=...)
 */
package pl.soltara.stubs.sot;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamConstants;
import java.io.OutputStream;
import java.io.SequenceInputStream;

import org.zenronor.commons.connections.ConnectionListener;
import org.zenronor.commons.connections.ObjectStreamConnection;
import org.zenronor.commons.connections.StreamConnection;
import org.zenronor.commons.connections.sockets.ServerSocketConnection;
import org.zenronor.commons.connections.spring.StreamExporter;
import org.zenronor.commons.connections.transport.DispacherRegistry;
import org.zenronor.commons.connections.transport.TransportAdapter;

import pl.soltara.sot.core.login.ApplicationLoginStatus;
import pl.soltara.sot.core.login.Login;
import pl.soltara.sot.net.interfaces.SerialGenerator;
import pl.soltara.sot.net.messages.NetPeerLoginMessage;
import pl.soltara.sot.net.messages.cot.NetValidMessage;

public class SotStandIn implements Login, SerialGenerator, ConnectionListener {
	public static final int PORT = 1234;

	private final ServerSocketConnection server = new ServerSocketConnection();
	private final TransportAdapter adapter = new TransportAdapter();
	private String technician = "technician";

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		SotStandIn standIn = new SotStandIn();
		if (args.length > 1)
			standIn.technician = args[1];
		standIn.open(port);
		System.out.println("SOT stand-in on port " + port + ": refuses every login and serial request, signs in technician "
				+ standIn.technician);
	}

	/**
	 * eksportuje obie uslugi i zaczyna przyjmowac polaczenia
	 */
	public void open(int port) throws Exception {
		DispacherRegistry registry = new DispacherRegistry();
		export(registry, "login-service", Login.class);
		export(registry, "serial-generator-service", SerialGenerator.class);
		adapter.setDispacherRegistry(registry);
		server.setPort(port);
		server.setConnectionListener(this);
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

	/**
	 * Both kinds of client begin with a Java object stream: after the stream headers the transport's
	 * first object is a Command (an enum), the panel's a message. The headers read here are handed on.
	 */
	public boolean onConnection(final StreamConnection connection) {
		new Thread() {
			public void run() {
				try {
					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					out.writeShort(ObjectStreamConstants.STREAM_MAGIC);
					out.writeShort(ObjectStreamConstants.STREAM_VERSION);
					final byte[] head = new byte[5];
					new DataInputStream(connection.getInputStream()).readFully(head);
					StreamConnection replay = new StreamConnection() {
						private final InputStream input = new SequenceInputStream(new ByteArrayInputStream(head), connection.getInputStream());
						private final OutputStream output = new FilterOutputStream(connection.getOutputStream()) {
							private int header = 4; // this side's header is already sent

							public void write(byte[] b, int off, int len) throws IOException {
								int skip = Math.min(header, len);
								header -= skip;
								this.out.write(b, off + skip, len - skip);
							}

							public void write(int b) throws IOException {
								if (header > 0)
									header--;
								else
									this.out.write(b);
							}
						};

						public void open() {
						}

						public void close() throws IOException {
							connection.close();
						}

						public InputStream getInputStream() {
							return input;
						}

						public OutputStream getOutputStream() {
							return output;
						}
					};
					if (head[4] == ObjectStreamConstants.TC_ENUM)
						adapter.onConnection(replay);
					else
						signIn(new ObjectStreamConnection(replay));
				} catch (IOException e) {
				}
			}
		}.start();
		return true;
	}

	/**
	 * the technician's panel: sign-in answers until it logs out or drops the link
	 */
	private void signIn(ObjectStreamConnection link) throws IOException {
		try {
			while (true) {
				Object msg = link.getObjectInputStream().readObject();
				if (!(msg instanceof NetPeerLoginMessage))
					continue;
				NetPeerLoginMessage login = (NetPeerLoginMessage) msg;
				if (login.getLoginType() == NetPeerLoginMessage.ACTION_DISCONNECT) {
					System.out.println("technician logged out: link closed");
					break;
				}
				if (login.getLoginType() == NetPeerLoginMessage.ACTION_USER_LOGIN) {
					boolean known = technician.equals(login.getId());
					System.out.println("technician login " + login.getId() + (known ? ": signed in" : ": unknown"));
					link.getObjectOutputStream().writeObject(new NetValidMessage(known ? NetPeerLoginMessage.ACTION_USER_LOGGED
							: NetPeerLoginMessage.ACTION_USER_WRONG_LOGIN));
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			System.out.println("technician link closed by the panel");
		}
		link.close();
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
