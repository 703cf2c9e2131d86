/*
 * Handles pipe state messages arriving from an endpoint. An OPENED state is printed and at once
 * answered with a CLOSED state through the same endpoint, while a CLOSED state is only printed.
 * Other message types are ignored.
 */
package pl.soltara.sot.client.pipe;

import pl.soltara.sot.net.messages.MessageEndpoint;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.pipe.PipeState;

public class ClientPipeHandler implements MessageSender {

	MessageEndpoint endpoint = null;
	
	/**
	 * Registers this handler as the endpoint's sender; put relies on the endpoint being set first.
	 */
	public void setEndpoint(MessageEndpoint endpoint) {
		this.endpoint = endpoint;
		endpoint.setSender(this);
	}
	
	public void put(NetMessage msg, boolean outgoing) {
		if(msg instanceof PipeState){
			PipeState stateMsg = (PipeState) msg;
			if(stateMsg.getState() == PipeState.State.OPENED){
				System.out.println("PIPE OPENED");
				endpoint.put(new PipeState(PipeState.State.CLOSED), true);
			}
			if(stateMsg.getState() == PipeState.State.CLOSED){
				System.out.println("PIPE CLOSED");
			}
		}
	}

}
