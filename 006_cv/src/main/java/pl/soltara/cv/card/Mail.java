/*
 * One mail recipient: its address, a flag for sending logs, and a list of alarm numbers.
 */
package pl.soltara.cv.card;

import java.util.ArrayList;
import java.util.List;

public class Mail {

	private boolean sendLogs;
	private String mailAddr;
	private List<Integer> alarms;

	/**
	 * Created on first access, so callers add to the returned list directly.
	 */
	public List<Integer> getAlarms() {
		if (alarms == null)
			alarms = new ArrayList<Integer>();
		return alarms;
	}

	public String getMailAddr() {
		return mailAddr;
	}

	public void setMailAddr(String value) {
		this.mailAddr = value;
	}

	public Boolean isSendLogs() {
		return sendLogs;
	}

	/**
	 * The field is a primitive, so passing null throws NullPointerException.
	 */
	public void setSendLogs(Boolean value) {
		this.sendLogs = value;
	}

	@Override
	public String toString() {
		return mailAddr;
	}

}
