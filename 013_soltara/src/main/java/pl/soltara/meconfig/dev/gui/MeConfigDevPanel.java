/*
 * Builds one bordered row of the device list for a single MDev. The row has a selection check box,
 * the padded address, labels for name, version, type and function, and a strip of icon buttons
 * that appear only for what the device supports. Identify calls the device directly, and connect
 * goes through the supervisor. Send loads an .mcs file through ConfigureAction, and program opens
 * a firmware file through ProgramAction, which then drives this row's progress bar through
 * setProgress. createGUI builds the row at construction and rebuilds it after a language change.
 */
package pl.soltara.meconfig.dev.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

public class MeConfigDevPanel implements Comparable<MeConfigDevPanel> {
	private JPanel panel = new JPanel(new GridBagLayout());
    /**
     * Range 0 to 101: setProgress shows the bar only for values 0 to 99, and endProgramming passes
     * 101 to hide it.
     */
    private JProgressBar proBar = new JProgressBar(0, 101);

	private MDev dev;
	
	/**
	 * Shown and ticked only for menu devices; the same box object is kept across rebuilds.
	 */
	private JCheckBox chkIsSelected = new JCheckBox();
	/**
	 * The four buttons stay null when the device lacks the matching feature, which is why
	 * setEnabled checks each one.
	 */
	private JButton btnId;
	private JButton btnConnect;
	private JButton btnStore;
	private JButton btnProg;

    private MeConfigGUISupervisor supervisor;
		
	public MeConfigDevPanel(final MDev dev, MeConfigGUISupervisor supervisor) {
        this.supervisor = supervisor;
		this.dev = dev;
		chkIsSelected.setVisible(dev.isMenu());
		createGUI();
	}

	public JPanel getPanel() {
		return panel;
	}
	
	public boolean isSelected() {
		return chkIsSelected.isSelected();
	}
	
