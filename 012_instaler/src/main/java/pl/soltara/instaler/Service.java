/*
 * Holds the executable path and service name that Uninstall stops and unregisters.
 */
package pl.soltara.instaler;

class Service
{

final String	app;
final String	serviceName;

public Service(String app, String serviceName)
{
	this.app = app;
	this.serviceName = serviceName;
}

}
