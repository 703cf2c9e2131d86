/*
 * Runs the client's SWT user interface on its own thread and carries out the client's callbacks on
 * it. run builds the window with a device list on the left and, on the right, a stack that
 * switches between the connect panel and the service panel. It then loops dispatching events until
 * the window is closed, disconnects and exits. Callbacks from other threads are posted with
 * display.asyncExec, because SWT widgets may only be touched on the thread that owns the Display.
 * The flags connected and isService record the session state, and they decide which dialogs the
 * later callbacks show.
 */
package pl.soltara.sot.client.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

import pl.soltara.sot.client.Client;
import pl.soltara.sot.client.comm.ClientDev;
import pl.soltara.sot.client.config.ClientConfig;
import pl.soltara.sot.client.gui.comps.ConnectComposite;
import pl.soltara.sot.client.gui.comps.ConnectingPane;
import pl.soltara.sot.client.gui.comps.DevsListComposite;
import pl.soltara.sot.client.gui.comps.ServiceComposite;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.net.messages.cot.NetSubInfoMessage;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.lang.Lang;

public class ClientSWTSupervisor extends Thread implements ClientGUISupervisor {

	/**
	 * Set when waiting for service begins; connectionLost acts only while it is true.
	 */
	private boolean connected = false;
	private Client client;
	/**
	 * True between serviceStarted and the end of the service, logout or loss of the connection; it
	 * decides whether logout asks for confirmation and whether the end notice is shown.
	 */
	private boolean isService;
	private Display display;
	private ClientFrame clientShell;
	private ConnectComposite connectComposite;
	private DevsListComposite devsListComp;
	private ServiceComposite serviceComp;
	private StackLayout stackLayout;
	private Composite comp;
	private ConnectingPane connectionInfo;
	/**
	 * Shared by several dialogs; each new one replaces the reference.
	 */
	protected MessageBox msgBox;

	/**
	 * Deferred GUI update that carries one device, message or report and a type code; run picks
	 * the panel method to call from that code.
	 */
	private class SWTAction implements Runnable {

		public static final int ADD_DEV = 0;
		public static final int REM_DEV = 1;
		public static final int REM_ALLDEV = 1;
		private static final int ADD_MSG = 2;
		private static final int ADD_REPORT = 3;
		private ClientDev dev;
		private NetStringMessage msg;
		private String report;
		private int type;

		public SWTAction(NetStringMessage msg) {
			type = ADD_MSG;
			this.msg = msg;
		}

		public SWTAction(String report) {
			type = ADD_REPORT;
			this.report = report;
		}

		public SWTAction(String busID, int type) {
			this.type = type;
		}

		public SWTAction(ClientDev dev, int type) {
			this.type = type;
			this.dev = dev;
		}

		@Override
		public void run() {
			if (type == ADD_MSG) {
				serviceComp.addMsg(msg);
			} else if (type == ADD_REPORT) {
				serviceComp.addMsg(report);
			} else if (type == ADD_DEV) {
				devsListComp.addDev(dev);
			} else if (type == REM_DEV) {
				devsListComp.remDev(dev);
			}
		}
	}

	public ClientSWTSupervisor(Client client) {
		super("SWT - event dispatching thread");
		this.client = client;
	}

