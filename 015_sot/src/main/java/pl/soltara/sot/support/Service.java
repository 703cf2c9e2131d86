/*
 * Runs the service panel: main loads configuration, checks or asks for a serial key, shows the
 * login frame and, on success, creates the Service and connects. The Service builds its GUI
 * supervisors and bus supervisor together and keeps the server handler, an optional sender and the
 * list of known clients. ServerHandler calls back into it to refresh the client list and client
 * info. The GUI calls it to log out, reconnect, or change bus mode and windows. connect closes any
 * existing connection before opening a new one.
 */
package pl.soltara.sot.support;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.zenronor.commons.connections.sockets.SocketClientConnection;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetPeerLoginMessage;
import pl.soltara.sot.net.messages.cot.ConnectionInfo;
import pl.soltara.sot.net.messages.cot.NetCOTShortMessage;
import pl.soltara.sot.net.messages.cot.NetDBClientInfoMessage;
import pl.soltara.sot.support.comm.ServiceBusSupervisor;
import pl.soltara.sot.support.config.ServiceConfig;
import pl.soltara.sot.support.gui.LoginFrame;
import pl.soltara.sot.support.gui.ServiceGUISupervisor;
import pl.soltara.sot.support.gui.comps.ServiceChat;
import pl.soltara.sot.support.gui.meconfig.GUISupervisor;
import pl.soltara.sot.support.images.MecoImage;
import pl.soltara.sot.support.utils.ClientInfo;
import pl.soltara.uberserial.SerialNbrDialog;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.debug.Debugger;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionException;

/**
 * Klasa obsługująca COT
 */
public class Service {

	private ServiceGUISupervisor guiSupervisor;
	private ServiceBusSupervisor comm;
	private GUISupervisor meconfig;
	/**
	 * Holds the connection entries of known clients; refreshClientList and the update methods add
	 * and remove entries, and refreshClientList passes the whole list to the GUI.
	 */
	private ArrayList<ConnectionInfo> clientList = new ArrayList<>(4);
	private MessageSender sender;
	private InetSocketAddress myAddr;
	private ServerHandler server;

	public static void main(String[] args) {
		try {
			ServiceConfig.init("COT Service Panel", "sot_as", new File("Settings", "sot_as.xml"),
					new MecoImage());
		} catch (VersionException e) {
			JOptionPane.showMessageDialog(null, "Version file missing.", "Error", JOptionPane.ERROR_MESSAGE);
			Debugger.error(e);
			System.exit(1);
		} catch (LangException e) {
			JOptionPane.showMessageDialog(null, "Can't load language file, make sure there is correct one.", "Error", JOptionPane.ERROR_MESSAGE);
			Debugger.error(e);
			System.exit(1);
		}
				
		boolean isOk = false;
		// If the stored serial check fails, the user is asked for a key; a valid key is stored and
		// the configuration saved, and an invalid one ends the program.
		if (MeconfigSettings.checkSerial()) {
			isOk = true;
		} else {
			SerialNbrDialog serialDialog = new SerialNbrDialog(MeconfigSettings.APP_PREFIKS, AbstractConfig.getLang());
			if (serialDialog.validateKey(null, null)) {
				MeconfigSettings.setAppID(serialDialog.getKey());
				AbstractConfig.setMac();
				ServiceConfig.save();
				isOk = true;
			} else {
				System.exit(0);
			}
		}
		
		if (isOk) {
			LoginFrame loginFrame = new LoginFrame();
			loginFrame.login();
			// A cancelled or failed login saves configuration and exits, so the Service is only
			// built after a successful login.
			if (loginFrame.isOk()) {
				Service s = new Service();
				s.connect();
			} else {
				ServiceConfig.save();
				System.exit(0);
			}
		}
	}

	/**
	 * Konstruktor Service
	 */
	private Service() {
		// Both GUI supervisors share the same chat component, and meconfig must exist before
		// guiSupervisor and comm, which take it as a constructor argument.
		final ServiceChat chat = new ServiceChat();
		this.meconfig = new GUISupervisor(this, chat);
		this.guiSupervisor = new ServiceGUISupervisor(this, meconfig, chat);
		this.comm = new ServiceBusSupervisor(meconfig, guiSupervisor);
	}

