package pl.soltara.cv.card;

import java.util.ArrayList;
import java.util.List;

public class ShopInfo {

	private double area;
	private int nbrOfEntrances;
	private List<Device> devices;
	private List<Entrance> entrances;

	public List<Device> getDevices() {
		if (devices == null)
			devices = new ArrayList<Device>();
		return devices;
	}

	public List<Entrance> getEntrances() {
		if (entrances == null)
			entrances = new ArrayList<Entrance>();
		return entrances;
	}

	public double getArea() {
		return area;
	}

	public void setArea(double value) {
		this.area = value;
	}

	public int getNbrOfEntrances() {
		return nbrOfEntrances;
	}

	public void setNbrOfEntrances(int value) {
		this.nbrOfEntrances = value;
	}

}
