package pl.soltara.utils.config;

import java.io.File;

import pl.soltara.utils.version.Version;
import pl.soltara.utils.version.VersionException;

/**
 * Wrapper for an application configuration extracting the application's
 * version.
 * 
 * @see Version
 */
public class VersionConfig extends AbstractConfig {	
	/**
	 * Application's version.
	 */
	private static Version version;
	
	/**
	 * Sets an application's version based on the information held
	 * in {@code versionFile} and other descriptions.
	 * 
	 * @param appName Applications name.
	 * @param appVersion Applications human readable version number.
	 * @param versionFile File pointing a version record.
	 * 
	 * @see Version
	 * @see Version#Version(String, File, String)
	 * 
	 * @throws VersionException In case of a failed initialization of
	 * the version of the application.
	 */
	protected static void setVersion(String appName, String appVersion, File versionFile) throws VersionException {
		version = new Version(appName, versionFile, appVersion);
	}
	
	/**
	 * Generates default configuration properties by delegating
	 * to {@link AbstractConfig#generateDefaultProps()}.
	 */
	protected static void generateDefaultProps() {
		// Static methods are hidden, not overridden. AbstractConfig.load still calls
		// AbstractConfig's version directly, and this one runs only when called through
		// VersionConfig.
		AbstractConfig.generateDefaultProps();
	}
	
	public static final Version getVersion() {
		return version;
	}
	
	public static String getAppName() {
		// Requires setVersion to have run first, otherwise version is null.
		return version.getTitle();
	}
}
