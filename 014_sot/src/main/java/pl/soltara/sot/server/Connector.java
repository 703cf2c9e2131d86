package pl.soltara.sot.server;

/**
 * Connect and disconnect operations keyed by an application serial, each returning a boolean.
 */
public interface Connector {

	public boolean connect(String app1Serial);
	
	public boolean disconnect(String app1Serial);
}
