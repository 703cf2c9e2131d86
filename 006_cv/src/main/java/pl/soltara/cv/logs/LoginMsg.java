/*
 * Serializable bundle of logs, warnings, devices and a Stat. The constructor copies each list into
 * an array, so later changes to the lists don't reach the message. The getters return those same
 * arrays, and any list passed as null makes the constructor throw NullPointerException.
 */
package pl.soltara.cv.logs;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import pl.soltara.communication.dev.SerializableDev;

public class LoginMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Log[] logs;
	private final Log[] warnings;
	private final SerializableDev[] devs;
	private final Stat stat;

	public LoginMsg(List<Log> logs, List<Log> warnings, Stat stat, LinkedList<SerializableDev> devs) {
		this.logs = logs.toArray(new Log[logs.size()]);
		this.warnings = warnings.toArray(new Log[warnings.size()]);
		this.devs = devs.toArray(new SerializableDev[devs.size()]);
		this.stat = stat;
	}

	public Log[] getLogs() {
		return logs;
	}

	public Log[] getWarnings() {
		return warnings;
	}

	public Stat getStat() {
		return stat;
	}

	public SerializableDev[] getDevs() {
		return devs;
	}

}
