/*
 * Creates a UtilityBus for each communication and reports bus lifecycle events to the
 * LogSupervisor. The set of restricted communications is reloaded from Config at construction and
 * whenever updateRComms is called.
 */
package pl.soltara.cv.utility.service.bus;

import pl.soltara.communication.Communication;
import pl.soltara.communication.exception.CommException;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.service.Config;
import pl.soltara.cv.utility.service.LogSupervisor;
import pl.soltara.sot.client.comm.ClientComm;
import pl.soltara.sot.client.gui.ClientGUISupervisor;

public class UtilityBusSupervisor extends ClientComm<UtilityBus> {
	private final LogSupervisor logSupervisor;

	public UtilityBusSupervisor(ClientGUISupervisor sot, LogSupervisor logSupervisor) {
		super(sot);

		this.logSupervisor = logSupervisor;
		restrictedComms.clear();
		restrictedComms.addAll(Config.getRestrictedComms());
	}

	@Override
	protected UtilityBus createBus(Communication comm) throws Exception {
		UtilityBus bus = new UtilityBus((ClientGUISupervisor) guiSupervisor, logSupervisor, this, comm);
		// The log supervisor is told about each bus as soon as it is built, before it is returned
		// to the superclass.
		logSupervisor.connected(bus);
		return bus;
	}

	@Override
	protected void onErrorClosed(UtilityBus bus, CommException e) {
		super.onErrorClosed(bus, e);

		// The error is logged with code 10 and also kept as a warning; UtilityBus.start removes
		// warning 10 for the same bus and address -1.
		Log log = new Log(System.currentTimeMillis(), bus.getBusNbr(), (short) -1, 256, (byte) 10);
		logSupervisor.log(log, true);
		logSupervisor.setWarningLog(log);
	}

	@Override
	protected void reportNoBus() {
		super.reportNoBus();

		// Reports error code 2 when no bus is available.
		logSupervisor.setError(2);
	}

	public void updateRComms() {
		restrictedComms.clear();
		restrictedComms.addAll(Config.getRestrictedComms());
	}
}
