package pl.soltara.sot.server;

import pl.soltara.sot.net.messages.MessageEndpoint;

/**
 * Channel to one application: pushes tagged messages, links to a peer channel and reports
 * disconnection.
 */
public interface Connection {

	/**
	 * messageID picks the message kind, such as SRV_NUMSTAT_CHNG; object is the payload sent with
	 * it.
	 */
	public void setMsg(String messageID, Object object);
	
	/**
	 * Ustawia kanał komunikacyjny pracownika, z którym została ustanowiona
	 * komunikacja.
	 * 
	 * @param connection
	 */
	void setForeignConnection(Connection connection);
	
	public MessageEndpoint getPipe();

	/**
	 * Dodaje nasłuchiwacz braku połączenia
	 * 
	 * @param eventListener
	 */
	public void addDisconnectionEventListener(DisconnectionEventListener eventListener);

	/**
	 * Usuwa nasłuchiwacz braku połączenia
	 * 
	 * @param eventListener
	 */
	public void removeDisconnectionEventListener(DisconnectionEventListener eventListener);

}
