/*
 * Network message carrying a client's serial, payer, branch and application status, set once at
 * construction and read through getters, with no setters.
 */
package pl.soltara.sot.net.messages.sot;

import pl.soltara.sot.domain.beans.Branch;
import pl.soltara.sot.domain.beans.Payer;
import pl.soltara.sot.domain.types.AppStatus;
import pl.soltara.sot.net.messages.NetMessage;

public class ClientLoginMessage extends NetMessage {
	private static final long serialVersionUID = 1512759205244222796L;
	
	private String serial;
	private Payer payer;
	private Branch branch;
	private AppStatus status;
	

	/**
	 * Leaves all four fields null.
	 */
	public ClientLoginMessage() {
		
	}
	
	public ClientLoginMessage(String serial, Payer payer, Branch branch, AppStatus status) {

		this.serial = serial;
		this.payer = payer;
		this.branch = branch;
		this.status = status;
	}
		
	public String getSerial() {
		return serial;
	}
	
	public Payer getPayer() {
		return payer;
	}

	public Branch getBranch() {
	
		return branch;
	}

	public AppStatus getStatus() {
		return status;
	}
}
