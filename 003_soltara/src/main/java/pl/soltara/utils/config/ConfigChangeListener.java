package pl.soltara.utils.config;

/**
 * A configuration change listener listens to configuration
 * record changes and language changes within the application.
 */
public interface ConfigChangeListener {
	
	/**
	 * Informs the listener that a configuration record
	 * has been changed.
	 * 
	 * @param isLangChange Is set to true if there was a language change.
	 */
	void configUpdate(boolean isLangChange);
	
}
