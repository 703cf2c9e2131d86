/*
 * Carries messages and request/response calls between two peers over a single object stream
 * connection. Callers send through transporters from getTransporter(), which write a command tag,
 * then an id and a payload under sendingLock. open() starts the reader runnable on the shared
 * executor. The reader creates the streams and a private pool, then loops reading commands.
 * Incoming MESSAGE and REQUEST frames are dispatched to the registry on the private pool, and
 * RESPONSE payloads go to the BlockingGetter that a waiting caller blocks on. When the loop ends,
 * the reader wakes any waiting caller with a sentinel and, on an IdThread, runs the closing
 * callbacks.
 */
package org.zenronor.commons.connections.transport;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.zenronor.commons.connections.ObjectStreamConnection;
import org.zenronor.commons.connections.StreamConnection;
import org.zenronor.commons.connections.transport.threads.IdThread;
import org.zenronor.commons.connections.transport.threads.IdThreadFactory;

public class TransportingConnection implements TransporterProvider{

	/**
	 * Each frame starts with one of these constants, written as an object; REQUEST and RESPONSE
	 * are followed by a one-byte response id.
	 */
	private enum Command {CLOSE_CONNECTION, MESSAGE, REQUEST, RESPONSE, DATA, HELLO};
	/**
	 * Keeps all writes of one frame together, so frames from callers and from response-sending
	 * pool threads do not interleave; the reader also holds it while creating the streams.
	 */
	private Object sendingLock = new Object();

	private ExecutorService sharedExecutor;

	private StreamConnection host;
	private ObjectStreamConnection objectConnection;
	/**
	 * Starts true and is cleared by open(). The reader loop tests it only between commands, so
	 * close() takes effect after the next command is read.
	 */
	private boolean closed = true;
	private ObjectInputStream inputStream;
	private ObjectOutputStream outputStream;

	private DispacherRegistry dispacherRegistry;
	/**
	 * A single slot shared by all callers that await a response, which is why those callers are
	 * serialized by requestLock.
	 */
	private BlockingGetter<Object> responseGetter = new BlockingGetter<Object>();
	private final Object requestLock = new Object();
	/**
	 * A sentinel posted by the reader when it stops, so a caller blocked on responseGetter wakes
	 * and gets InterruptedException.
	 */
	private static final Object CONNECTION_CLOSED = new Object();
	/** classes the peer may send: commands, Spring's remote calls and results, the programs' messages */
	private static final ObjectInputFilter ALLOWED = ObjectInputFilter.Config.createFilter("java.**;org.zenronor.**;pl.soltara.**;"
			+ "org.springframework.remoting.**;org.springframework.core.NestedRuntimeException;!*");
	protected Log logger;
	private Thread readerRef;
	private ExecutorService privateExecutor;

	public void setLogger(Log logger){
		this.logger = logger;
	}
	
	public void setDispacherRegistry(DispacherRegistry dispacherRegistry) {
		this.dispacherRegistry = dispacherRegistry;
	}

	public void setSharedExecutor(ExecutorService sharedExecutor) {
		this.sharedExecutor = sharedExecutor;
	}

	public void setHost(StreamConnection host) {
		this.host = host;
	}

	/**
	 * Requires host and sharedExecutor to be set first; the streams themselves are obtained later,
	 * inside the reader thread.
	 */
	public synchronized void open() throws IOException {
		if (logger != null){logger.debug(".open()");}
		this.objectConnection = new ObjectStreamConnection(this.host);
		this.closed = false;
		this.sharedExecutor.execute(reader);

	}

	public synchronized void close() {
		this.closed = true;
	}
	
	/**
	 * A positive responseId produces REQUEST, id byte, transporter id, target; otherwise MESSAGE,
	 * transporter id, target. write(int) sends only the low eight bits of responseId.
	 */
	private void sendRequest(String id, int responseId, Object target) throws IOException{
		if (logger != null){logger.debug(".sendRequest(" + id + ", "+ responseId + ", " + target.getClass().getName()+")");}
		synchronized(sendingLock) {
			if (responseId > 0) {				
				if (logger != null){logger.debug("+ \t WRITEOBJECT: " + Command.REQUEST);}
				outputStream.writeObject(Command.REQUEST);				
				if (logger != null){logger.debug("+ \t WRITE: " + responseId);}
				outputStream.write(responseId);
			} else {
				if (logger != null){logger.debug("+ \t WRITEOBJECT: " + Command.MESSAGE);}
				outputStream.writeObject(Command.MESSAGE);
			}
			if (logger != null){logger.debug("+ \t WRITEOBJECT: " + id);}
			outputStream.writeObject(id);
			if (logger != null){logger.debug("+ \t WRITEOBJECT: " + target);}
			outputStream.writeObject(target);
		}
	}

