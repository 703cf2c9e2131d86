/*
 * Device record with a description, a high-state text, a low-state text, a numeric address and a
 * type. Devices sort by address.
 */
package pl.soltara.cv.card;

public class Device implements Comparable<Device> {

	private String description;
	private String highState;
	private String lowState;
	private Integer addr;
	private Integer type;

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getHighState() {
		return highState;
	}

	public void setHighState(String value) {
		this.highState = value;
	}

	public String getLowState() {
		return lowState;
	}

	public void setLowState(String value) {
		this.lowState = value;
	}

	public Integer getAddr() {
		return addr;
	}

	public void setAddr(Integer value) {
		this.addr = value;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer value) {
		this.type = value;
	}

	@Override
	public int compareTo(Device o) {
		// Sorts by ascending addr: addr 3 against 7 gives -4, so 3 comes first. Both addr values
		// must be non-null, or unboxing throws NullPointerException.
		return addr.intValue()-o.getAddr().intValue();
	}

}
