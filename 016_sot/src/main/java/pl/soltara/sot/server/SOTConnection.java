/*
 * Transport connection built over a given stream connection: the constructor installs its own
 * dispatcher registry and a ten-thread shared executor, then opens, so the connection is live once
 * construction returns. Closing closes the transport first, then shuts the executor down.
 */
package pl.soltara.sot.server;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.zenronor.commons.connections.StreamConnection;
import org.zenronor.commons.connections.transport.DispacherRegistry;
import org.zenronor.commons.connections.transport.TransportingConnection;
import org.zenronor.commons.connections.transport.threads.IdThreadFactory;

public class SOTConnection extends TransportingConnection {
	
 	private DispacherRegistry dispacherRegistry;

	private ExecutorService executorService;

	public SOTConnection(StreamConnection streamConnection) throws IOException {
		super();
		super.setHost(streamConnection);
		this.dispacherRegistry = new DispacherRegistry();
		super.setDispacherRegistry(dispacherRegistry);
		this.executorService = Executors.newFixedThreadPool(10,
				new IdThreadFactory());
		super.setSharedExecutor(executorService);
		// Opening comes last so the host, registry and executor are already set on the parent.
		super.open();
	}

	public DispacherRegistry getDispacherRegistry() {
		return dispacherRegistry;
	}
	
	@Override
	public void close() {
		super.close();
		// shutdown accepts no new tasks but lets already submitted ones finish.
		executorService.shutdown();
		
	}

	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	public void setLogger(Log logger) {
		this.logger  = logger;
		
	}
}
