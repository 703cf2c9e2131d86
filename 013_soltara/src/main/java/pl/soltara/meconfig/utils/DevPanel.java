/*
 * A Swing row that shows one device for a batch dialog that saves, loads or restores
 * configuration. The mode chosen at construction decides both the layout and what use() does. In
 * save and load modes, the LoadFile listener on the button lets the user pick a file and puts its
 * path into the text field. use() then passes that path to TempConfig. All panels share one static
 * file chooser, and compareTo sorts panels by the string from getDevName.
 */
package pl.soltara.meconfig.utils;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import pl.soltara.communication.dev.TypeDev;
import pl.soltara.communication.dev.VDev;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.utils.GBC;
import pl.soltara.utils.SimpleFileFilter;
import pl.soltara.utils.Utils;
import pl.soltara.utils.lang.Lang;

class DevPanel implements Comparable<DevPanel> {
	
	/**
	 * Shared by every panel. The first panel built with a non-null defDir creates it, so later
	 * panels reuse that panel's directory and .mcs filter.
	 */
	private static JFileChooser fChooser;
	private Lang lang;
	private Container container = GBC.container();
	private JCheckBox chk = new JCheckBox();
	/** 1 - load 0 - save 2 - restore from device */
	private int mode;
	/**
	 * Holds the chosen file path, and use() reads it back. An empty field makes use() skip the
	 * file step.
	 */
	private JTextField txt;
	private JButton btnChangeFile = new JButton("O");
	private JLabel lblDevName = new JLabel("Wybierz");
	private VDev dev;
	
	public DevPanel(Window window, VDev dev, int mode, Lang lang, File defDir){
		this.dev = dev;
		this.lang = lang;
		this.mode = mode;
		lblDevName.setText(dev.getName());
		this.txt = Utils.getDescriptionField();
		
		// If earlier panels all had a null defDir, the chooser stays unset until some panel
		// supplies one.
		if(fChooser == null && defDir != null) {
			fChooser = new JFileChooser(defDir);
			fChooser.setMultiSelectionEnabled(false);
			fChooser.setAcceptAllFileFilterUsed(false);
			fChooser.setFileFilter(new SimpleFileFilter(".mcs", lang.get("file_des_mcs")));
		}
		
		GBC gbc = new GBC(container);
		gbc.addHStrutRight(10);
		// Restore-from-device mode shows only a checkbox and the name. The checkbox starts
		// selected, and use() reads it to decide whether to pull the device's configuration.
		if(mode == 2){
			gbc.addRight(chk);
			chk.setSelected(true);
			gbc.addHStrutRight(10);
			gbc.anchor = GBC.WEST;
			gbc.fill = GBC.HORIZONTAL;
			gbc.weightx = 1.0;
		}
		gbc.addRight(lblDevName);
		gbc.weightx = 0;
		gbc.addHStrutRight(10);
		if(mode != 2){
			// The suggested save file is defDir plus the sanitized device name plus .mcs, e.g. a
			// device named "Pump A - x" gives "Pump_A.mcs".
			btnChangeFile.addActionListener(new LoadFile(new File(defDir, TempConfig.getDevName(dev) + ".mcs"), window));
			gbc.fill = GBC.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.addRight(txt);
			gbc.fill = GBC.NONE;
			gbc.weightx = 0.0;
			gbc.addHStrutRight(10);
			gbc.addRight(btnChangeFile);
			gbc.addHStrutRight(10);
		}
	}
	
	private class LoadFile implements ActionListener{

		private File defFile;
		private Window window;

		public LoadFile(File defFile, Window window){
			this.defFile = defFile;
			this.window = window;
		}

		/**
		 * Mode 1 shows an open dialog and mode 0 a save dialog preset to defFile. Cancelling
		 * returns with the text field unchanged. An approved choice also records its folder as the
		 * last configuration directory.
		 */
		public void actionPerformed(ActionEvent e) {
			if(mode == 1){
				fChooser.setName(lang.get("tb_load_mcs"));
				if(fChooser.showOpenDialog(window) == JFileChooser.APPROVE_OPTION){
					MeconfigSettings.setLastConfDir(fChooser.getSelectedFile().getParentFile());
				} else return;
			}
			else if(mode == 0) {
				fChooser.setName(lang.get("tb_save_mcs"));
				fChooser.setSelectedFile(defFile);
				if(fChooser.showSaveDialog(window) == JFileChooser.APPROVE_OPTION) {
					MeconfigSettings.setLastConfDir(fChooser.getSelectedFile().getParentFile());
				} else return;
			}
			txt.setText(fChooser.getSelectedFile().getAbsolutePath());
		}

	}
	
	public TypeDev getDev(){
		return dev;
	}
	
	public String getDevName(){
		// Built as bus ID, address and name, e.g. bus 1, address 5, name "X" gives "1 - 5: X".
		return dev.getBusID() + " - "+dev.getEAddr()+": " + dev.getName(); 
	}
	
	/**
	 * Exceptions from TempConfig go straight to the caller.
	 */
	public void use() throws Exception{
		String fileName = txt.getText();
		if(fileName != null && !fileName.equals("")){
			if(mode == 0){
				TempConfig.toFile(dev, new File(fileName));
			} else if(mode == 1){
				System.out.println("TempConfigDialogSWING.fromFile");
				TempConfig.fromFile(dev, new File(fileName));
			}
		}
		if(mode == 2 && chk.isSelected()){
			TempConfig.fromDev(dev);
		}
	}
	
	public Container getContainer(){
		return container;
	}

	public int compareTo(DevPanel o) {
		// The comparison is by string, so bus "10" sorts before bus "2".
		return getDevName().compareTo(o.getDevName());
	}
	
}
