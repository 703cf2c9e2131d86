/*
 * Holds connection values with defaults; each setter carries a field annotation giving its label
 * key and limits.
 */
package pl.soltara.sot.client.settings;

import pl.soltara.sot.client.main.settings.Bean;
import pl.soltara.sot.client.main.settings.SpinnerField;
import pl.soltara.sot.client.main.settings.TextField;

@Bean(desc="application.settings.connection")
public class ConnectionSettings{
	/**
	 * These defaults stay in use when no settings file is loaded.
	 */
	private String host = "sot-server.example";
	private int port = 1234;
	private int timeout = 5000;
	private String serial = "RND000000000";
	
	public String getHost(){
		return host;
	}

	@TextField(label = "application.settings.connection.host", length=20)
	public void setHost(String host){
		this.host = host;
	}

	public int getPort(){
		System.out.println("getting port: "+this.port);
		return port;
	}

	/**
	 * Allowed range is 1000 to 10000; the default of 1234 falls inside it.
	 */
	@SpinnerField(label = "application.settings.connection.port", min = 1000, max = 10000)
	public void setPort(int port){
		this.port = port;
	}

	public int getTimeout(){
		return timeout;
	}

	/**
	 * Same 1000 to 10000 range as the port; the default of 5000 fits.
	 */
	@SpinnerField(label = "application.settings.connection.timeout", min = 1000, max = 10000)
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	public String getSerial(){
		return serial;
	}

	@TextField(label = "application.settings.connection.serial", length=20)
	public void setSerial(String serial){
		this.serial = serial;
	}
}
