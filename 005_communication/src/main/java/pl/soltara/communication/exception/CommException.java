/*
 * Carries a numeric communication error code and turns it into text: decode maps each known code
 * to a language key, getMessage(Lang) looks that key up and falls back to the plain numeric
 * message when the lookup returns null, and isSerious picks out a subset of codes.
 */
package pl.soltara.communication.exception;

import pl.soltara.utils.lang.Lang;

public class CommException extends Exception {	
	public static final int comm_err = 0;
	public static final int ERR_PIU = 1;
	public static final int ERR_UNS = 2;
	public static final int ERR_STOP = 3;
	public static final int ERR_BDATA = 4;
	public static final int ERR_DNC = 5;
	public static final int ERR_NC = 6;
	public static final int ERR_NMH = 7;
	public static final int ERR_NM = 8;
	public static final int ERR_UA = 9;
	public static final int ERR_NS = 10;
	public static final int ERR_NO = 11;
	public static final int ERR_BCONV = 12;
	public static final int ERR_SECCONV = 13;
	public static final int ERR_IO = 14;
	
	/**
	 * Any int is accepted here; values that match none of the constants above are not rejected but
	 * decode to comm_err_unknown.
	 */
	private int err;
	
	private static final long serialVersionUID = 1L;

	public CommException(int err) {
		this.err = err;
	}
	
	@Override
	public String getMessage() {
		return "Communication exception nbr: " + err;
	}
	
	/**
	 * lang must not be null because get is called on it directly. Example: code 99 decodes to
	 * comm_err_unknown, and if lang has no entry for that key the result is "Communication
	 * exception nbr: 99".
	 */
	public String getMessage(Lang lang) {		
		String errLang = lang.get(decode(err));
		return (errLang == null)? getMessage() : errLang;
	}
	
	private String decode(int err) {
		String error = "comm_err_unknown";
		
		if(err == comm_err)
			error = "comm_err";
		else if(err == ERR_PIU)
			error = "comm_err_port_in_use";
		else if(err == ERR_UNS)
			error = "comm_err_unsupported_port";
		else if(err == ERR_STOP)
			error = "comm_err_stop";
		else if(err == ERR_BDATA)
			error = "comm_err_bad_data";
		else if(err == ERR_DNC)
			error = "comm_err_dev_no_connection";
		else if(err == ERR_NC)
			error = "comm_err_no_connection";
		else if(err == ERR_NMH)
			error = "comm_err_no_menu_header";
		else if(err == ERR_NM)
			error = "comm_err_no_menu";
		else if(err == ERR_UA)
			error = "comm_err_unexpected_ans";
		else if(err == ERR_NS)
			error = "comm_err_no_save";
		else if(err == ERR_NO)
			error = "comm_err_no_ord";
		else if(err == ERR_BCONV)
			error = "comm_err_bad_conv";
		else if (err == ERR_SECCONV)
			error = "comm_err_sec_conv";
		else if (err == ERR_IO)
			error = "err_io";
		
		return error;
	}
	
	public int getType() {
		return err;
	}
	
	public boolean isSerious() {
		// Only ERR_DNC, ERR_NC and ERR_IO count as serious; every other code, including unknown
		// ones, gives false.
		if(err == ERR_DNC || err == ERR_NC || err == ERR_IO)
			return true;
		else
			return false;
	}
}
