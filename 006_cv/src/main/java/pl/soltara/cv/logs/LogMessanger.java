/*
 * Serializable carrier that pairs a Log with two flags. The one-argument constructor marks it as a
 * plain added entry, with warning false and add true. The two-argument constructor marks it as a
 * warning, with the caller choosing add.
 */
package pl.soltara.cv.logs;

import java.io.Serializable;

public class LogMessanger implements Serializable {

	private static final long serialVersionUID = 1L;
	private final Log log;
	private final boolean warning;
	private final boolean add;

	public LogMessanger(Log log, boolean add) {
		this.log = log;
		this.add = add;
		warning = true;
	}

	public LogMessanger(Log log) {
		this.log = log;
		warning = false;
		add = true;
	}

	public Log getLog() {
		return log;
	}

	public boolean isAdd() {
		return add;
	}

	public boolean isWarning() {
		return warning;
	}
}
