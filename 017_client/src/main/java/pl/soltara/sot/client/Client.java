/*
 * Starts a desktop client. main loads configuration and language, checks for a serial or asks for
 * one, then builds a Client whose SWT GUI supervisor and comm object start in that order. connect
 * loads two Spring XML contexts, hands this object to three beans and waits for service, and those
 * beans call back through the package-level and public methods. The support sender, the connection
 * context and the connected flag are the state shared by connect, disconnect, userEnd and
 * connectionLost.
 */
package pl.soltara.sot.client;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.soltara.sot.client.comm.ClientComm;
import pl.soltara.sot.client.comm.SimpleClientComm;
import pl.soltara.sot.client.config.ClientConfig;
import pl.soltara.sot.client.connectivity.ClientConnection;
import pl.soltara.sot.client.connectivity.ClientPipeHandler;
import pl.soltara.sot.client.connectivity.MessangerImpl;
import pl.soltara.sot.client.gui.ClientGUISupervisor;
import pl.soltara.sot.client.gui.ClientSWTSupervisor;
import pl.soltara.sot.client.settings.ApplicationSettings;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetPeerLoginMessage;
import pl.soltara.sot.net.messages.pipe.PipeState;
import pl.soltara.uberserial.SerialNbrDialogSWT;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.debug.Debugger;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionException;

public class Client {
	public static final int GUI_SWT = 0;
	public static final int GUI_SWING = 1;
	private MessageSender support;

	private ClientGUISupervisor guiSupervisor;
	private ClientComm<?> comm;
	private ServerHandler server;
	private AbstractApplicationContext connectionContext;
	private boolean connected = false;

	static {
		// System.mapLibraryName gives the platform file name, such as librxtxSerial.so on Linux or
		// rxtxSerial.dll on Windows. The lib folder joins the native search path only when that
		// file exists, and this happens once, when the class loads.
		if (new File("lib", System.mapLibraryName("rxtxSerial")).exists()) {
			addLibraryPath(new File("lib").getAbsolutePath() + File.separator);
		}
	}
	
	public static void main(String[] args) {
		Display.setAppName("MeConfig Remote Client");
		try {
			ClientConfig.init("MeConfig Remote Client", "sot_ac", new File("Settings", "sot_ac.xml"));
		} catch (LangException e) {
			MessageBox msgBox = new MessageBox(new Shell(), SWT.OK | SWT.ICON_ERROR);
			msgBox.setText("Error");
			msgBox.setMessage("Can't load language file, make sure there are correct ones.\nProgram will terminate.");
			msgBox.open();
			System.exit(1);
		} catch (VersionException e) {
			MessageBox msgBox = new MessageBox(new Shell(), SWT.OK | SWT.ICON_ERROR);
			msgBox.setText(AbstractConfig.getLang().get("utils_err"));
			msgBox.setMessage(AbstractConfig.getLang().get("utils_err_version"));
			msgBox.open();
			System.exit(1);
		}
		boolean isOk = false;
		// If the stored serial fails the check, a dialog asks for one, and cancelling it leaves
		// isOk false so main returns without creating a Client.
		if (ClientConfig.checkSerial()) {
			isOk = true;
		} else {
			SerialNbrDialogSWT serialDialog = new SerialNbrDialogSWT(null, null, ClientConfig.getLang(), true);
			if (serialDialog.show()) {
				ClientConfig.setAppID(serialDialog.getSerial());
				ClientConfig.setMac();
				isOk = true;
			}
			serialDialog.dispose();
		}
		if (isOk) {
			try {
				Client c = new Client();
				c.start();
			} catch (Exception e) {
				Debugger.error(e);
				MessageBox msgBox = new MessageBox(new Shell(), SWT.OK | SWT.ICON_ERROR);
				msgBox.setText(AbstractConfig.getLang().get("utils_err"));
				msgBox.setMessage("Socket cannot be bind.");
				msgBox.open();
				System.exit(1);
			}
		}
	}
	private Client() {
		this.guiSupervisor = new ClientSWTSupervisor(this);
		this.comm = new SimpleClientComm(guiSupervisor);
		// At JVM exit the hook saves the configuration, then ends comm and waits at most 3000 ms
		// for it.
		Runtime.getRuntime().addShutdownHook(new Thread() {

			@Override
			public void run() {
				ClientConfig.save();
				if (comm != null) {
					comm.end();
					try {
						comm.join(3000);
					} catch (InterruptedException e) {
						Debugger.error(e);
					}
				}
			}
		});
	}

	/**
	 * Unlike the private constructor, this one registers no shutdown hook, and the caller supplies
	 * both collaborators.
	 */
	public Client(ClientGUISupervisor guiSupervisor, ClientComm<?> comm) {
		this.guiSupervisor = guiSupervisor;
		this.comm = comm;
	}

	private void start() {
		if (guiSupervisor instanceof ClientSWTSupervisor) {
			((ClientSWTSupervisor) guiSupervisor).start();
		}
		comm.start();
	}

