/*
 * Checked exception that carries, besides its message, the Log and the time value passed in when
 * the failure was raised.
 */
package pl.soltara.cv.presenter.exception;

import pl.soltara.cv.logs.Log;

public class LogException extends Exception {
	private static final long serialVersionUID = 321515315L;
	private Log log;
	private long time;
	
	public LogException(String message, Log log, long time) {
		super(message);
		this.log = log;
		this.time = time;
	}

	public Log getLog() {
		return log;
	}

	public long getTime() {
		return time;
	}
	
}
