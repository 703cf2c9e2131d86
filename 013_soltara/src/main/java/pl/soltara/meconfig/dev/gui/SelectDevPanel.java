/*
 * Shows a modal dialog that lists devices and returns the ones the user picks, either one through
 * radio buttons or several through check boxes. The constructor builds one button per device in
 * list order. show blocks until OK or Cancel hides the dialog, and getSelectedDevs maps the ticked
 * buttons back to devices by index.
 */
package pl.soltara.meconfig.dev.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.utils.GBC;

public class SelectDevPanel {

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTIPLE = 1;
	private JPanel panel = GBC.panel();
	private List<MDev> devs;
	/**
	 * Matches devs by position and is sized once in the constructor, so the device list must not
	 * change size afterwards.
	 */
	private AbstractButton[] btns;
	private ButtonGroup btnGroup;
	private boolean isOk;
	private int mode;

	public SelectDevPanel(int mode, List<MDev> devs) {
		this.devs = devs;
		this.mode = mode;
		if (mode == MODE_SINGLE) {
			// The group must exist before createBtn runs in the loop below, because every radio
			// button is added to it so that only one can be on.
			btnGroup = new ButtonGroup();
		}
		this.btns = new AbstractButton[devs.size()];
		int i = 0;
		for (MDev dev : devs) {
			this.btns[i++] = createBtn(dev);
		}

		GBC gbc = new GBC(panel);

		gbc.addVStrutUnder(5);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.addUnder(new JLabel(MeconfigSettings.getLangKey("mck_selectDev") + ":"));
		gbc.anchor = GridBagConstraints.WEST;
		gbc.addVStrutUnder(5);
		for (AbstractButton btn : btns) {
			gbc.addUnder(btn);
			gbc.addVStrutUnder(5);
		}
	}

	public List<MDev> show(Window parent) {
		final JDialog dlg = new JDialog(parent, MeconfigSettings.getLangKey("mck_selectDev"),
				Dialog.ModalityType.APPLICATION_MODAL);
		// Reset on each call, and only Cancel clears it. Closing the dialog from its window frame
		// just hides it by Swing default, so that counts as OK.
		isOk = true;
		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.getContentPane().add(panel, BorderLayout.CENTER);

		JPanel btnPanel = GBC.panel();
		JButton btnOk = new JButton(MeconfigSettings.getLangKey("utils_btnOk"));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.setVisible(false);
			}
		});

		JButton btnCancel = new JButton(MeconfigSettings.getLangKey("utils_btnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isOk = false;
				dlg.setVisible(false);
			}
		});

		GBC gbc = new GBC(btnPanel);
		gbc.addHGlueRight();
		gbc.addRight(btnOk);
		gbc.addHStrutRight(15);
		gbc.addRight(btnCancel);
		gbc.addHGlueRight();

		dlg.getContentPane().add(btnPanel, BorderLayout.SOUTH);
		dlg.pack();

		dlg.setVisible(true);
		return isOk ? getSelectedDevs() : null;
	}
	
	private AbstractButton createBtn(MDev dev) {
		AbstractButton btn = null;
		// Any mode other than MODE_SINGLE gets check boxes.
		if (mode != MODE_SINGLE) {
			btn = new JCheckBox();
		} else {
			btn = new JRadioButton();
			btnGroup.add(btn);
		}
		btn.setText(dev.toString());
		return btn;
	}
	
	public List<MDev> getSelectedDevs() {
		List<MDev> selectedDevs = new LinkedList<MDev>();
		int i = 0;
		for (MDev dev : devs) {
			if (btns[i++].isSelected()) {
				selectedDevs.add(dev);
				if (mode == MODE_SINGLE) {
					break;
				}
			}
		}
		// In single mode the loop stops at the first ticked button. An empty selection returns
		// null rather than an empty list, the same value show returns on Cancel.
		return selectedDevs.size() == 0 ? null : selectedDevs;
	}
}
