/*
 * Network message carrying two counts, busy and all. Both are 0 when it is built with the
 * no-argument constructor.
 */
package pl.soltara.sot.net.messages.sot;

import pl.soltara.sot.net.messages.NetMessage;

public class ServiceNumberStatusMessage extends NetMessage {
	private static final long serialVersionUID = -5149034789955599326L;
	
	private int busy = 0;	
	private int all = 0;
	
	public ServiceNumberStatusMessage() {
		
	}
	/**
	 * The counts are stored as given, so negative values, or busy greater than all, pass through
	 * unchanged.
	 */
	public ServiceNumberStatusMessage (int busy, int all) {
		this.busy = busy;
		this.all = all;
	}
	public int getBusy() {
	
		return busy;
	}
	public int getAll() {
		return all;
	}

}