	/**
	 * reloadLang calls this again after emptying the panel, so every translated text is read
	 * afresh. It also resets the check box to dev.isMenu() and hides the progress bar, so a user's
	 * choice and a running bar are lost on a rebuild.
	 */
	private void createGUI() {
        proBar.setVisible(false);
		chkIsSelected.setSelected(dev.isMenu());
		Lang lang = MeconfigSettings.getLang();
		Border border = BorderFactory.createEtchedBorder();
		panel.setBorder(border);
		Container btnsPanel = new Container();
		GridBagConstraints gbc = GBC.gbc();
		String name = dev.getName();
        String version = dev.getProgVer();
		String function = null;
		String type = dev.getType(MeconfigSettings.getLang());
		
		// When the name holds a version marker after its first character, the name is cut before
		// the marker, and the program version may be split at " - " into version and function.
		// Example: name "Relay v.2" and version "1.4 - Light" give name "Relay", version "1.4" and
		// function "Light". A marker at index 0 is ignored.
		if (name.indexOf("v.") > 0) {
			name = name.substring(0, name.indexOf("v."));
            if (version.indexOf(" - ") > 0) {
                function = version.substring(version.indexOf(" - ")+3);
                version = version.substring(0, version.indexOf(" - "));
            }
		}
		name = name.trim();
		// left-pad the address so that addresses line up
		String eaddr = "";
		// Example: 7 becomes "  7" and 42 becomes " 42", while 100 and above get no padding, so
		// the label reads "  7." for address 7.
		if (dev.getEAddr() < 10) {
			eaddr = "  ";
		} else
		if (dev.getEAddr() < 100) {
			eaddr = " ";
		}
		eaddr += dev.getEAddr();
		
		gbc.anchor = GridBagConstraints.EAST;
		GBC.addVStrut(panel, 7, 0, 0, 11, 1);
		GBC.addHStrut(panel, 15, 0, 1, 1, 3);
		GBC.add(panel, chkIsSelected, gbc, 1, 1, 1, 3);
		GBC.addHStrut(panel, 10, 2, 1, 1, 3);
		
		GBC.add(panel, new JLabel(eaddr + "."), gbc, 3, 1, 1, 3);
		GBC.addHStrut(panel, 15, 4, 1, 1, 3);

		gbc.anchor = GridBagConstraints.WEST;
		GBC.add(panel, new JLabel(name), gbc, 5, 1, 1, 1);
		GBC.addHStrut(panel, 10, 6, 1, 1, 1);
        // The version and function labels, each with the strut after it, are added only when there
        // is text to show.
        if (version != null && !version.isEmpty()) {
            GBC.add(panel, new JLabel(lang.get("comm_devVersion") + ": " + version), gbc, 7, 1, 1, 1);
            GBC.addHStrut(panel, 10, 8, 1, 1, 1);
        }
		GBC.add(panel, new JLabel(lang.get("comm_devType") + ": " + type), gbc, 9, 1, 1, 1);
		GBC.addHStrut(panel, 10, 10, 1, 1, 1);
		if (function != null && !function.isEmpty()) {
			GBC.add(panel, new JLabel(lang.get("comm_devFunction") + ": " + function), gbc, 11, 1, 1, 1);
			GBC.addHStrut(panel, 10, 12, 1, 1, 1);
		}
		GBC.addHGlue(panel, 13, 1, 1, 1);
		
		GBC.addVStrut(panel, 7, 1, 2, 5, 1);
		
		GBC.addVStrut(panel, 7, 1, 4, 12, 1);
		
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		GBC.add(panel, btnsPanel, gbc, 5, 3, 9, 1);
		
		btnsPanel.setLayout(new GridBagLayout());
		
		gbc.anchor = GridBagConstraints.CENTER;
		GBC.addHStrut(btnsPanel, 10, 0, 0, 1, 1);
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
        GBC.add(btnsPanel, proBar, gbc, 1, 0, 1, 1);
        GBC.addHStrut(btnsPanel, 8, 2, 0, 1, 1);
        GBC.addHGlue(btnsPanel, 4, 0, 1, 1);
        // x advances twice for each button that is present, once for the button and once for the
        // strut after it, so the existing buttons sit together in the order identify, connect,
        // send, program.
        int x = 5;
		
		if (dev.isSignalisation()) {
			btnId = new JButton(MeconfigSettings.getImage(24));
			btnId.setRolloverIcon(MeconfigSettings.getImage(22));
			btnId.setPressedIcon(MeconfigSettings.getImage(23));
			btnId.setMargin(new Insets(-2, -2, -2, -2));
			btnId.setBorderPainted(false);
			btnId.setFocusPainted(false);
			btnId.setContentAreaFilled(false);
			btnId.setToolTipText(lang.get("btn_id"));
			btnId.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dev.signalise();
				}
			});
			GBC.add(btnsPanel, btnId, gbc, x++, 0, 1, 1);
			GBC.addHStrut(btnsPanel, 7, x++, 0, 1, 1);
		}
		
		if (dev.isMenu()) {
			btnConnect = new JButton(MeconfigSettings.getImage(31));
			btnConnect.setRolloverIcon(MeconfigSettings.getImage(29));
			btnConnect.setPressedIcon(MeconfigSettings.getImage(30));
			btnConnect.setMargin(new Insets(-2, -2, -2, -2));
			btnConnect.setBorderPainted(false);
			btnConnect.setFocusPainted(false);
			btnConnect.setContentAreaFilled(false);
			btnConnect.setToolTipText(lang.get("btn_cnt"));
            btnConnect.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
                    supervisor.connect(dev);
				}
			});
			GBC.add(btnsPanel, btnConnect, gbc, x++, 0, 1, 1);
			GBC.addHStrut(btnsPanel, 7, x++, 0, 1, 1);
		}
		
		// Send needs both a positive line count and a configurable device. It is wired with
		// fromFile true, so it reads an .mcs file and restores it into the device.
		if (dev.getLines() > 0 && dev.isConfigurable()) {		
		btnStore = new JButton(MeconfigSettings.getImage(27));
		btnStore.setRolloverIcon(MeconfigSettings.getImage(25));
		btnStore.setPressedIcon(MeconfigSettings.getImage(26));
		btnStore.setMargin(new Insets(-2, -2, -2, -2));
		btnStore.setBorderPainted(false);
		btnStore.setFocusPainted(false);
		btnStore.setContentAreaFilled(false);
		btnStore.setToolTipText(lang.get("btn_send"));
        btnStore.addActionListener(new ConfigureAction(true, dev, supervisor.getFileSelector()));
		GBC.add(btnsPanel, btnStore, gbc, x++, 0, 1, 1);
		GBC.addHStrut(btnsPanel, 7, x++, 0, 1, 1);
		}
		
		if (dev.isProgrammable()) {
			btnProg = new JButton(MeconfigSettings.getImage(34));
			btnProg.setRolloverIcon(MeconfigSettings.getImage(32));
			btnProg.setPressedIcon(MeconfigSettings.getImage(33));
			btnProg.setMargin(new Insets(-2, -2, -2, -2));
			btnProg.setBorderPainted(false);
			btnProg.setFocusPainted(false);
			btnProg.setContentAreaFilled(false);
			btnProg.setToolTipText(lang.get("btn_prog"));
            btnProg.addActionListener(new ProgramAction(this));
			GBC.add(btnsPanel, btnProg, gbc, x++, 0, 1, 1);
			GBC.addHStrut(btnsPanel, 7, x++, 0, 1, 1);
		}
	}

	public MDev getDevice() {
		return dev;
	}

	/**
	 * removeAll drops every old component, and repaint clears the area before createGUI adds fresh
	 * ones in the current language.
	 */
	public void reloadLang() {
		panel.removeAll();
		panel.repaint();
		createGUI();

	}

	@Override
	public int compareTo(MeConfigDevPanel o) {
		return dev.compareTo(o.getDevice());
	}

    /**
     * Values 0 to 99 update and show the bar. Any other value, whether negative, 100 or 101, hides
     * the bar and leaves its value unchanged. Example: ProgramAction passes 0 to show an empty
     * bar.
     */
    public void setProgress(int value) {
        boolean isEnable = true;
        if (value >= 0 && value < 100) {
            proBar.setValue(value);
            isEnable = false;
        }
        proBar.setVisible(!isEnable);
    }

    public void setEnabled(boolean isEnabled) {
        if (btnId != null) {
            btnId.setEnabled(isEnabled);
        }
        if (btnConnect != null) {
            btnConnect.setEnabled(isEnabled);
        }
        if (btnProg != null) {
            btnProg.setEnabled(isEnabled);
        }
        if (btnStore != null) {
            btnStore.setEnabled(isEnabled);
        }
    }

    public void endProgramming() {
        setProgress(101);
    }
}
