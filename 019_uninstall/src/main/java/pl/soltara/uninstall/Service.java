/*
 * Holds the executable path and service name from one "I" record.
 */
package pl.soltara.uninstall;

class Service {
	final String app;
	final String serviceName;

	public Service(String app, String serviceName) {
		super();
		this.app = app;
		this.serviceName = serviceName;
	}
}