	/**
	 * Blocks until the window is disposed, then disconnects the client and ends the process with
	 * code 0.
	 */
	private void startEventThread() {
		while (!clientShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		client.disconnect();
		System.exit(0);
	}

	@Override
	public void run() {

		// The thread that calls Display.getDefault first owns the display, so every widget below
		// and every posted runnable runs on this thread.
		display = Display.getDefault();
		clientShell = new ClientFrame(display, ClientConfig.getVersion().getTitle());
		
		// Left grid column, growing in both directions.
		devsListComp = new DevsListComposite(clientShell.getShell());
		devsListComp.setLang(AbstractConfig::getLangKey);
		devsListComp.configUpdate(true);
		devsListComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		comp = new Composite(clientShell.getShell(), SWT.NONE);
		// Right column with a fixed width of 250 pixels that fills the height; its StackLayout
		// shows one panel at a time.
		GridData gd = new GridData(GridData.FILL, GridData.FILL, false, true);
		gd.minimumWidth = 250;
		gd.widthHint = 250;
		comp.setLayoutData(gd);
		stackLayout = new StackLayout();
		comp.setLayout(stackLayout);
		connectComposite = new ConnectComposite(this, comp);
		serviceComp = new ServiceComposite(AbstractConfig::getLangKey, comp);
		stackLayout.topControl = connectComposite;
		clientShell.getShell().layout();
		// Size is computed for a 700 by 450 hint after layout so the panels' preferred sizes are
		// taken into account.
		clientShell.getShell().setSize(clientShell.getShell().computeSize(700, 450));
		connectComposite.hideConfig();
		clientShell.show();
		// Does not return until the window closes.
		startEventThread();
	}

	/**
	 * Every method that posts to display requires run to have created it already.
	 */
	public void addMsg(NetStringMessage msg) {
		display.asyncExec(new SWTAction(msg));
	}

	public void end() {
		display.dispose();
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void addDev(ClientDev dev) {
		display.asyncExec(new SWTAction(dev, SWTAction.ADD_DEV));
	}

	@Override
	public void remDev(ClientDev dev) {
		display.asyncExec(new SWTAction(dev, SWTAction.REM_DEV));
	}

	@Override
	public void onConnect() {
		connectionInfo = new ConnectingPane(clientShell.getShell());
		connectionInfo.setInfo(AbstractConfig.getLang().get("sot_ac_connecting"));
		connectionInfo.show();
		serviceComp.clear();
		try {
			client.connect();
		} catch (Exception e) {
			onConnectionFail(ErrType.netException);
			e.printStackTrace();
		}
	}

	@Override
	public void onWaitingForService() {
		// Set before the posted update, so connectionLost sees it even if the panel switch is
		// still queued.
		connected = true;
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				if (connectionInfo != null) {
					connectionInfo.hide();
				}
				serviceComp.addMsg(AbstractConfig.getLang().get("sot_ac_report_waitngForService"));
				stackLayout.topControl = serviceComp;
				comp.layout();
			}
		});
	}

	@Override
	public void onConnectionFail(final ErrType errType) {
		// A failure dialog is shown only while a connecting pane exists; otherwise a line goes to
		// standard error.
		if (connectionInfo != null) {
			display.asyncExec(new Runnable() {

				@Override
				public void run() {
					Lang lang = AbstractConfig.getLang();
					connectionInfo.hide();
					connectionInfo = null;
					// Refusals by the server get their own text; timeExceeded and netException
					// share the generic failure text.
					MessageBox msgBox = new MessageBox(clientShell.getShell(), SWT.OK | SWT.ICON_ERROR);
					msgBox.setText(lang.get("utils_err"));
					if (errType == ErrType.refusedByServer || errType == ErrType.refusedByServerDbNoConnection) {
						msgBox.setMessage(lang.get("sot_ac_connRefusedByServer"));
					} else {
						msgBox.setMessage(lang.get("sot_ac_connectionFailed"));
					}
					stackLayout.topControl = connectComposite;
					connectComposite.hideConfig();
					comp.layout();
					msgBox.open();
				}
			});
		} else {
			System.err.println("connectionInfo == null");
		}
	}

	@Override
	public void onLogout() {
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				// During a service the user must confirm with Yes; No leaves the session and panel
				// unchanged.
				if (isService) {
					msgBox = new MessageBox(clientShell.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					msgBox.setText(AbstractConfig.getLang().get("utils_areYouSure"));
					msgBox.setMessage(AbstractConfig.getLang().get("sot_ac_reallyLogout"));
					if (msgBox.open() == SWT.YES) {
						client.disconnect();
						isService = false;
						stackLayout.topControl = connectComposite;
						connectComposite.hideConfig();
						comp.layout();
					}
				} else {
					client.disconnect();
					stackLayout.topControl = connectComposite;
					connectComposite.hideConfig();
					comp.layout();
				}
			}
		});
	}
	
	@Override
	public void remAllDev(final String busID) {
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				devsListComp.removeAllDevs(busID);
			}
		});
	}

	@Override
	public void connectionLost() {
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				// Clears the flag first so a repeated loss report shows no second dialog.
				if (connected) {
					connected = false;
					stackLayout.topControl = connectComposite;
					connectComposite.hideConfig();
					comp.layout();
					isService = false;

					msgBox = new MessageBox(clientShell.getShell(), SWT.OK | SWT.ICON_ERROR);
					msgBox.setText(AbstractConfig.getLang().get("utils_err"));
					msgBox.setMessage(AbstractConfig.getLang().get("sot_ac_connLost"));
					msgBox.open();
				} else {
					// jesli nie bylismy podlaczeni to nie trzeba nic robic
				}
			}
		});
	}
	
	@Override
	public void subReport(final NetSubInfoMessage msg) {
		display.asyncExec(new Runnable() {

			@Override
			public void run() {

				Lang lang = AbstractConfig.getLang();

				// A null state means there is no subscription; the state names are matched
				// ignoring case, and other values show nothing.
				if (msg.getState() == null) {
					showMsg(lang.get("sot_ac_noSub"));
				} else if (msg.getState().equalsIgnoreCase("OPREJECT")) {

					showMsg(lang.get("sot_ac_reqRejected"));
					// Called from within a posted runnable, so the panel switch is queued and runs
					// after this one.
					connectionEnd();
					
				} else if (msg.getState().equalsIgnoreCase("OPACCEPT")) {
					msgBox = new MessageBox(clientShell.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					msgBox.setText(lang.get("sot_ac_remoteService"));
					// The fee replaces each "%" in the text; a fee of 20 with "Cost: % per hour"
					// gives "Cost: 20 per hour".
					msgBox.setMessage(lang.get("sot_ac_reqAccepted").replace("%", String.valueOf(msg.getFee())));
					msgBox.open();
				}
			}
		});
	}

	@Override
	public void connectionEnd() {
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				// The end notice is shown only if a service was running; the panel always returns
				// to connect.
				if (isService) {
					showMsg(AbstractConfig.getLang().get("sot_ac_service_end"));
					isService = false;
				}
				stackLayout.topControl = connectComposite;
				connectComposite.hideConfig();
				comp.layout();
			}
		});
	}

	@Override
	public void serviceStarted(final MessageSender support) {
		// Set on the calling thread at once; setSupport is queued before the start notice, so the
		// notice runs after the panel has its sender.
		isService = true;
		display.asyncExec(new Runnable() {
			
			@Override
			public void run() {
				serviceComp.setSupport(support);
			}
		});
		showMsg(AbstractConfig.getLang().get("sot_ac_service_start"));
	}
	
	/**
	 * Posts an information dialog; the text is already resolved by the caller, and only the title
	 * is looked up here.
	 */
	private void showMsg(final String msg) {
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				Lang lang = AbstractConfig.getLang();
				msgBox = new MessageBox(clientShell.getShell(), SWT.OK | SWT.YES | SWT.ICON_INFORMATION);
				msgBox.setText(lang.get("sot_ac_remoteService"));
				msgBox.setMessage(msg);
				msgBox.open();
			}
		});
	}
}
