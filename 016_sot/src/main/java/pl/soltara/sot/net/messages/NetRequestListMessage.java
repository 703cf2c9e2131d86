/*
 * Carries no data beyond NetMessage's creation time; only its class sets it apart.
 */
package pl.soltara.sot.net.messages;

public class NetRequestListMessage extends NetMessage
{
	private static final long serialVersionUID		= 1L;

	
}
