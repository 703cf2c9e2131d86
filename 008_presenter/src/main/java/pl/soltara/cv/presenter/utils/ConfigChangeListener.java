package pl.soltara.cv.presenter.utils;

/**
 * Interface listenera zmiany konfiguracji
 */
public interface ConfigChangeListener {
	
	/**
	 * Informuje o zmianie konfiguracji
	 * @param gateChange
	 */
	public void configUpdate(boolean gateChange);
	
}
