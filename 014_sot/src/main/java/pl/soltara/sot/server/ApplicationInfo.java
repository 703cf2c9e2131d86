/*
 * Record of one client application known to the server. It holds the serial, the MAC address, a
 * type derived from the serial, an optional COT id, the communication channel and the serial of
 * the application it is linked to. Equality compares only serial, MAC and type, so the id, channel
 * and linked serial do not affect it.
 */
package pl.soltara.sot.server;

import pl.soltara.sot.domain.types.ApplicationType;

public class ApplicationInfo {
	
	private String cotID = null;
	private String serial;
	private String mac;
	private ApplicationType type;
	
	private Connection connection;	// kanał komunikacyjny z aplikacją
	
	private String busySerial;
	
	public ApplicationInfo(String serial, String mac) {
		super();
		this.serial = serial;
		this.mac = mac;
		
		// The type is computed only here. After setSerial it keeps the value derived from the
		// original serial unless setType is called.
		type = ApplicationType.getTypeFromSerial(serial);
	}

	public String getCotID() {
		return cotID;
	}

	public void setCotID(String cotID) {
		this.cotID = cotID;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public ApplicationType getType() {
		return type;
	}

	public void setType(ApplicationType type) {
		this.type = type;
	}
	
	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	/**
	 * Serial aplikacji, z którą ta aplikacja jest połączona
	 */
	public String getBusySerial() {
		return busySerial;
	}

	public void setBusySerial(String busySerial) {
		this.busySerial = busySerial;
	}
	
	@Override
	public boolean equals(Object obj) {
		ApplicationInfo appInfo = (ApplicationInfo)obj;
		if(appInfo.getSerial().equals(this.serial) &&
				appInfo.getMac().equals(this.mac) &&
				appInfo.getType() == this.type){
			return true;
		} else {
			return false;
		}
	}

}
