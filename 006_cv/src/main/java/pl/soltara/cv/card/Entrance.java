package pl.soltara.cv.card;

import java.util.ArrayList;
import java.util.List;

public class Entrance {

	private String name;
	private String description;
	private List<Device> devices;

	public List<Device> getDevices() {
		if (devices == null)
			devices = new ArrayList<Device>();
		return devices;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

}
