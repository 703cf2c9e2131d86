/*
 * Callbacks through which the client reports connection, service and subscription events to the
 * GUI; it also inherits the device-list and message methods.
 */
package pl.soltara.sot.client.gui;

import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.cot.NetSubInfoMessage;

public interface ClientGUISupervisor extends DevListGUI {

	/**
	 * Cause passed to onConnectionFail; both refusedByServer values show the same refusal text.
	 */
	public enum ErrType {
		refusedByServer,
		refusedByServerDbNoConnection,
		timeExceeded, 
		netException
	};

	void onConnect();

	void onLogout();

	void connectionLost();

	void subReport(NetSubInfoMessage msg);

	void onConnectionFail(ErrType errType);

	void onWaitingForService();

	void connectionEnd();

	void serviceStarted(MessageSender support);
}
