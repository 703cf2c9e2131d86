/*
 * Minimal concrete bus whose only addition is createDevice, so each device this bus finds becomes
 * a SimpleClientDev bound to this bus.
 */
package pl.soltara.sot.client.comm;

import pl.soltara.communication.Communication;
import pl.soltara.sot.client.gui.DevListGUI;

public class SimpleClientBus extends ClientBus<SimpleClientDev> {

	public SimpleClientBus(DevListGUI guiSupervisor,
			ClientComm<SimpleClientBus> busSupervisor, Communication comm) {
		super(guiSupervisor, busSupervisor, comm);
	}

	@Override
	protected SimpleClientDev createDevice(short addr, String header) {
		return new SimpleClientDev(this, addr, header);
	}

}
