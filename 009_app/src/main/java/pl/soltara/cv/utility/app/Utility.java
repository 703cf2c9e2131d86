/*
 * Holds the GUI-side state (warnings, event log, latest Stat) and drives the tray icon, the main
 * frame, the warning dialog and the remote and local config components. UApp pushes incoming data
 * into it, and its action methods send ApplicationCommand values back through app.write. The frame
 * is built lazily by showFrame, immediately when the system tray is unsupported. The tray icon
 * status is 1 with no warnings, 2 while any warning is present, and is set to 0 when a warning
 * with id 21 arrives.
 */
package pl.soltara.cv.utility.app;

import java.awt.EventQueue;
import java.awt.SystemTray;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import pl.soltara.communication.dev.SerializableDev;
import pl.soltara.cv.logs.ApplicationCommand;
import pl.soltara.cv.logs.DayStats;
import pl.soltara.cv.logs.DevMsg;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.ServiceCommand;
import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.gui.UtilityFrame;
import pl.soltara.cv.utility.app.gui.UtilityTrayIcon;
import pl.soltara.cv.utility.app.gui.comps.EventListModel;
import pl.soltara.cv.utility.app.gui.comps.MeConfigLite;
import pl.soltara.cv.utility.app.gui.comps.MeConfigRemote;
import pl.soltara.cv.utility.app.gui.comps.WarningDialog;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.NetStringMessage;

public class Utility {

	private UtilityFrame frame;

	private UtilityTrayIcon trayIcon;
	private UApp app;

	private WarningDialog warningDlg;
	/**
	 * The same list object is handed to WarningDialog, so every change here must be followed by
	 * updateWarnings to refresh the dialog.
	 */
	private final LinkedList<Log> warnings = new LinkedList<Log>();
	private final LinkedList<Log> eventList = new LinkedList<Log>();
	private final EventListModel eventListModel;

	private boolean skinInitialized;
	/**
	 * Read once. When false, trayIcon stays null, so every tray access is guarded by this flag.
	 */
	private boolean isTraySupported = SystemTray.isSupported();

	/**
	 * A placeholder stamped with the current time, so a frame built before any Stat arrives still
	 * has something to show.
	 */
	private Stat stat = new Stat(System.currentTimeMillis());

	private MeConfigRemote meconfigRemote;
	private MeConfigLite meconfigLite;

	public Utility(UApp app) {
		
		this.app = app;

		eventListModel = new EventListModel();
		meconfigRemote = new MeConfigRemote(this);

		if (isTraySupported)
			trayIcon = new UtilityTrayIcon(this);
		else
			showFrame();
	}

