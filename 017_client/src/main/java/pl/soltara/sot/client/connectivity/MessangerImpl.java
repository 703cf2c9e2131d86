/*
 * Turns messages from the login layer into client actions by looking up a parser by message ID and
 * calling it with the message object. Two IDs are registered when the object is built: a service
 * logout, which disconnects the client, and a change in service counts, which posts a status line
 * to the client's comm. The client reference set through setClient is shared by both parsers.
 */
package pl.soltara.sot.client.connectivity;

import java.util.HashMap;
import java.util.Map;

import pl.soltara.sot.client.Client;
import pl.soltara.sot.core.login.Messanger;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.net.messages.sot.ServiceLogoutMessage;
import pl.soltara.sot.net.messages.sot.ServiceNumberStatusMessage;
import pl.soltara.utils.config.AbstractConfig;

/** implementacja messengera do komunikacji pomiedzy klientem a warstwa
 *** logowania.
 */
public class MessangerImpl implements Messanger {

	/**
	 * Maps message ID to its handler; the payload's type must match the handler's type parameter,
	 * since send casts it without a check.
	 */
	private Map<String, Parser<?>> parsers = new HashMap<String, Parser<?>>();
	private Parser<Object> targetParser;
	private Object targetObject;
	private Client client;
	
	
	public MessangerImpl(){
		// Disconnects only when a client has been set; otherwise the message is only printed.
		parsers.put("SRV_LOG_OUT",
				new Parser<ServiceLogoutMessage>() {

					@Override
					public void parse(ServiceLogoutMessage message) {
						System.out.println("& \t SERVICE LOGGED OUT");
						if ( client != null ){
							client.disconnect();
						}		
					}
				});

		// Waits one second, then posts a type-3 string message whose text is the
		// "report_service_count" text followed by free/all; for example 5 services with 2 busy
		// gives "3/5".
		parsers.put("SRV_NUMSTAT_CHNG",
				new Parser<ServiceNumberStatusMessage>() {

					@Override
					public void parse(ServiceNumberStatusMessage message) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						client.getComm().put(new NetStringMessage((byte) 3, 
								AbstractConfig.getLangKey("report_service_count")
								+ (message.getAll() - message.getBusy()) + "/" + message.getAll()),
								false);
					}
				});
	}
	/** do przekazania referencji do klienta
	 * @param client
	 */
	public void setClient(Client client){
		this.client = client;		
	}
	/**
	 * Prints the message, looks up the parser for the ID, and runs it on the calling thread, so
	 * the one-second wait above blocks the caller.
	 */
	@Override
	public void send(String id, Object msg) {
		System.out.println("incoming message: "+id+" : "+msg);
		targetObject = msg;
		targetParser = (Parser<Object>)parsers.get(id);
		targetParser.parse(targetObject);
	}

	
}
