/*
 * Mutable serializable pair of a refresh flag and a database identifier; unlike the message
 * classes, its setters let an instance change after construction.
 */
package pl.soltara.sot.net.messages.cot;

//Wraps information about unsound connection

public class ConnectionInfo implements java.io.Serializable {
	private boolean isRefresh;
	/**
	 * The identifier string is stored as passed, so it may be null.
	 */
	private String dbID;
	
	public ConnectionInfo(boolean isRefresh, String dbID) {
		this.isRefresh = isRefresh;
		this.dbID = dbID;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public String getDbID() {
		return dbID;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void setDbID(String dbID) {
		this.dbID = dbID;
	}
}
