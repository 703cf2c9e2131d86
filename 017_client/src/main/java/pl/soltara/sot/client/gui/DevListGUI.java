/*
 * Display operations for the device list and incoming text messages; remAllDev clears the devices
 * of one bus ID.
 */
package pl.soltara.sot.client.gui;

import pl.soltara.sot.client.comm.ClientDev;
import pl.soltara.sot.net.messages.NetStringMessage;

public interface DevListGUI {

	void addMsg(NetStringMessage msg);

	void addDev(ClientDev dev);

	void remDev(ClientDev dev);
	
	void remAllDev(String busID);
}