	/**
	 * Creates the connection context, binds this client to its handlers and waits for service
	 * 
	 * @throws Exception
	 *             any error coming from context creation
	 */
	public void connect() throws Exception {
		AbstractApplicationContext appSettingsContext = new ClassPathXmlApplicationContext("app-settings.xml");
		appSettingsContext.registerShutdownHook();

		((ApplicationSettings) appSettingsContext.getBean("application-settings")).getHolder().getConnectionSettings().setSerial(ClientConfig.getAppID());

		// The connection context is a child of the settings context, so its beans can resolve
		// settings beans. Its constructor refreshes the context at once, so the serial has to be
		// set before this line.
		connectionContext = new ClassPathXmlApplicationContext(new String[] { "connection-context.xml" }, (ApplicationContext) appSettingsContext);

		// These three beans receive this Client so they can call back into it. Each is fetched by
		// name and cast, so a different bean type in the XML fails here with a ClassCastException.
		ClientPipeHandler pipeHandler = (ClientPipeHandler) connectionContext.getBean("pipe-handler");
		pipeHandler.setClient(this);
		MessangerImpl messagerImplementation = (MessangerImpl) connectionContext.getBean("message-receiver");
		messagerImplementation.setClient(this);
		ClientConnection clientConnection = (ClientConnection) connectionContext.getBean("client-connection");
		clientConnection.setClient(this);

		// connected becomes true only after waitForService returns, so an exception earlier in
		// connect leaves it false and connectionLost does nothing.
		waitForService();
		connected = true;
	}

	private void waitForService() {
		guiSupervisor.onWaitingForService();
	}

	void receiveServiceConInfo(String id) {
		server = null;
		guiSupervisor.serviceStarted(support);
		comm.setSender(support);
	}

	/**
	 * Codes 6 and 4 map to refusedByServer, and 7 and 13 map to refusedByServerDbNoConnection. Any
	 * other code is ignored and the GUI is not told.
	 */
	void connectionRefusedByServer(byte err) {
		if (err == 6 || err == 4) {
			guiSupervisor.onConnectionFail(ClientGUISupervisor.ErrType.refusedByServer);
		} else if (err == 7 || err == 13) {
			guiSupervisor.onConnectionFail(ClientGUISupervisor.ErrType.refusedByServerDbNoConnection);
		}
	}

	void noService() {
	}
	
	/**
	 * Stores the sender, then gives the same sender to the GUI and to comm so both use it.
	 */
	public void setMessageSender(MessageSender sender) {
		this.support = sender;
		guiSupervisor.serviceStarted(support);
		comm.setSender(support);
	}

	public void disconnect() {
		// A support sender takes precedence and is simply dropped. Only when it is null does the
		// server handler get a disconnect message, and with both null nothing is sent, but
		// teardown still runs.
		if (support != null) {
			support = null;
		} else if(server != null) {
			server.put(new NetPeerLoginMessage(NetPeerLoginMessage.ACTION_DISCONNECT), true);
			server = null;
		}
		guiSupervisor.connectionEnd();
		comm.logedOut();
		connected = false;
		if (connectionContext != null) {
			connectionContext.destroy();
		}
	}

	public void connectionLost() {
		if (connected) {
			guiSupervisor.connectionLost();
			comm.logedOut();
			if (connectionContext != null) {
				connectionContext.destroy();
			}
		}
	}

	public void userEnd() {
		// Unlike disconnect, this path sends a CLOSE_BY_CLIENT pipe state before dropping the
		// sender, and it does not notify the GUI.
		if(support != null) {
			support.put(new PipeState(PipeState.State.CLOSE_BY_CLIENT), true);
			support = null;
			comm.logedOut();
		} else if(server != null) {
			server.put(new NetPeerLoginMessage(NetPeerLoginMessage.ACTION_DISCONNECT), true);
			server = null;
		}
		connected = false;
		if (connectionContext != null) {
			connectionContext.destroy();
		}
	}

	/**
	 * Appends libPath to the private static usr_paths array that ClassLoader builds from
	 * java.library.path, so a later System.loadLibrary searches it. A path already present returns
	 * true without any change. If the field is missing or not accessible, the exception is printed
	 * and false is returned.
	 */
	private static boolean addLibraryPath(String libPath) {
		try {
			Field field = ClassLoader.class.getDeclaredField("usr_paths");
			field.setAccessible(true);
			String[] paths = (String[]) field.get(null);
			for (int i = 0; i < paths.length; i++) {
				if (libPath.equals(paths[i])) {
					return true;
				}
			}
			String[] tmp = new String[paths.length + 1];
			System.arraycopy(paths, 0, tmp, 0, paths.length);
			tmp[paths.length] = libPath;
			field.set(null, tmp);
			System.setProperty("java.library.path", System.getProperty("java.library.path") + File.pathSeparator + libPath);
			return true;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		}
	}
	public ClientGUISupervisor getGUISupervisor() {
		return guiSupervisor;
	}
	public ClientComm<?> getComm() {
		return comm;
	}
}
