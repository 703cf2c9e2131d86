/*
 * Shows a configuration view in a panel that switches between two states: a device-selection view
 * backed by DevicesPanel and a MeConfigSupervisor view built from a menu tree of the chosen
 * devices. The shared btnLocal toggles the state: with no supervisor it connects the selected
 * devices, otherwise it drops the supervisor and returns to selection. The UtilityBusSupervisor
 * created here is put in bus mode 0 for selection and 1 while connected. Device and bus removal
 * callbacks update the device list and, if connected, fall back to selection. Incoming messages go
 * through Client2SupComm.resolve, and outgoing ones are forwarded to the parent's put.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JPanel;

import pl.soltara.communication.dev.AbstractDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.cv.utility.app.Utility;
import pl.soltara.cv.utility.app.comm.UtilityBusSupervisor;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.meconfig.FileSelector;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.MeConfigSupervisor;
import pl.soltara.meconfig.MecoTreeModel;
import pl.soltara.meconfig.components.DevicesPanel;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.megonfig.menu.MenuObject;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetMessage;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.sot.support.Client2SupComm;
import pl.soltara.sot.support.comm.Reporter;
import pl.soltara.sot.support.comm.ServiceBusSupervisor;

/**
 * MeConfigLite klasa odpowiedzialna za prezentacje meconfiga jako komponentu
 * 
 * 
 */
public class MeConfigLite implements MeConfigGUISupervisor, Reporter,
		MessageSender {

	private JPanel panel;
	private Utility parent;
	private ServiceBusSupervisor comm;

	private final DevicesPanel devicesPanel = new DevicesPanel();

	private MeConfigSupervisor meconfig;

	private JButton btnLocal;

	/**
	 * Konstruktor tworzy JPanel przechowujacy komponenty
	 * 
	 * @param parent
	 * @param btnLocal
	 */
	public MeConfigLite(final Utility parent, final JButton btnLocal) {
		super();
		panel = new JPanel(new BorderLayout());
		this.parent = parent;
		// This object is passed as both constructor arguments and also registered as the sender,
		// so bus traffic and reports come back through the methods below.
		comm = new UtilityBusSupervisor(this, this);
		comm.setSender(this);

		parent.startLocalService(this);
		this.btnLocal = btnLocal;
		// The listener toggles on whether a supervisor exists, so the same button means connect in
		// the selection view and disconnect in the connected view.
		this.btnLocal.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				if (meconfig == null) {
					MeConfigLite.this.connect(devicesPanel.getSelectedDevs());
				} else {
					MeConfigLite.this.meconfig = null;
					createConnectGUI();
				}
			}
		});

		// Must run last, because createConnectGUI uses comm and btnLocal, which are only assigned
		// above.
		createConnectGUI();
	}

	private void createConnectGUI() {
		// Clearing the panel first keeps the old view from staying beside the new one in the
		// CENTER slot.
		panel.removeAll();
		panel.repaint();

		panel.add(devicesPanel.getPanel(), BorderLayout.CENTER);

		// Mode 0 belongs to the selection view and mode 1 to the connected view in connect.
		comm.setBussesMode((byte) 0);
		btnLocal.setText(UAppConfig.getLangKey("btn_connect"));
	}

	protected void connect(final LinkedList<MDev> devs) {

		MecoTreeModel tree = null;

		// Any count but one, including zero, gets a synthetic "DEVICES" root; with two devices the
		// root gets both menus as children and each menu's parent is set to it. An empty list
		// gives a root with no children.
		if (devs.size() != 1) {
			MenuObject root = new MenuObject("DEVICES");
			for (MDev dev : devs) {
				root.addChild(dev.getMenu());
				dev.getMenu().setParent(root);
			}
			tree = new MecoTreeModel(root);
		} else
			tree = new MecoTreeModel(devs.get(0).getMenu());

		meconfig = new MeConfigSupervisor(tree);

		panel.removeAll();
		panel.repaint();

		panel.add(meconfig.getPanel(), BorderLayout.CENTER);

		comm.setBussesMode((byte) 1);

		btnLocal.setText(UAppConfig.getLangKey("btn_disconnect"));
	}

	/**
	 * Zwraca kontenet
	 * 
	 * @return panel
	 */
	public JPanel getPanel() {
		return panel;
	}

	public void addDev(final MDev dev) {
		devicesPanel.addDev(dev);
	}

	public void busErrorClosed(final String busID, final CommException e) {
		removeBus(busID);
	}

	/**
	 * Wrapping the device in a one-element list takes the single-device branch, so that device's
	 * own menu becomes the tree root.
	 */
	public void connect(final MDev dev) {
		LinkedList<MDev> devs = new LinkedList<MDev>();
		devs.add(dev);
		connect(devs);
	}

	public Window getWindow() {
		return parent.getFrame();
	}

	public void progEnded(final String busID) {

	}

	public void progError(final AbstractDev dev, final int err,
			final CommException e) {

	}

	public void progStarted(final String busID) {

	}

	public void cancelProg(final MDev dev) {

	}

	/**
	 * The view falls back to selection on any device removal while connected, even if the removed
	 * device was not in the current tree.
	 */
	public void remDev(final MDev dev) {

		devicesPanel.remDev(dev);

		if (meconfig != null) {
			meconfig = null;
			createConnectGUI();
		}
	}

	public void removeAllDevsForBus(final String busID) {
		removeBus(busID);
	}

	public void removeBus(final String busID) {

		devicesPanel.removeBus(busID);

		if (meconfig != null) {
			meconfig = null;
			createConnectGUI();
		}
	}

	public void handle(final NetMessage msg) {

		Client2SupComm.resolve(msg, comm, this);
	}

	public void addMsg(final NetStringMessage msg) {

	}

	public void commException(final byte exceptionType) {

	}

	public void report(final String report) {

	}

	public void put(final NetMessage msg, final boolean out) {
		parent.put(msg, out);

	}

	public FileSelector getFileSelector() {
		return null;
	}

	/**
	 * Only clears the bus supervisor reference; MeConfigRemote calls this when it leaves local
	 * mode and discards the instance.
	 */
	public void disconnect() {
		comm = null;
	}
}
