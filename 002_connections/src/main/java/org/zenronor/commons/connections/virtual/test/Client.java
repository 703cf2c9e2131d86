/*
 * Test client that connects to port 3456 on localhost, wraps the socket in a
 * VirtualStreamConnection and starts its reader. main then sleeps ten seconds, which keeps the JVM
 * alive because the reader is a daemon thread.
 */
package org.zenronor.commons.connections.virtual.test;

import java.io.IOException;

import org.zenronor.commons.connections.sockets.SocketClientConnection;
import org.zenronor.commons.connections.virtual.VirtualStreamConnection;

public class Client {
	public void runClient () throws IOException {
		SocketClientConnection client = new SocketClientConnection ();
		client.setPort(3456);
		client.setHost("localhost");
		client.open();
		VirtualStreamConnection virtual = new VirtualStreamConnection ();
		virtual.setHost(client);
		virtual.open();
	}
	
	public static void main (String[] args) throws IOException {
		new Client ().runClient();
		try {
			Thread.sleep (10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
