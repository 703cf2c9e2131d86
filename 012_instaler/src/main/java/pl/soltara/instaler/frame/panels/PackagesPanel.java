/*
 * Lets the user choose optional packages: a checkbox is built for every package not marked
 * default, while default packages are never shown and always count as chosen. Checkbox listeners
 * change the selected flag on the shared Package objects directly, and both createPkgPanel and
 * beforeBtnNext hand the list back to the InstallFrame.
 */
package pl.soltara.instaler.frame.panels;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pl.soltara.instaler.Package;
import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.frame.PanelFactory;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.utils.GBC;

public class PackagesPanel extends InfPanel {

	private InstallFrame parent;

	/**
	 * The list object obtained from the frame; it is set only in createPkgPanel, so beforeBtnNext
	 * relies on getPanel having run.
	 */
	private LinkedList<Package> packages;

	public PackagesPanel(InstallFrame parent) {
		this.parent = parent;
	}

	@Override
	public Component getPanel() {
		JTextArea ta_pkg = new JTextArea(Lang.get("pkg_info"));
		ta_pkg.setBackground(null);
		ta_pkg.setEditable(false);
		ta_pkg.setFont(new Font("Helvetica", Font.PLAIN, 12));
		ta_pkg.setLineWrap(true);
		ta_pkg.setWrapStyleWord(true);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0;

		GBC.add(panel, ta_pkg, gbc, 0, 0, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(20), gbc, 0, 1, 1, 1);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 3;
		GBC.add(panel, new JScrollPane(createPkgPanel()), gbc, 0, 2, 1, 1);

		gbc.weighty = 1;
		GBC.add(panel, Box.createVerticalGlue(), gbc, 0, 3, 1, 1);

		return PanelFactory.createHeaderPanel(Lang.get("pkg_head"), Lang.get("pkg_htip"), parent.getImg_slogo(), panel);
	}

	private Component createPkgPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0;

		packages = parent.getPackages();
		int size = 0;

		// The first pass counts the non-default packages to size the checkbox array.
		for (Package pkg : packages) {
			if (!pkg.isDefault()) {
				size++;
			}
		}

		JCheckBox[] chk_boxes = new JCheckBox[size];
		int id = 0;
		// i indexes the full list for the listener, while id counts only shown boxes and sets
		// their grid rows. Example: for [default A, B, C], B gets id 0, row 0 and listener index
		// 1, and C gets id 1, row 2 and listener index 2; struts fill rows 1 and 3 and the glue
		// goes to row 4.
		for (int i = 0; i < packages.size(); i++) {
			Package pkg = packages.get(i);
			if (!pkg.isDefault()) {
				chk_boxes[id] = new JCheckBox(pkg.getName());
				chk_boxes[id].addActionListener(new PkgListener(i));
				chk_boxes[id].setSelected(pkg.isSelected());
				GBC.add(panel, chk_boxes[id], gbc, 0, 2 * id, 1, 1);
				GBC.add(panel, Box.createVerticalStrut(5), gbc, 0, 2 * id + 1, 1, 1);
				id++;
			}
		}

		gbc.weighty = 1.0;
		GBC.add(panel, Box.createVerticalGlue(), gbc, 0, 2 * id, 1, 1);

		parent.setPackages(packages);
		return panel;
	}

	@Override
	public boolean beforeBtnNext() {
		boolean exist = false;

		// Next is allowed as soon as one package is selected or default; otherwise a warning is
		// shown and the user stays on this step.
		for (Package p : packages) {
			if (p.isSelected() || p.isDefault()) {
				exist = true;
				break;
			}
		}

		if (exist) {
			parent.setPackages(packages);
			return true;
		}

		JOptionPane.showMessageDialog(parent, Lang.get("noPackage"), Lang.get("warning"), JOptionPane.WARNING_MESSAGE);
		return false;
	}

	private class PkgListener implements ActionListener {

		private int pkgNbr;

		public PkgListener(int pkgNbr) {
			this.pkgNbr = pkgNbr;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			packages.get(pkgNbr).setSelected(((JCheckBox) e.getSource()).isSelected());

		}
	}
}
