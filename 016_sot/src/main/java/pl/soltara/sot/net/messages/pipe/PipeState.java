/*
 * Network message reporting a pipe's state as one of four values: opened, established, closed by
 * the client, or closed.
 */
package pl.soltara.sot.net.messages.pipe;

import pl.soltara.sot.net.messages.NetMessage;

public class PipeState extends NetMessage {	
	private static final long serialVersionUID = 1L;

	public enum State {
		OPENED,
		ESTABLISHED,
		CLOSE_BY_CLIENT, 
		CLOSED
	};
		
	private State state;
			
	public PipeState(State state) {
		this.state = state;		
	}


		
	public State getState() {
		return state;
	}

}
