package pl.soltara.sot.client;

import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.net.messages.cot.NetCOTShortMessage;
import pl.soltara.sot.net.messages.cot.NetSubInfoMessage;
import pl.soltara.utils.config.AbstractConfig;

public class ServerHandler {
	private Client client;
	
	public ServerHandler(Client client) {
		this.client = client;
	}

	public void put(NetMessage msg, boolean outgoing) {
		System.out.println(getClass().getName() + ".put(UNUSED)");
	}

	public boolean parseMessage(NetMessage msg) {
		if(msg instanceof NetSubInfoMessage) {
			NetSubInfoMessage subMsg = (NetSubInfoMessage) msg;
			if(!subMsg.isActive()) {
				client.getGUISupervisor().subReport(subMsg);
			}
		}
		if (msg instanceof NetStringMessage) {
			NetStringMessage sMsg = (NetStringMessage) msg;
			String text = sMsg.getMessage();
			if (text.startsWith("sup: ")) {
				try {
					int count = Integer.parseInt(text.substring(5));
					String chatMsg = AbstractConfig.getLang().get("report_service_count") + count;
					client.getGUISupervisor().addMsg(new NetStringMessage((byte) 3, chatMsg));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		} else if (msg instanceof NetCOTShortMessage) {
			NetCOTShortMessage dbResp = (NetCOTShortMessage)msg;
			if(dbResp.getRespType() == 7 || dbResp.getRespType() == 6) {
				client.connectionRefusedByServer(dbResp.getRespType());
			}
			if(dbResp.getRespType() == 1) {
				client.receiveServiceConInfo(dbResp.getID());
			}
			return true;
		}
		return false;
	}

	public void disposed() {
	}
}
