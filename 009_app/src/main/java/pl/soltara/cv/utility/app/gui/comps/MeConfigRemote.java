/*
 * Switches a container between a remote-service view and a local view. The remote view holds a
 * device list and a ControlPanel; the local view holds a MeConfigLite panel. getBtns lazily
 * creates two buttons: btn toggles between the views, and btnLocal is handed to each new
 * MeConfigLite while in local mode. createGUI must run before the connection callbacks, because
 * those use controlPanel and loginPane, and getBtns must run before any callback that touches btn.
 * The connection lifecycle callbacks disable or re-enable btn, hide or show loginPane, switch the
 * control panel between its connect and connected layouts, and show message dialogs.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import pl.soltara.communication.dev.TypeDev;
import pl.soltara.cv.logs.ServiceCommand;
import pl.soltara.cv.utility.app.Utility;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.sot.gui.Msg;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;

public class MeConfigRemote extends Container implements ConfigChangeListener,
		ButtonAdder {

	private static final long serialVersionUID = 1L;

	private Utility parent;
	private MeConfigLite meconfig;
	private LoginPane loginPane;

	private DevsListPanel devs;
	private ControlPanel controlPanel;

	/**
	 * Keeps the last info dialog so showInfo can hide it before showing the next one.
	 */
	protected JDialog dialog;	
	private JButton btn;
	private JButton btnLocal;
	
	/**
	 * @param parent
	 */
	public MeConfigRemote(Utility parent) {
		super();
		this.parent = parent;
		devs = new DevsListPanel();
		UAppConfig.addListener(this);		
	}
	
		
	public void createGUI(){
		controlPanel = new ControlPanel(this);		
		loginPane = new LoginPane();
		createRemoteGUI();
	}
		
	protected void createLocalServiceGUI() {
		
		// A new MeConfigLite is created on every entry into local mode, and each one adds its own
		// listener to btnLocal. The exit path in getBtns strips those listeners so they do not
		// pile up.
		meconfig = new MeConfigLite(parent, btnLocal);
		
		removeAll();
		repaint();
		setLayout(new GridBagLayout());
		
		GBC gbc = new GBC(this);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1d;
		gbc.weighty = 1d;
		
		gbc.add(meconfig.getPanel(), 0, 0, 1, 1);
		
 	}

	
	private void createRemoteGUI() {
		
		removeAll();
		repaint();
		setLayout(new GridBagLayout());
		
		GBC gbc = new GBC(this);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1d;
		gbc.weighty = 1d;
		
		gbc.add(new JScrollPane(devs.getPanel()), 0, 0, 1, 1);

		// The control panel column has no horizontal weight and only fills vertically, so the
		// device list in column 0 takes all spare width; a 10 px strut in column 1 separates the
		// two.
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0d;		
		gbc.addHStrut(10, 1, 0, 1, 1);
		gbc.add(controlPanel.getPanel(), 2, 0, 1, 1);		
	}

	
	public void addMsg(String msg) {
		controlPanel.addMsg(new Msg(msg));		
	}
	
	
	public void connectionLost() {
		
		btn.setEnabled(true);
		loginPane.setVisible(false);
		
		controlPanel.createConnectGUI();
		
		showInfo(
				AbstractConfig.getLang().get("sot_ac_connLost"),
				JOptionPane.ERROR_MESSAGE);

	}

	public void onConnect(){
		
		// Disabling btn blocks switching to local mode during a remote session. connectionLost,
		// connectionEnd, onConnectionFail and a confirmed onLogout are the places that re-enable
		// it.
		btn.setEnabled(false);
		loginPane.setVisible(true);		
		createRemoteGUI();	
		
		parent.startService();
        
        controlPanel.createConnectedGUI();
        this.validate();
	}
	
	public void onConnectionFail(final ServiceCommand errType){
		// All of the failure handling is posted to the event dispatch thread as one runnable.
		EventQueue.invokeLater(new Runnable(){public void run(){		
			
			btn.setEnabled(true);
			loginPane.setVisible(false);
			parent.getFrame().toFront();
			
			String error = "";			
			// Refusal and server-error types get the server-refusal text; every other value,
			// including null, gets the generic connection-failed text.
			if (errType == ServiceCommand.REMOTE_ERR_REFUSED
					|| errType == ServiceCommand.REMOTE_ERR_SERVERERR)
				error = AbstractConfig.getLang().get("sot_ac_connRefusedByServer");
			else
				error = AbstractConfig.getLang().get("sot_ac_connectionFailed");

			controlPanel.createConnectGUI();
			JOptionPane.showMessageDialog(
					parent.getFrame(),
					error,
					AbstractConfig.getLang().get("utils_err"),
					JOptionPane.ERROR_MESSAGE);			
		
		}});
		
	}

	
	public ControlPanel getControlPanel() {
		return controlPanel;
	}

	
    public void addDev(TypeDev clientDev) {
       devs.addDev(clientDev);
    }

    
    public void remAllDev(String busID){
    	devs.remAllDev(busID);
    }
    
    
    public void remDev (TypeDev clientDev) {
    	devs.remDev(clientDev);
    }
    
    
	public void report(NetStringMessage report) {
		controlPanel.addMsg(new Msg(report));
	}
	

	public void parentReport(NetStringMessage report) {
		parent.put(report, true);		
	}
	

	
	public void connectionEnd() {
		btn.setEnabled(true);
		loginPane.setVisible(false);
		controlPanel.createConnectGUI();
		
		showInfo(
				AbstractConfig.getLang().get("sot_ac_service_end"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	
	public void onLogout() {
		
		parent.getFrame().toFront();
		String[] options = new String[] {
				UAppConfig.getLangKey("utils_btnYes"),
				UAppConfig.getLangKey("utils_btnNo") };

		int result = JOptionPane.showOptionDialog(parent.getFrame(),
				UAppConfig.getLangKey("sot_ac_reallyLogout"),
				UAppConfig.getLangKey("utils_areYouSure"),
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
				options, options[1]);
		// Index 0 is the "yes" option. "No" returns 1 and closing the dialog returns
		// JOptionPane.CLOSED_OPTION (-1); both leave the session running. The preselected default
		// is "no".
		if (result == 0) {
			btn.setEnabled(true);
			loginPane.setVisible(false);
			parent.endService();

			controlPanel.createConnectGUI();
		}
	}

	
	/**
	 * Runs on the event dispatch thread and hides any earlier info dialog first. This way,
	 * repeated calls, such as a connection message quickly followed by an end message, do not
	 * stack dialogs.
	 */
	private void showInfo(final String msg, final int type) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				Lang lang = UAppConfig.getLang();

				parent.getFrame().toFront();
				JOptionPane optPane = new JOptionPane(msg, type);
				if (dialog != null)
					dialog.setVisible(false);
				dialog = optPane.createDialog(parent.getFrame(), lang
						.get("logmaker_remoteService"));

				dialog.setContentPane(optPane);
				dialog.repaint();
				GUIUtils.center(dialog);
				dialog.setVisible(true);
			}
		});

	}

	
	public void serviceStarted(){
		
		loginPane.setVisible(false);

        controlPanel.addMsg(new Msg((byte) 3, AbstractConfig.getLang().get("sot_ac_report_connected")));
        
		showInfo(
				AbstractConfig.getLang().get("sot_ac_service_start"),
				JOptionPane.INFORMATION_MESSAGE);        
	}

	
	/**
	 * The button label names the mode a click would switch to: "frame_meconfiglite" while in
	 * remote mode (meconfig null), "frame_meconfigremote" while local. The null check covers
	 * language changes that arrive before getBtns has created the button.
	 */
	public void configUpdate(boolean langChange) {
		if(langChange){
			devs.reloadLang();
			if(btn != null){
				if(meconfig == null)
					btn.setText(UAppConfig.getLangKey("frame_meconfiglite"));
				else
					btn.setText(UAppConfig.getLangKey("frame_meconfigremote"));
			}
		}		
	}

	/**
	 * The buttons are created only on the first call. Later calls return the same two buttons in a
	 * new array, with btnLocal first, and btnLocal stays hidden until local mode is entered.
	 */
	public JButton[] getBtns() {
		if(btn  == null){
			btn = new JButton();
			btnLocal = new JButton(UAppConfig.getLangKey("btn_connect"));
			btnLocal.setIcon(UAppConfig.getImage(39));
			btnLocal.setVisible(false);
			
			btn.setIcon(UAppConfig.getImage(39));
			btn.setText(UAppConfig.getLangKey("frame_meconfiglite"));
			btn.addActionListener(new ActionListener() {
				
				public void actionPerformed(final ActionEvent e) {					
					// Leaving local mode goes in this order: end the local service, detach the
					// MeConfigLite, rebuild the remote view, then hide btnLocal and remove every
					// listener on it.
					if(meconfig != null){
						parent.endLocalService();
						
						meconfig.disconnect();
						meconfig = null;
						
						createRemoteGUI();
						
						btnLocal.setVisible(false);
						for(ActionListener listener : btnLocal.getActionListeners())
							btnLocal.removeActionListener(listener);
						
						
						btn.setText(UAppConfig.getLangKey("frame_meconfiglite"));
						
					}else{
						btnLocal.setVisible(true);
						btn.setText(UAppConfig.getLangKey("frame_meconfigremote"));
						createLocalServiceGUI();
					}					
					
				}
			});
		}
		
		return new JButton[]{btnLocal, btn};
	}

	public void connected() {
		
		controlPanel.clearChat();
		loginPane.setVisible(false);
		controlPanel.addMsg(new Msg((byte) 3, AbstractConfig.getLang().get("report_service_start")));		
	}
	
}
