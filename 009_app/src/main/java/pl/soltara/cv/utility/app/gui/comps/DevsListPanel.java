/*
 * Shows a sorted list of devices, each as a bordered card with its address, name, version, type
 * and function. The outer container is created lazily by getPanel; until then createGUI does
 * nothing, so devices added earlier are only kept in the list and drawn on the first getPanel
 * call. Each add, remove or language reload rebuilds the whole list on the event thread.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import pl.soltara.communication.dev.TypeDev;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.utils.GBC;

public class DevsListPanel {
	
	private Container panel;
	private JPanel devPanel;
	private List<TypeDev> devs;

	public DevsListPanel() {
		devs = new LinkedList<TypeDev>();
		// panel is still null here, so this call returns at once.
		createGUI();
	}
	
	public Component getPanel() {
		if(panel == null) {
			panel = GBC.container();
			createGUI();
		}
		return panel;
	}
	
	public void createGUI() {
		if(panel == null)
			return;
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Sorting uses TypeDev's natural order and reorders the stored list itself.
				Collections.sort(devs);
				panel.removeAll();
				panel.repaint();
				GBC gbc = new GBC(panel);
				
				gbc.addHStrut(20, 0, 0, 1, 1);
				gbc.addHStrut(20, 2, 0, 1, 1);
				gbc.gridx = 1;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1;
				for(TypeDev dev : devs) {
					gbc.addVStrutUnder(15);
					gbc.addUnder(createDevPanel(dev));
				}
				gbc.addVGlueUnder();
				
				panel.validate();
			}
		});
	}
	
	private Component createDevPanel(TypeDev dev) {
		devPanel = GBC.panel();
		Border etchedBorder = BorderFactory.createEtchedBorder();
		devPanel.setBorder(etchedBorder);
		
		GBC gbc = new GBC(devPanel);
		String name = dev.getName();
		String version = dev.getProgVer();
		String function = dev.getFunction();
		// Type codes map to labels: 1 is rx, 0, 4 and 5 are tx, 3 is pc, 2 is us, and any other
		// code keeps the unknown label.
		String type = UAppConfig.getLangKey("chip_name_unknown");
		if(dev.getType() == 1)
			type = UAppConfig.getLangKey("chip_name_rx");
		else if(dev.getType() == 0 || dev.getType() == 4 || dev.getType() == 5)
			type = UAppConfig.getLangKey("chip_name_tx");
		else if(dev.getType() == 3)
			type = UAppConfig.getLangKey("chip_name_pc");
		else if(dev.getType() == 2)
			type = UAppConfig.getLangKey("chip_name_us");
		int eAddr = dev.getEAddr();
		// left-pad the address so one- and two-digit numbers line up
		String sEAddr = "";
		// For example 7 becomes "  7.", 42 becomes " 42." and 123 stays "123."; larger numbers
		// just widen the label.
		if(eAddr < 10)
			sEAddr = "  ";
		else if(eAddr < 100)
			sEAddr = " ";
		sEAddr += eAddr+".";
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.addHStrut(10, 0, 0, 1, 3);
		// The address spans three rows on the left; name and version share row 0, type and
		// function row 2, with a strut on row 1 between them.
		gbc.add(new JLabel(sEAddr), 1, 0, 1, 3);
		gbc.addHStrut(5, 2, 0, 1, 3);
		gbc.addVStrut(5, 3, 1, 1, 1);
		gbc.addHStrut(5, 4, 0, 1, 3);
		gbc.addHStrut(10, 6, 0, 1, 3);
		gbc.add(new JLabel(name), 3, 0, 1, 1);
		gbc.add(new JLabel(UAppConfig.getLangKey("chip_version")+": "+(version!=null?version:"---")), 5, 0, 1, 1);
		gbc.add(new JLabel(UAppConfig.getLangKey("chip_type")+": "+type), 3, 2, 1, 1);
		gbc.add(new JLabel(UAppConfig.getLangKey("chip_function")+": "+(function!=null?function:"---")), 5, 2, 1, 1);
		
		return devPanel;
	}

	public void remDev(TypeDev clientDev) {
		devs.remove(clientDev);
		createGUI();
	}
	
	public void remAllDev(String busID) {
		ListIterator<TypeDev> iter = devs.listIterator();
		// Removing through the iterator lets the loop drop entries as it walks; every device whose
		// bus id equals busID is removed.
		while(iter.hasNext()) {
			TypeDev cDev = iter.next();
			if(cDev.getBusID().equals(busID))
				iter.remove();
		}
		createGUI();
	}

	public void addDev(TypeDev clientDev) {
		// Devices equal to one already listed are ignored, so each appears once.
		if(devs.contains(clientDev))
			return;
		
		devs.add(clientDev);
		createGUI();
	}

	public void reloadLang() {
		createGUI();
	}

}
