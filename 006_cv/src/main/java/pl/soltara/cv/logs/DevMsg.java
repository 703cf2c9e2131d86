package pl.soltara.cv.logs;

import java.io.Serializable;

import pl.soltara.communication.dev.SerializableDev;

// Zmiana listy urządzeń: dodane lub usunięte urządzenie albo cała magistrala
public class DevMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private final SerializableDev dev;
	private final boolean add;
	private final String bus;

	public DevMsg(SerializableDev dev, boolean add) {
		this.dev = dev;
		this.add = add;
		bus = null;
	}

	public DevMsg(String bus) {
		dev = null;
		add = false;
		this.bus = bus;
	}

	public SerializableDev getDev() {
		return dev;
	}

	public boolean isAdd() {
		return add;
	}

	public String getBus() {
		return bus;
	}
}
