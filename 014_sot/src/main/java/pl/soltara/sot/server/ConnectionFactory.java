package pl.soltara.sot.server;

/**
 * Supplies Connection objects, the communication channels to client applications.
 */
public interface ConnectionFactory {

	public Connection getConnection();
}