	private void sendResponse(int responseId, Object response) throws IOException{
		synchronized(sendingLock) {
			if (logger != null){logger.debug("responding " + responseId + " " + response);}
			outputStream.writeObject(Command.RESPONSE);
			outputStream.write(responseId);
			outputStream.writeObject(response);
		}
	}
	
	/**
	 * With response false, the call sends a MESSAGE and returns null at once. With response true,
	 * responseId is 1 and requestLock is held across the send and the wait, so the next RESPONSE
	 * read is taken as this call's answer. An IOException or the closed sentinel surfaces as
	 * InterruptedException.
	 */
	public Transporter<Object, Object> getTransporter(final String id, final boolean response) {		
		return new Transporter<Object, Object>() {
			public Object transport(Object data) throws InterruptedException {
		  	try {
		  		int responseId = response?1:-1;
					if (!response) {
						sendRequest(id,responseId ,data);
						return null;
					}
					synchronized(requestLock) {
						sendRequest(id,responseId ,data);
						Object result = responseGetter.get();
						if (result == CONNECTION_CLOSED) {
							throw new InterruptedException();
						}
						return result;
					}
				} catch (IOException e) {
					throw new InterruptedException();
				}
			}
		};
	}
	
	public Thread getReaderRef() {
		// Waits on the reader object's monitor until the reader thread records itself and calls
		// notifyAll.
		synchronized(this.reader) {
			try {
				while (this.readerRef == null) {
					this.reader.wait();
				}
			} catch (InterruptedException e) {
			}
		}
		return this.readerRef;
	}
	
	/**
	 * Dispatching on the private pool lets the reader go on reading frames while the handler runs.
	 * A reply is sent only when responseId is positive, that is, for a REQUEST.
	 */
	private void execute(final String transporterId, final int responseId, final Object target) {
		if (logger != null){logger.debug("execute "+ transporterId + " " + target);}
		privateExecutor.execute(new Runnable() {		
			public void run() {
				Object result = dispacherRegistry.dispach(transporterId, target);
				if (logger != null){logger.debug("response id " + responseId);}
				if (responseId > 0){
					try {
						sendResponse(responseId, result);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private Runnable reader = new Runnable() {
		public void run() {
			synchronized(sendingLock) {
				synchronized(reader) {
					readerRef = Thread.currentThread();
					reader.notifyAll();
				}
				privateExecutor = Executors.newFixedThreadPool(20, new IdThreadFactory());
				inputStream = objectConnection.getObjectInputStream();
				inputStream.setObjectInputFilter(ALLOWED);
				outputStream = objectConnection.getObjectOutputStream();
			}

			try {						
				
				// On an IdThread, the connection is stored in the thread's params under this
				// class's name.
				if (Thread.currentThread() instanceof IdThread) {
					IdThread current = (IdThread) Thread.currentThread();
					current.getParams().put("org.zenronor.commons.connections.transport.TransportingConnection", TransportingConnection.this);
				}
				
				String transporterId = null;
				int responseId = -1; 
				Object target = null;
				while (!closed) {
					if (logger != null){logger.debug("waiting for command");}
					Command command = (Command) inputStream.readObject();
					// Reset for every command, so a MESSAGE after a REQUEST is dispatched with -1
					// and gets no reply.
					responseId = -1;	
					switch (command) {
					case CLOSE_CONNECTION :							
						if (logger != null){logger.debug("close command");}						
						if (!closed) {
							closed = true;
						}						
						break;						
					// Falls through: a REQUEST reads its id byte, then shares the MESSAGE reading
					// of transporter id and target.
					case REQUEST: responseId = inputStream.read();
						//continue
					case MESSAGE:
						transporterId = (String) inputStream.readObject();
						target = inputStream.readObject();
						execute(transporterId, responseId, target);
						break;
					case RESPONSE:
						// The id is read, but the payload goes to the single responseGetter slot
						// whatever its value.
						responseId = inputStream.read();
						target = inputStream.readObject();
						if (logger != null){logger.debug("response "+responseId + " " + target);}	
						responseGetter.setResult(target);
						break;
					case DATA:
						// DATA reads only a transporter id, which is not used further.
						transporterId = (String) inputStream.readObject();
						break;
					case HELLO:						
						if (logger != null){logger.debug("hello");}
						break;
					default:
					}							
				}
			} catch (Throwable e) {
				// Any throwable ends the loop, including end of stream or a class rejected by
				// ALLOWED.
				if (logger != null){logger.info("closing connection");}
			}	
			responseGetter.setResult(CONNECTION_CLOSED);
			
			// The closing callbacks and the private pool shutdown run only when the reader runs on
			// an IdThread.
			if (Thread.currentThread() instanceof IdThread) {
				IdThread current = (IdThread) Thread.currentThread();				
				for (Runnable runnable:current.getClosingCallbacks().values()){
					runnable.run();
				}
				privateExecutor.shutdown();
			}		
		}
	};

}
