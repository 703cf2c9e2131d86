package pl.soltara.sot.core.login;

/**
 * Contract for sending an object tagged with a type string.
 */
public interface Messanger {
	
	public void send(String type, Object msg);

}
