/*
 * Ties each constant to a serial prefix and a flag read by isInDatabase, and resolves a serial
 * string back to its constant by comparing prefixes.
 */
package pl.soltara.sot.domain.types;

import pl.soltara.commons.app.Serial;

public enum ApplicationType {
	
	CV_UTILY("CVU", true),
	SERVICE("SRV", true), 
	OPERATOR("OPR", true),
	SERVER("SRR", true),
	CV_ADMIN("CVA", false),
	NONE("", false);
	
	private String prefix;
	private boolean inDatabase;
	
	private ApplicationType(String prefix, boolean inDatabase) {
		this.prefix = prefix;
		this.inDatabase = inDatabase;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public boolean isInDatabase() {
		return inDatabase;
	}
	
	/**
	 * Scans constants in declaration order and returns the first whose prefix equals
	 * Serial.getPrefix(serial); with no match it falls back to NONE.
	 */
	public static ApplicationType getTypeFromSerial(String serial) {
		for(ApplicationType appType : values()) {
			if(appType.prefix.equals(Serial.getPrefix(serial))) {
				return appType;
			}
		}
		
		return NONE;
	}

}
