package pl.soltara.sot.core.login;

/**
 * Login contract: takes a serial and MAC address and returns an ApplicationLoginStatus.
 */
public interface Login {
	
	public ApplicationLoginStatus login(String serial, String mac);
}
