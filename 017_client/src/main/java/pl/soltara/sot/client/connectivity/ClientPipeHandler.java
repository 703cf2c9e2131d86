/*
 * Routes messages between a pipe endpoint and the client. Pipe state messages drive the pipe's
 * life cycle: registering this handler as the client's sender, answering a close request, or
 * disconnecting. Other messages go to the endpoint when outgoing, or to the client's comm when
 * incoming.
 */
package pl.soltara.sot.client.connectivity;

import pl.soltara.sot.client.Client;
import pl.soltara.sot.net.messages.MessageEndpoint;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.pipe.PipeState;

public class ClientPipeHandler implements MessageSender {

	MessageEndpoint endpoint= null;
	Client client = null;
	int putCounter = 0;
	
	public void setClient(Client client) {
		this.client = client;
	}
	
	/**
	 * Registers this handler as the endpoint's sender, so messages from the endpoint come back in
	 * through put.
	 */
	public void setEndpoint(MessageEndpoint endpoint) {
		this.endpoint = endpoint;
		endpoint.setSender(this);
	}
	
	@Override
	public void put(NetMessage msg, boolean outgoing) {
		if(msg instanceof PipeState) {
			PipeState stateMsg = (PipeState) msg;
			if(stateMsg.getState() == PipeState.State.OPENED) {
			}
			// Only once the pipe is established does the client get this handler as the route for
			// its outgoing messages.
			if(stateMsg.getState() == PipeState.State.ESTABLISHED) {
				client.setMessageSender(this);
			}
			// Answers the client's close request by sending CLOSED to the endpoint; failures are
			// printed and not passed on.
			if(stateMsg.getState() == PipeState.State.CLOSE_BY_CLIENT) {
				try {
					if(endpoint!=null){
						endpoint.put(new PipeState(PipeState.State.CLOSED), false);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if(stateMsg.getState() == PipeState.State.CLOSED) {
				client.disconnect();
			}
		} else {
			// Outgoing messages are dropped when no endpoint has been set.
			if(outgoing) {
				try {
					if(endpoint != null) {
						endpoint.put(msg, false);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				client.getComm().put(msg, true);
			}
			
		}
	}
}
