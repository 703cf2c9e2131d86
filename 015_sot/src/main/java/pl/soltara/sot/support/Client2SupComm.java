/*
 * Routes one incoming network message to the bus supervisor or to the GUI reporter by checking its
 * runtime type. Bus-related messages are unpacked into bus ID, addresses and payload and passed to
 * the matching setter on the supervisor. Text messages go to the reporter. The class holds no
 * state, so resolve can be called from any handler that owns both targets.
 */
package pl.soltara.sot.support;

import pl.soltara.meconfig.bus.RemoteBusSupervisor;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.net.messages.bus.CommExceptionMessage;
import pl.soltara.sot.net.messages.bus.NetBusHeadersMessage;
import pl.soltara.sot.net.messages.bus.NetMenuMessage;
import pl.soltara.sot.net.messages.bus.NetProgrammingProgressMessage;
import pl.soltara.sot.net.messages.bus.NetRemBusMessage;
import pl.soltara.sot.net.messages.param.NetReturnValueMessage;
import pl.soltara.sot.net.messages.param.NetReturnValuePackMessage;
import pl.soltara.sot.support.comm.Reporter;

/**
 * Klasa obsługi (router) komunikatów 2 SS od SC
 *
 */
public class Client2SupComm {

	
	/**
	 * Rozwiązuje komunikat dla panelu pomocy
	 * @param msg wiadomosc
	 * @param comm obsluga magistrali
	 * @param guiSupervisor panel GUI
	 */
	public static void resolve(NetMessage msg, RemoteBusSupervisor comm, Reporter guiSupervisor)
	{
		// The instanceof checks run in order and the first match wins; a message of none of these
		// types, or null, falls through and is ignored.
		if (msg instanceof NetBusHeadersMessage) {
			NetBusHeadersMessage m = (NetBusHeadersMessage) msg;
			comm.setHeaders(m.getBus(), m.getAddrs());
		} else if (msg instanceof NetMenuMessage) {
			NetMenuMessage m = (NetMenuMessage) msg;
			comm.setMenu(m.getBus(), m.getAddr(), m.getMenu());
		} else if (msg instanceof NetReturnValueMessage) {
			NetReturnValueMessage m = (NetReturnValueMessage) msg;
			comm.setParam(m.getBus(), m.getEaddr(), m.getAddr(), m.getValue());
		} else if (msg instanceof NetReturnValuePackMessage) {
			NetReturnValuePackMessage m = (NetReturnValuePackMessage) msg;
			comm.setParams(m.getBus(), m.getEaddr(), m.getAddr(), m.getValue());
		} else if (msg instanceof NetProgrammingProgressMessage) {
			NetProgrammingProgressMessage npp = (NetProgrammingProgressMessage) msg;
			comm.setProgrammingProgress(npp.getBusID(), npp.getEAddr(), npp.getValue(), npp.getCommException());
		} else if (msg instanceof CommExceptionMessage) {
			// The GUI is notified of the exception type first, then the bus named in the message
			// is removed, just as for a plain bus-removal message.
			CommExceptionMessage cmsg = (CommExceptionMessage) msg;
			guiSupervisor.commException(cmsg.getExceptionType());
			comm.removeBus(cmsg.getBusID());
		} else if (msg instanceof NetRemBusMessage) {
			String busID = ((NetRemBusMessage) msg).getBusID();
			comm.removeBus(busID);
		} else if (msg instanceof NetStringMessage) {
			guiSupervisor.addMsg((NetStringMessage) msg);
		}
	}
}
