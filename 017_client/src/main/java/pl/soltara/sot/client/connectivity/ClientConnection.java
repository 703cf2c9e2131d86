/*
 * Opens the client's TCP link to the server and puts it under the transport layer it extends. The
 * setters must supply connection settings, a thread scope and the client before init is called.
 * init then builds the socket wrapper, a shared worker pool and the open transport, in that order.
 * It also registers a callback so that when the reader thread ends, the client is told the
 * connection is lost. destroy closes these in turn.
 */
package pl.soltara.sot.client.connectivity;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zenronor.commons.connections.sockets.SocketClientConnection;
import org.zenronor.commons.connections.transport.DispacherRegistry;
import org.zenronor.commons.connections.transport.TransportingConnection;
import org.zenronor.commons.connections.transport.threads.IdThreadFactory;
import org.zenronor.commons.connections.transport.threads.IdThreadScope;

import pl.soltara.sot.client.Client;
import pl.soltara.sot.client.settings.ConnectionSettings;

public class ClientConnection extends TransportingConnection {

	private ConnectionSettings connectionSettings;
	
	private SocketClientConnection socketConnection;
	private DispacherRegistry dispacherRegistry;	
	private IdThreadScope idThreadScope;
	private ExecutorService executorService;
		
	private Client client;
		
	/**
	 * Run through the thread scope when the transport's reader thread ends, so the client learns
	 * of a dropped link.
	 */
	private Runnable disconnectionListener = new Runnable() {
		public void run() {
			client.connectionLost();
		}
	};	
	
	/**
	 * The registry is made here and handed to the superclass at once, so handlers can be
	 * registered through getDispacherRegistry before init opens the link.
	 */
	public ClientConnection(){
		dispacherRegistry = new DispacherRegistry();
		super.setDispacherRegistry(dispacherRegistry);
	}
	
	public void setClient(Client client){
		this.client = client;
	}
	
	public void setIdThreadScope(IdThreadScope idThreadScope) {
		this.idThreadScope = idThreadScope;
	}
	
	public void setConnectionSettings(
			ConnectionSettings connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	/**
	 * Host and port are read at call time, so the settings must be set first; a refused or unknown
	 * host throws before any transport state is created.
	 */
	public void init() throws UnknownHostException, IOException{
			
		Socket socket = new Socket(
			    connectionSettings.getHost(),
			    connectionSettings.getPort());
		socketConnection = new SocketClientConnection();
		socketConnection.setSocket(socket);
		socketConnection.open();
		super.setHost(socketConnection);
		// Ten worker threads made by IdThreadFactory are shared with the transport for handling
		// messages.
		executorService = Executors.newFixedThreadPool(10, new IdThreadFactory());
		super.setSharedExecutor(executorService);
		super.open();
		// Must follow super.open(), which is what makes the reader reference available to attach
		// the callback to.
		idThreadScope.addCustomCallback(getReaderRef(),disconnectionListener);		
	}
	

	
	/**
	 * Valid only after a successful init. shutdown lets already queued tasks finish but accepts no
	 * new ones.
	 */
	public void destroy() throws IOException{
		socketConnection.close();
		super.close();
		executorService.shutdown();		
	}		

	
	public DispacherRegistry getDispacherRegistry(){
		return dispacherRegistry;
	}
}
