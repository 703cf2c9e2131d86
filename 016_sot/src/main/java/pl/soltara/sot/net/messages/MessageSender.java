/*
 * Sink for NetMessages; CommunicationHandler writes each one it receives to its stream.
 */
package pl.soltara.sot.net.messages;

public interface MessageSender
{
	public void put(NetMessage msg, boolean async);
}
