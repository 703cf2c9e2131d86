package pl.soltara.sot.core.login;

/**
 * Callback taking one string; HelloImpl prints whatever it receives.
 */
public interface Hello {

	public void hello(String something);
}
