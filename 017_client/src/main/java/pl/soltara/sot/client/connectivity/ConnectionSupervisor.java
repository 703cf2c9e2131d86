/*
 * Logs the client in when asked to open a connection. The serial comes from the injected
 * connection settings, and the outcome comes from the injected Login. Spring supplies the
 * application context, which the class stores but does not use in the code here. close does
 * nothing.
 */
package pl.soltara.sot.client.connectivity;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;

import pl.soltara.sot.client.settings.ConnectionSettings;
import pl.soltara.sot.core.login.ApplicationLoginStatus;
import pl.soltara.sot.core.login.Login;

public class ConnectionSupervisor implements ApplicationContextAware {

	private ConnectionSettings connectionSettings;

	private Login login;
	private AbstractApplicationContext applicationContext;

	public void setConnectionSettings(
			ConnectionSettings connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = (AbstractApplicationContext) applicationContext;		
	}

	/**
	 * Prints the serial and the returned status to standard output around the login call.
	 */
	public void open() {
        System.out.println("Client: invoking login for serial "+connectionSettings.getSerial());
        ApplicationLoginStatus status = login.login(connectionSettings.getSerial(), "000000000000");
        System.out.println("Client: login status - "+status);
        // Any status other than LOG_IN_SUCCESS ends open with an unchecked NullPointerException.
        if ( ApplicationLoginStatus.LOG_IN_SUCCESS != status ){
        	throw new NullPointerException();
        }
	}

	public void close() {
	}
}
