/*
 * Network message carrying one client's serial, payer, branch, application status and busy flag.
 * All of them are set in the full constructor and read through getters, and there are no setters.
 */
package pl.soltara.sot.net.messages.sot;

import pl.soltara.sot.domain.beans.Branch;
import pl.soltara.sot.domain.beans.Payer;
import pl.soltara.sot.domain.types.AppStatus;
import pl.soltara.sot.net.messages.NetMessage;

public class ClientInfoSpreadMessage extends NetMessage {
	private static final long serialVersionUID = 7710048502732332555L;
	
	private String serial;
	private Payer payer;
	private Branch branch;
	private AppStatus status;
	/**
	 * The busy flag is the only field that ClientLoginMessage lacks.
	 */
	private boolean busy;
	

	/**
	 * Leaves every reference field null and busy false.
	 */
	public ClientInfoSpreadMessage() {
		
	}
	
	public ClientInfoSpreadMessage(String serial, Payer payer, Branch branch, AppStatus status, boolean busy) {
		this.serial = serial;
		this.payer = payer;
		this.branch = branch;
		this.status = status;
		this.busy = busy;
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

	public boolean isBusy() {
		return busy;
	}

	public AppStatus getStatus() {
		return status;
	}

}
