/*
 * Message carrying one of three error codes, which toString renders as text.
 */
package pl.soltara.sot.net.messages;

public class NetErrorMessage extends NetMessage
{
	private static final long	serialVersionUID		= 1L;

	public static final byte	ERROR_NOT_LOGGED_ID			= 1;
	public static final byte ERROR_UNKNOWN_MESSAGE			= 2;
	public static final byte ERROR_LOGIN_IN_PROGRESS = 3;
	private byte	errorType;
	


	public NetErrorMessage(byte errorType)
	{
		this.errorType = errorType;
		
	}

	
	public byte getErrorType() {
		return errorType;
	}
	
	/**
	 * The codes differ, so at most one branch appends; a code other than 1, 2 or 3 yields only the
	 * "NetErrorMessage: " prefix.
	 */
	public String toString() {
		String ret = "NetErrorMessage: ";
		if(errorType == ERROR_NOT_LOGGED_ID) {
			ret += "nie zalogowano";
		}
		if(errorType == ERROR_UNKNOWN_MESSAGE) {
			ret += "nieznana wiadomosc";
		}
		if(errorType == ERROR_LOGIN_IN_PROGRESS) {
			ret += "logowanie ciagle trwa";
		}
		return ret;
	}
}