	/**
	 * Zamyka połączenie
	 */
	public synchronized void closeConnection() {
		// Close errors are only logged, and the reference is cleared anyway, so later calls see no
		// connection.
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				Debugger.error(e);
			}
			server = null;
		}
		if (sender != null) {
			sender = null;
		}
	}

	/**
	 * Zamyka połączenie, zapisuje konfigurację i kończy program
	 */
	public void end() {
		closeConnection();
		ServiceConfig.save();
		System.exit(0);
	}

	/**
	 * Wylogowuje z serwera
	 */
	public void logout() {
		if (sender != null) {
			// The disconnect request goes through the sender if one was set, otherwise through the
			// server handler; with neither, nothing is sent, but the connection is still closed
			// and the login pane reopened.
			sender.put(new NetPeerLoginMessage(NetPeerLoginMessage.ACTION_DISCONNECT), true);
		} else if (server != null) {
			server.put(new NetPeerLoginMessage(NetPeerLoginMessage.ACTION_DISCONNECT), true);
		}
		closeConnection();
		AbstractConfig.removeAllListeners();
		createLoginPane();
	}

	/**
	 * Tworzy w osobnym wątku panel logowania
	 */
	public void createLoginPane() {
		// Login runs on a new thread so the caller returns at once; cancelling saves configuration
		// and exits the program.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoginFrame loginFrame = new LoginFrame();
				boolean notEnd = true;
				while (notEnd) {
					loginFrame.login();
					if (loginFrame.isOk()) {
						connect();
						notEnd = false;
					} else {
						ServiceConfig.save();
						System.exit(0);
					}
				}
			}
		}).start();
	}

	/**
	 * Resetuje połączenie i rozpoczyna logowanie
	 */
	public void connect() {
		closeConnection();
		this.server = null;
		this.sender = null;
		System.out.println("connecting..");
		guiSupervisor.startLogin(1);
		try {
			// adres serwera SOT: ustawienia połączenia (Settings/settings.cfg), jak u klienta SOT
			Element conn = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File("Settings", "settings.cfg")).getElementsByTagName("connection").item(0);
			server = new ServerHandler(this, new SocketClientConnection(conn.getAttribute("host"), Integer.parseInt(conn.getAttribute("port"))));
			server.put(new NetPeerLoginMessage(NetPeerLoginMessage.ACTION_USER_LOGIN, MeconfigSettings.getAppLvl(), ServiceConfig.getLogin()), true);
		} catch (Exception e) {
			Debugger.error(e);
			guiSupervisor.onLoginFailed((byte) 4);
		}
	}

	/**
	 * Rozpoczyna oczekiwanie na autoryzację połączenia z klientem
	 */
	public void iwant(String dbID) {
		guiSupervisor.startLogin(2);
	}

	/**
	 * Aktualizuje listę klientów
	 */
	public void refreshClientList(byte type, boolean sub, ConnectionInfo info) {
		// Type 0 adds a client and types 1 and 3 remove one; any other type changes nothing but
		// still resends the list to the GUI.
		if (type == 0) {
			clientList.add(info);
			ClientInfo ci = null;
			boolean wasCached = false; 
			// Client details are first read from cache/<dbID>.cch; if that throws for any reason,
			// a ClientInfo holding only the ID is used instead.
			File file = new File("cache"+File.separator+info.getDbID()+".cch");
			try {
				
				ci = new ClientInfo(info.getDbID(), sub, file);				
				System.out.println("loaded info from cache :\n"+info.getDbID()+"\n"+sub+"\n"+file.toString());
				wasCached = true;
			} catch (Exception e) {
				ci = new ClientInfo(info.getDbID());
				System.out.println("set default info");
				e.printStackTrace();
			}
			guiSupervisor.addClient(ci);
			if (info.isRefresh() || !wasCached) {
				System.out.println("sent info request");
			}
		}
		if (type == 1 || type == 3) {
			// Removal relies on ConnectionInfo equality, and the GUI entry to remove is a fresh
			// ClientInfo built from the same ID.
			clientList.remove(info);
			ClientInfo ci = new ClientInfo(info.getDbID());
			guiSupervisor.removeClient(ci);
		}
		guiSupervisor.checkList(clientList);
	}

	/**
	 * Zwraca interfejs GUI
	 */
	public ServiceGUISupervisor getGuiSupervisor() {
		return guiSupervisor;
	}

	/**
	 * Ustawia sender i kończy logowanie
	 */
	public void setNetSupervisor(MessageSender client) {
		this.sender = client;
		guiSupervisor.endLogin(2);
	}

	/**
	 * Zastępuje info o kliencie
	 */
	public void updateClientInfo(NetDBClientInfoMessage msg) {
		// Only the first entry with a matching database ID is removed, and the GUI then receives
		// info built from the message.
		for (int i = 0; i < clientList.size(); i++) {
			if (clientList.get(i).getDbID().equals(msg.getDbID())) {
				clientList.remove(i);
				break;
			}
		}
		guiSupervisor.addClient(new ClientInfo(msg));
	}
	
	/**
	 * Zastępuje info o kliencie
	 */
	public void updateClientInfo(NetCOTShortMessage msg) {
		for (int i = 0; i < clientList.size(); i++) {
			if (clientList.get(i).getDbID().equals(msg.getID())) {
				clientList.remove(i);
				break;
			}
		}
		// Only response type 7 re-adds the client to the GUI, as an ID-only entry; type 6 just
		// removes it from the list.
		if (msg.getRespType() != 6 && msg.getRespType() == 7)
		{
			guiSupervisor.addClient(new ClientInfo(msg.getID()));
		}
	}

	/**
	 * Zwraca adres komputera
	 */
	public InetSocketAddress getMyAddr() {
		return myAddr;
	}

	/**
	 * Ustawia tryb magistral RS
	 */
	public void setBussesMode(byte mode) {
		comm.setBussesMode(mode);
	}

	/**
	 * Ustawia aktualne okno (np. mainGUI)
	 */
	public void setCurrentWindow(Window window) {
		guiSupervisor.setMainWindow(window);
	}

	/**
	 * Metoda wywolywana przez przycisk pomocy.
	 */
	public void onHelp() {
		guiSupervisor.onHelp();
	}

	/**
	 * Metoda wywolywana przez przycisk konfig
	 */
	public void onConfig() {
		guiSupervisor.onConf();
	}

	/**
	 * Metoda zwraca klucz programu
	 */
	public String getAppID() {
		return MeconfigSettings.getAppID();
	}
}
