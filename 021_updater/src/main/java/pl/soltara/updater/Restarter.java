package pl.soltara.updater;

/**
 * Representation of restarter. Restarter will restart Updater.
 */

public interface Restarter {

	/**
	 * Restart Updater.
	 */
	
	public void restart();
}
