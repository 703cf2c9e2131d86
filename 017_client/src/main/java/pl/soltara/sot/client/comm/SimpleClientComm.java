/*
 * Minimal concrete supervisor that builds one SimpleClientBus per communication component, passing
 * itself and its GUI handler.
 */
package pl.soltara.sot.client.comm;

import pl.soltara.communication.Communication;
import pl.soltara.sot.client.gui.DevListGUI;

public class SimpleClientComm extends ClientComm<SimpleClientBus> {

	public SimpleClientComm(DevListGUI guiSupervisor) {
		super(guiSupervisor);
	}

	@Override
	protected SimpleClientBus createBus(Communication comm) throws Exception {
		return new SimpleClientBus(guiSupervisor, this, comm);
	}

}
