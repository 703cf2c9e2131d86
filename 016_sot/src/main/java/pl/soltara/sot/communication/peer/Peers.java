package pl.soltara.sot.communication.peer;

/**
 * Klasa <code>enum</code> dla zbioru stałych przypisanych 
 * z partnerami sesji.
 *
 */
public class Peers {
	
	/** Partner niezidentyfikowany. */
	public final static byte NONE_PEER = 0;
	/** Klient. */
	public final static byte CLIENT_PEER = 1;
	/** Dostawca usług. */
	public final static byte SUPPORT_PEER = 2;
	/** Operator. */
	public final static byte OPERATOR_PEER = 3;
	/** Administrator. */
	public final static byte ADMINISTRATOR_PEER = 4;
	/** Serwer centralny. */
	public final static byte SERVER_PEER = 5;
	/** Administracja konferencji. */
	public final static byte CV_ADMIN_PEER = 6;
}
