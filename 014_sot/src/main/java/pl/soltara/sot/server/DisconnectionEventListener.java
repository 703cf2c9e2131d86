package pl.soltara.sot.server;

import java.util.EventListener;

/**
 * Interfejs implementowany przez obiekty oczekujące
 * na zerwanie połączenia przez aplikację klienta.
 */
public interface DisconnectionEventListener extends EventListener {

	/**
	 * Akceptor powinien implementować tą metodę
	 * 
	 * @param evt
	 */
	public void disconnectionEventOccured(DisconnectionEvent evt);
}
