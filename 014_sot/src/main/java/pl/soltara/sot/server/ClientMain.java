package pl.soltara.sot.server;

/**
 * Entry point that opens one client connection, which performs a single login.
 */
public class ClientMain {

	public static void main(String[] args) {
		ClientConnection connection = new ClientConnection();
		connection.open();
	}
}
