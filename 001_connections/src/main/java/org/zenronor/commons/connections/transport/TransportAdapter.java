/*
 * Bridges newly accepted stream connections to the remoting layer: each connection gets its own
 * TransportingConnection wired to the shared registry and thread pool, and is opened at once.
 */
package org.zenronor.commons.connections.transport;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zenronor.commons.connections.ConnectionListener;
import org.zenronor.commons.connections.StreamConnection;
import org.zenronor.commons.connections.transport.threads.IdThreadFactory;

public class TransportAdapter implements ConnectionListener{

	private IdThreadFactory threadFactory = new IdThreadFactory();
	/**
	 * Fixed pool of 100 IdThreads shared by all connections; each connection's reader loop holds
	 * one thread until it ends, so further readers queue once 100 are running.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(100, threadFactory);
	private DispacherRegistry dispacherRegistry; 

	public void setDispacherRegistry(DispacherRegistry dispacherRegistry) {
		this.dispacherRegistry = dispacherRegistry;
	}

	public boolean onConnection(StreamConnection connection) {
		TransportingConnection transportingConnection = new TransportingConnection();
		transportingConnection.setHost(connection);
		transportingConnection.setDispacherRegistry(this.dispacherRegistry);
		transportingConnection.setSharedExecutor(executorService);
		try {
			transportingConnection.open();
		} catch (IOException e) {
		}	
		// Always reports the connection as handled, whether or not open() succeeded.
		return true;
	}

}
