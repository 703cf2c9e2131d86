/*
 * Lets the user pick one of three install variants with radio buttons and maps each choice onto
 * the selection flags of the package list. The list is read from Data/packages.dat on the first
 * build and cached on the parent frame, so later builds reuse the parent's list and its current
 * flags. A listener bound to each button's index rewrites the selection of every package.
 * beforeBtnNext decides whether the wizard may move on and, for the first two variants, calls the
 * parent's increment first.
 */
package pl.soltara.instaler.frame.panels;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pl.soltara.instaler.Package;
import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.frame.PanelFactory;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.utils.GBC;

public class VersionPanel extends InfPanel {
	
	/**
	 * Index 0 selects only the package numbered 2, index 1 selects only the one numbered 1, and
	 * any other index clears every package. Every package is rewritten on each click, so switching
	 * buttons never leaves earlier picks behind.
	 */
	private class VersionListener implements ActionListener {
		
		private int verNbr;
		
		public VersionListener(int verNbr) {
			this.verNbr = verNbr;
		}
		
		public void actionPerformed(ActionEvent e) {
			switch(verNbr) {
				case 0:
					for (Package pkg : packages)
						pkg.setSelected(pkg.getNbr() == 2);
					break;
				case 1:
					for (Package pkg : packages)
						pkg.setSelected(pkg.getNbr() == 1);
					break;
				default:
					for (Package pkg : packages)
						pkg.setSelected(false);
			}
		}
	}
	
	/**
	 * The labels are fetched once during class initialization, so Lang must be loaded before
	 * VersionPanel is first used; their order matches the button indices and the listener cases.
	 */
	private static final String[] versions = {Lang.get("ver_shop"), Lang.get("ver_manager"), Lang.get("ver_advanced")};
	
	private InstallFrame parent;
	private LinkedList<Package> packages;
	/**
	 * createVersionPanel fills these three slots, and beforeBtnNext reads them by index, so
	 * getPanel must run before that check.
	 */
	private JRadioButton[] buttons = new JRadioButton[3];
	
	public VersionPanel(InstallFrame parent) {
		this.parent = parent;
	}

	public Component getPanel() {
		JTextArea ta_pkg = new JTextArea(Lang.get("ver_info"));
		ta_pkg.setBackground(null);
		ta_pkg.setEditable(false);
		ta_pkg.setFont(new Font("Helvetica", Font.PLAIN, 12));
		ta_pkg.setLineWrap(true);
		ta_pkg.setWrapStyleWord(true);
		//Panel pakietów
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		//Wydruk tekstu i pakietów
		GBC.add(panel, ta_pkg, gbc, 0, 0, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(20), gbc, 0, 1, 1, 1);
		// The scroll pane row gets weight 3 against the trailing glue's 1, so it takes most of the
		// spare height.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 3.0;
		GBC.add(panel, new JScrollPane(createVersionPanel()), gbc, 0, 2, 1, 1);
		gbc.weighty = 1.0;
		GBC.add(panel, Box.createVerticalGlue(), gbc, 0, 3, 1, 1);
		
		return PanelFactory.createHeaderPanel(Lang.get("ver_head"), Lang.get("ver_htip"), parent.getImg_slogo(), panel); 
	}
	
	private Component createVersionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		
		try {
			BufferedReader br = new BufferedReader(new FileReader("Data" + File.separator + "packages.dat"));
			String line = null;
			// A list already held by the parent wins, and the file is then opened but not parsed.
			packages = parent.getPackages();
			if (packages == null) {
				packages = new LinkedList<Package>();
				while ((line = br.readLine()) != null) {
					boolean isDefault = false;
					boolean isSelected = false;
					// Each line is colon-separated as number, type, name. For type lang, a
					// language code comes before the name and marks the package as default when it
					// equals the current language. A type equal to the current language code
					// preselects the package. Remaining tokens are rejoined with colons, so
					// "3:lang:de:Deutsch" gives package 3 named with the pkg_lang prefix plus
					// Deutsch, default only when the language is de.
					StringTokenizer st = new StringTokenizer(line, ":");
					Integer nbr = new Integer(st.nextToken());
					String type = st.nextToken();
					String name = "";
					if (type.equals("lang")) {
						if (st.nextToken().equals(Lang.getLang()))
							isDefault = true;
						name += Lang.get("pkg_lang") + " ";
					}
					else if (type.equals(Lang.getLang())) {
						isSelected = true;
					}
					name += st.nextToken();
					while (st.hasMoreTokens()) {
						name += ":" + st.nextToken();
					}
					packages.add(new Package(nbr.intValue(), name, isSelected, isDefault));
					// The list is handed to the parent after each add, so a failure on a later
					// line still leaves the earlier packages with the parent.
					parent.setPackages(packages);
				}
			}
		}
		catch (Exception e) {
			// A missing file or a malformed line is only printed; the buttons below are still
			// built.
			e.printStackTrace();
		}
		
		ButtonGroup group = new ButtonGroup();
		for (int i=0; i<versions.length; ++i) {
			buttons[i] = new JRadioButton(versions[i]);
			buttons[i].addActionListener(new VersionListener(i));
			group.add(buttons[i]);
			// The buttons sit on even rows 0, 2 and 4 with 5-pixel struts on the odd rows, and the
			// glue goes on row 14 below all of them.
			GBC.add(panel, buttons[i], gbc, 0, 2*i, 1, 1);
			GBC.add(panel, Box.createVerticalStrut(5), gbc, 0, 2*i+1, 1, 1);
		}
		gbc.weighty = 1.0;
		GBC.add(panel, Box.createVerticalGlue(), gbc, 0, 14, 1, 1);
		return panel;
	}
	
	/**
	 * The advanced variant proceeds without changes. The other two call parent.increment() and
	 * then proceed. With no button selected, a warning is shown and false keeps the user on this
	 * page.
	 */
	public boolean beforeBtnNext() {
		if (buttons[2].isSelected())
			return true;
		if (buttons[0].isSelected() || buttons[1].isSelected()) {
			parent.increment();
			return true;
		}
		JOptionPane.showMessageDialog(parent, Lang.get("noVersion"), Lang.get("warning"), JOptionPane.WARNING_MESSAGE);
		return false;
	}
}