	/**
	 * A tray failure shows a localized error but does not stop the application.
	 */
	public void startGUI() {
		try {
			if (isTraySupported) {
				SystemTray.getSystemTray().add(trayIcon);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, UAppConfig.getLangKey("err_notray"), UAppConfig.getLangKey("err"), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}

	/**
	 * The model drives the on-screen list. The raw list is also passed to the frame.
	 */
	public void log(Log log) {
		eventListModel.addLog(log);
		eventList.add(log);
	}

	/**
	 * Removes every stored warning whose bus, address and id all match. For example, two entries
	 * with bus 1, address 5 and id 21 are both dropped.
	 */
	public void removeWarningFor(Log l) {
		if (l.getId() == 21) {
			if (isTraySupported)
				trayIcon.deFreeze();
		}
		short bus = l.getBusNbr();
		short addr = l.getAddr();
		int id = l.getId();
		ListIterator<Log> liter = warnings.listIterator();
		while (liter.hasNext()) {
			Log log = liter.next();
			if ((log.getBusNbr() == bus) && (log.getAddr() == addr) && (log.getId() == id)) {
				liter.remove();
			}
		}
		updateWarnings();
	}

	/**
	 * Runs on the event thread. With no warnings, the tray is set to status 1 and its sender
	 * statuses are refreshed. Otherwise the status is 2.
	 */
	private void updateWarnings() {
		if (warningDlg != null)
			warningDlg.update();
		if (frame != null)
			frame.setWarningVisible(warnings.size() > 0);
		if (isTraySupported) {
			if (warnings.size() == 0) {
				trayIcon.setIconStatus(1);
				trayIcon.updateSenders(); // jak nie ma warningow to aktualizuj statusy senderow
			} else {
				trayIcon.setIconStatus(2);
			}
		}
	}

	/**
	 * The warning is appended at once, while the refresh and the dialog display are queued on the
	 * event thread.
	 */
	public void setWarningLog(Log log) {
		if (log.getId() == 21) {
			if (isTraySupported)
				trayIcon.setIconStatus(0);
		}
		warnings.add(log);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateWarnings();
				showWarningDlg();
			}
		});
	}

	public void sendEMail() {
		app.write(ApplicationCommand.EMAIL);
	}

	public void sendFTP() {
		app.write(ApplicationCommand.FTP);
	}

	public void updateRComms() {
		app.write(ApplicationCommand.CONF);
	}

	/**
	 * Sends logout and hides the frame, then waits at most 3 s for the handler thread before
	 * exiting with status 0.
	 */
	public void onExit() {
		app.end();
		if (frame != null)
			frame.setVisible(false);
		try {
			app.join(3000);
		} catch (InterruptedException e) {
		}
		System.exit(0);
	}

	/**
	 * The frame is built once, on the event thread, after the skin is set. It is then synced with
	 * the stored stat and warnings, because updates may have arrived before it existed.
	 */
	public void showFrame(){
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				initSkin();
				if (frame == null) {
					meconfigRemote.createGUI();
					frame = new UtilityFrame(Utility.this, eventListModel, eventList, meconfigRemote);
					frame.updateStat(stat);
					frame.setWarningVisible(!warnings.isEmpty());
				}
				frame.setVisible(true);
			}
		});
	}
	
	/**
	 * The dialog is created once over the shared warning list and is parented to the frame when
	 * one exists.
	 */
	public void showWarningDlg(){
		initSkin();
		if (warningDlg == null)
			warningDlg = new WarningDialog(warnings);
		if (frame != null)
			warningDlg.show(frame.getFrame());
		else
			warningDlg.show(null);
	}
	
	/**
	 * Falls back to the system look and feel. The flag is set even if both attempts fail, so the
	 * skin is never retried.
	 */
	private void initSkin(){
		if(!skinInitialized){
			try {
				UIManager.setLookAndFeel(new org.jvnet.substance.skin.SubstanceOfficeSilver2007LookAndFeel());
			} catch (Exception e) {
				// skin init error
				e.printStackTrace();
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			System.gc();
			skinInitialized = true;
		}
		
	}

	/**
	 * The stat is kept so that a frame created later shows the latest value.
	 */
	public void stat(Stat stat) {
		this.stat = stat;
		if(frame != null){
			frame.updateStat(stat);
		}
		if(isTraySupported){
			trayIcon.stat(stat.toString(UAppConfig.getLang()));
		}
	}

	/**
	 * Day stats are dropped if the frame or its table does not exist yet.
	 */
	public void reload(DayStats ds) {
		if(frame!=null && frame.getTable() != null){
			frame.getTable().reload(ds);
		}
	}

	/**
	 * Five error commands share onConnectionFail. Commands not listed here are ignored.
	 */
	public void handle(ServiceCommand cmd) {
		if(cmd == ServiceCommand.REMOTE_ERR_EXCEPTION
				|| cmd == ServiceCommand.REMOTE_ERR_REFUSED
				|| cmd == ServiceCommand.REMOTE_ERR_SERVERERR
				|| cmd == ServiceCommand.REMOTE_ERR_TIME
				|| cmd == ServiceCommand.REMOTE_CONN_ERROR){
			meconfigRemote.onConnectionFail(cmd);
		} else if(cmd == ServiceCommand.REMOTE_CONN_ENDED){
			meconfigRemote.connectionEnd();
		} else if(cmd == ServiceCommand.REMOTE_CONN_LOST){
			meconfigRemote.connectionLost();
		} else if(cmd == ServiceCommand.REMOTE_STARTED){
			meconfigRemote.serviceStarted();
		} else if(cmd == ServiceCommand.REMOTE_W84_SERVICE){
			meconfigRemote.connected();
		}
	}

	/**
	 * A message without a device means that every device on the message's bus is removed.
	 */
	public void handle(DevMsg o) {
		SerializableDev dev = o.getDev();
		if(dev != null){
			if(o.isAdd()){
				meconfigRemote.addDev(dev.getTypeDev());
			} else {
				meconfigRemote.remDev(dev.getTypeDev());
			}
		} else {
			meconfigRemote.remAllDev(o.getBus());
		}
	}

	/**
	 * Messages are forwarded only between startLocalService and endLocalService, which set and
	 * clear meconfigLite.
	 */
	public void handleNetMessage(NetMessage msg) {
		if(meconfigLite!=null){
			meconfigLite.handle(msg);
		}
	}

	/**
	 * Only valid after showFrame has created the frame.
	 */
	public JFrame getFrame() {
		return frame.getFrame();
	}

	public void endService() {
		app.write(ApplicationCommand.REMOTE_END);
	}

	public void startService() {
		app.write(ApplicationCommand.REMOTE_START);
	}

	public void startLocalService(MeConfigLite meconfigLite) {
		this.meconfigLite = meconfigLite;
		app.write(ApplicationCommand.START_MECONFIG);
	}

	public void endLocalService() {
		this.meconfigLite = null;
		app.write(ApplicationCommand.STOP_MECONFIG);
	}

	public void put(NetMessage msg, boolean outgoing) {
		app.write(msg);
	}

	public void handleNetStringMessage(NetStringMessage o) {
		meconfigRemote.report(o);
	}

	/**
	 * Hides the frame and removes the tray icon, then reruns UApp.main with "restart" in this
	 * process, which releases the lock and starts a new connection loop.
	 */
	public void serviceDisconnected() {
		if(frame != null){
			frame.setVisible(false);
		}
		if(isTraySupported){
			try{
				SystemTray.getSystemTray().remove(trayIcon);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		String [] args = { "restart" };
		UApp.main(args);
	}

	public MeConfigRemote getRemote() {
		return meconfigRemote;
	}

}
