package pl.soltara.sot.communication;

import java.io.IOException;

/**
 * Wpólny interfejs połączeń
 *
 */
public interface Connection {
	
	/**
	 * Otweira połączenie
	 * 
	 * @throws IOException - błąd otwierania połączenia
	 */
	public void open()throws IOException;

	/**
	 * Zamyka połączenie
	 * 
	 * @throws IOException - błąd zamknęcia połączenia
	 */
	public void close() throws IOException;
}
