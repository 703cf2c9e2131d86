/*
 * Hands each incoming network message to Client2SupComm, together with the GUI supervisor and
 * remote bus supervisor given at construction; the disposal hook and the put callback have empty
 * bodies.
 */
package pl.soltara.sot.support;

import pl.soltara.meconfig.bus.RemoteBusSupervisor;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.support.gui.ServiceGUISupervisor;

/**
 * Obsługuje komunikację przychodzącą
 *
 */
public class ClientHandler implements MessageSender{
	
	private ServiceGUISupervisor guiSupervisor;
	private RemoteBusSupervisor comm;

	public ClientHandler(ServiceGUISupervisor guiSupervisor, RemoteBusSupervisor comm)
	{
		this.guiSupervisor = guiSupervisor;
		this.comm = comm;
	}

	public void disposed()
	{
	}
	
	@Override
	public void put(NetMessage msg, boolean outgoing) {
		
	}

	/**
	 * Przetwarza przychodzący komunikat
	 */
	public boolean parseMessage(final NetMessage msg) {
		Client2SupComm.resolve(msg, comm, guiSupervisor);
		// Reports success whatever Client2SupComm.resolve did with the message.
		return true;
	}	

}
