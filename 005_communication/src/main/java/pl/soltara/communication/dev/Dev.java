/*
 * Identifies a device by bus ID and address. Ordering uses the address alone, while equality needs
 * both the address and the bus ID to match.
 */
package pl.soltara.communication.dev;

public class Dev implements Comparable<Dev> {
	protected String busID;
	protected short eAddr;

	public Dev(String busID, short eAddr) {
		this.busID = busID;
		this.eAddr = eAddr;
	}

	@Override
	public int compareTo(Dev o) {
		// Subtracting two short values cannot overflow an int, so the sign is reliable; devices on
		// different buses with equal addresses compare as 0.
		return eAddr - o.getEAddr();
	}

	public short getEAddr() {
		return eAddr;
	}

	public String getBusID() {
		return busID;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Dev){
			Dev dev = (Dev) obj;
			if(eAddr == dev.getEAddr() && busID.equals(dev.getBusID())){
				return true;
			}
			return false;
		}
		return false;
	}
}
