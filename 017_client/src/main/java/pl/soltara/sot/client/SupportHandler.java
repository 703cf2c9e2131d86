package pl.soltara.sot.client;

import pl.soltara.sot.client.comm.ClientComm;
import pl.soltara.sot.client.gui.ClientGUISupervisor;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetMessage;

public class SupportHandler implements MessageSender {
	private ClientGUISupervisor guiSupervisor;
	private ClientComm<?> comm;

	public SupportHandler(ClientGUISupervisor guiSupervisor, ClientComm<?> comm) {
		this.guiSupervisor = guiSupervisor;
		this.comm = comm;
	}

	public boolean parseMessage(NetMessage msg) {
		return Sup2ClientComm.resolve(comm, guiSupervisor, msg);
	}
	
	@Override
	public void put(NetMessage msg, boolean outgoing) {
		
	}
}
