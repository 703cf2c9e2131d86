/*
 * Contract for building a serial string from the server hostname, client hostname and client MAC.
 */
package pl.soltara.sot.net.interfaces;

public interface SerialGenerator
{
	public String generateSerial(String serverHostname, String clientHostname, String clientMac);
}
