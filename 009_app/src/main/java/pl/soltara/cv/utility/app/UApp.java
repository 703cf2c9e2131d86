/*
 * Runs a single-instance desktop utility that connects to a service on the loopback address, port
 * 7331, and passes each object handed to resolve to the Utility GUI. main takes a JUnique lock
 * named after this class, then retries the socket connection every 500 ms until it succeeds and
 * then calls start. The constructor sets up config and the GUI and closes any splash screen after
 * three seconds on its own thread. When the connection ends, onEnd lets Utility tear down and call
 * main again with "restart".
 */
package pl.soltara.cv.utility.app;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.awt.SplashScreen;
import java.io.File;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pl.soltara.communication.dev.SerializableDev;
import pl.soltara.cv.logs.ApplicationCommand;
import pl.soltara.cv.logs.DayStats;
import pl.soltara.cv.logs.DevMsg;
import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.LogMessanger;
import pl.soltara.cv.logs.LoginMsg;
import pl.soltara.cv.logs.ServiceCommand;
import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.gui.DlgWrn;
import pl.soltara.cv.utility.app.images.MecoImage;
import pl.soltara.cv.utils.SocketHandler;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionException;

public class UApp extends SocketHandler implements ConfigChangeListener {

	public static void main(String[] args) {

		String id = UApp.class.getName();
		// Utility.serviceDisconnected calls main again in the same process with "restart", so the
		// lock this process already holds is released first and can be acquired again below.
		if (args.length > 0 && args[0].equalsIgnoreCase("restart"))
			JUnique.releaseLock(id);
		boolean start = false;
		try {
			// If another instance holds the lock, AlreadyLockedException leaves start false and
			// main returns without doing anything.
			JUnique.acquireLock(id, null);
			start = true;
		} catch (AlreadyLockedException aee) {
			start = false;
		}
		if (start) {
			try {
				UApp uApp = new UApp();
				boolean notConnected = true;
				DlgWrn dlg = null;
				// There is no retry limit. The warning dialog is created once and shown again
				// after each failure. For example, two refused attempts followed by a success show
				// it twice and take about 1.5 s.
				while(notConnected){
					try{
						uApp.connect(new Socket(InetAddress.getByAddress(new byte[]{127,0,0,1}), 7331));
						notConnected = false;
					}catch(Exception e){
						e.printStackTrace();
						if(dlg==null){
							dlg = new DlgWrn();
						}
						dlg.setVisible(true);
					}
					 // The pause also runs after a successful connect, so the dialog stays up for
					 // another 500 ms before it is closed.
					 try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				if(dlg != null)dlg.close();
				uApp.start();
			} catch (LangException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Can't load language file, make sure there is correct one.", "Error", JOptionPane.ERROR_MESSAGE);
			}catch (VersionException e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Version file missing.", "Error", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}
		}
	}

	private Utility gui;

	private UApp() throws LangException, VersionException {
		// Config must be initialised before Utility is built, because Utility reads language keys
		// through UAppConfig.
		UAppConfig.init("CounterView - Utility", "cvutility", new File("Settings" + File.separator + "cvutility.xml"), new MecoImage());
		UAppConfig.addListener(this);
		gui = new Utility(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				SplashScreen splash = SplashScreen.getSplashScreen();
				if(splash != null)splash.close();
			}
		}).start();
		
	}

	@Override
	public synchronized void start() {
		gui.startGUI();
		super.start();
	}
	
	@Override
	public void end(){
		System.out.println(getClass().getName()+".end()");
		// Logout is written before the superclass end is called.
		write(ApplicationCommand.APP_LOGOUT);
		super.end();
	}

	@Override
	protected void resolve(final Object o) {
		if (!SwingUtilities.isEventDispatchThread()) { // Substance: zmiany GUI tylko w watku zdarzen
			SwingUtilities.invokeLater(new Runnable() { public void run() { resolve(o); } });
			return;
		}
		if (o instanceof LogMessanger) {
			LogMessanger lm = (LogMessanger) o;
			// The current language is set on the log before display, so its text follows the
			// user's setting.
			lm.getLog().setLang(UAppConfig.getLang());
			if (lm.isWarning()) {
				if (lm.isAdd())
					gui.setWarningLog(lm.getLog());
				else
					gui.removeWarningFor(lm.getLog());
			} else {
				gui.log(lm.getLog());
			}
		} else if(o instanceof Stat){
			gui.stat((Stat)o);
		} else if(o instanceof DayStats){
			gui.reload((DayStats)o);
		} else if(o instanceof LoginMsg){
			// A login message is a snapshot that is replayed through the same handlers used for
			// single updates: devices, then stats, then logs, then warnings.
			LoginMsg lm = (LoginMsg)o;
			for(SerializableDev dev : lm.getDevs()){
				gui.handle(new DevMsg(dev, true));
			}
			gui.stat(lm.getStat());
			for(Log log : lm.getLogs()){
				gui.log(log);
			}
			if(lm.getWarnings().length > 0){
				for(Log log : lm.getWarnings()){
					gui.setWarningLog(log);
				}
			}
		} else if(o instanceof ServiceCommand){
			gui.handle((ServiceCommand)o);
		} else if(o instanceof DevMsg){
			gui.handle((DevMsg)o);
		} else if(o instanceof NetStringMessage){
			gui.handleNetStringMessage((NetStringMessage)o);
		} else if(o instanceof NetMessage){
			gui.handleNetMessage((NetMessage)o);
		}
	}

	@Override
	public void configUpdate(boolean langChange) {
		write(ApplicationCommand.CONF);
	}

	@Override
	protected void onEnd() {
		gui.serviceDisconnected();
	}

}
