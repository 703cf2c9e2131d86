/*
 * Outcomes of a login or logout attempt; each constant carries a success flag, true only for
 * LOG_IN_SUCCESS and LOG_OUT_SUCCESS.
 */
package pl.soltara.sot.core.login;

public enum ApplicationLoginStatus {

	PENDING(false),
	UNKNOWN(false),
	NOT_IN_BASE(false),
	NO_COT_ID(false),
	WRONG_MAC(false),
	WRONG_TYPE(false),
	ALREADY_LOGGED_IN(false),
	ALREADY_LOGGED_OUT(false),
	LOG_IN_SUCCESS(true),
	LOG_OUT_SUCCESS(true);

	private boolean success;
	
	ApplicationLoginStatus(boolean success){
		this.success = success;
	}
	
	public boolean isSuccess(){
		return success;
	}
}
