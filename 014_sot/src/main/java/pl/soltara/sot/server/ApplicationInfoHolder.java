/*
 * Mutable holder for a single ApplicationInfo; it is null until setApplication is called.
 */
package pl.soltara.sot.server;

public class ApplicationInfoHolder {
	private ApplicationInfo application = null;

	public ApplicationInfo getApplication() {
		return application;
	}

	public void setApplication(ApplicationInfo application) {
		this.application = application;
	}

}
