/*
 * Mutable holder pairing a Branch with a serial string and a boolean flag, exposed through plain
 * getters and setters with no validation or defaults beyond Java's.
 */
package pl.soltara.sot.domain.types;

import pl.soltara.sot.domain.beans.Branch;

public class ClientInfoTemp {
	
	private Branch branch;
	private String serial;
	private boolean subs;
	
	public Branch getBranch() {
		return branch;
	}
	public void setBranch(Branch branch) {
		this.branch = branch;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public boolean isSubs() {
		return subs;
	}
	public void setSubs(boolean subs) {
		this.subs = subs;
	}
	

}
