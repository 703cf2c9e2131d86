/*
 * Network message that carries one TestStream payload, reachable both as a public field and
 * through accessors.
 */
package pl.soltara.sot.net.messages.stream;

import pl.soltara.sot.net.messages.NetMessage;

public class StreamExchangeMessage  extends NetMessage{

	public void setStream(TestStream stream) {
		this.stream = stream;
	}

	public StreamExchangeMessage(TestStream stream) {
		this.stream = stream;
	}

	private static final long serialVersionUID = 8931614443997695986L;
	
	public TestStream stream;

	public TestStream getStream() {
		return stream;
	}
	
	

}
