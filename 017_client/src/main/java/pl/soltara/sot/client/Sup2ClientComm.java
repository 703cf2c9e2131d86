/*
 * Routes one incoming message by its concrete type to the matching action on comm, or, for text
 * messages, to the GUI's message list.
 */
package pl.soltara.sot.client;

import pl.soltara.sot.client.comm.ClientComm;
import pl.soltara.sot.client.gui.DevListGUI;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.net.messages.bus.NetBusStateMessage;
import pl.soltara.sot.net.messages.bus.NetProgramMessage;
import pl.soltara.sot.net.messages.bus.NetProgrammingProgressMessage;
import pl.soltara.sot.net.messages.bus.NetSignalisationMessage;
import pl.soltara.sot.net.messages.param.NetAddRefreshMessage;
import pl.soltara.sot.net.messages.param.NetGetValueMessage;
import pl.soltara.sot.net.messages.param.NetRemRefreshMessage;
import pl.soltara.sot.net.messages.param.NetSetValueMessage;

public class Sup2ClientComm {
	/**
	 * The checks run in order and the first match wins. True is returned for every message,
	 * including types that match no branch and are dropped.
	 */
	public static boolean resolve(ClientComm<?> comm, DevListGUI guiSupervisor, NetMessage msg) {
		if(msg instanceof NetProgramMessage) {
			comm.startProgramming((NetProgramMessage)msg);
		} else if (msg instanceof NetStringMessage) {
			guiSupervisor.addMsg((NetStringMessage) msg);
		} else if(msg instanceof NetAddRefreshMessage) {
			comm.addRefresher((NetAddRefreshMessage)msg);
		} else if(msg instanceof NetRemRefreshMessage) {
			comm.removeRefresher((NetRemRefreshMessage)msg);
		} else if(msg instanceof NetGetValueMessage) {
			comm.getValue((NetGetValueMessage)msg);
		} else if(msg instanceof NetSetValueMessage) {
			comm.setValue((NetSetValueMessage)msg);
		} else if(msg instanceof NetBusStateMessage) {
			// The bus state message is unpacked so comm receives the bus ID and the new state as
			// separate values.
			NetBusStateMessage busState = (NetBusStateMessage)msg;
			comm.setBusMode(busState.getBusID(), busState.getBusState());
		} else if(msg instanceof NetProgrammingProgressMessage) {
			NetProgrammingProgressMessage npp = (NetProgrammingProgressMessage)msg;
			// Only a progress value of -1 cancels programming for that bus and address, and any
			// other value is ignored here.
			if (npp.getValue() == -1) {
				comm.cancelProgramming(npp.getBusID(), npp.getEAddr());
			}
		} else if (msg instanceof NetSignalisationMessage) {
			NetSignalisationMessage nsm = (NetSignalisationMessage)msg;
			comm.signalise(nsm.getBusID(), nsm.getEAddr());
		}
		return true;
	}
}
