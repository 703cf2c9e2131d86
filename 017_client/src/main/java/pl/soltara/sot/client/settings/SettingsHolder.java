/*
 * Root object saved and loaded by ApplicationSettings, holding the connection settings.
 */
package pl.soltara.sot.client.settings;

import pl.soltara.sot.client.main.settings.Child;

public class SettingsHolder{
	private ConnectionSettings connectionSettings = new ConnectionSettings();

	/**
	 * Marks this getter as returning a nested settings object.
	 */
	@Child
	public ConnectionSettings getConnectionSettings(){
		return connectionSettings;
	}

	public void setConnectionSettings(ConnectionSettings connectionSettings){
		this.connectionSettings = connectionSettings;
	}
}
