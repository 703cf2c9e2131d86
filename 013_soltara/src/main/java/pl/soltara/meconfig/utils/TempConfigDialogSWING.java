/*
 * Shows a modal dialog that lists one DevPanel per given device and, on OK, applies every panel in
 * the chosen mode (store, restore or restore all). The dialog and its fixed widgets are built
 * once, on the first show call, and then reused; each later call only rebuilds the device list. OK
 * calls use() on every panel and collects the devices whose panel threw. It then either reports
 * them in a mode-specific error message or hides the dialog. Cancel only hides it.
 */
package pl.soltara.meconfig.utils;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pl.soltara.communication.dev.TypeDev;
import pl.soltara.communication.dev.VDev;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;

public class TempConfigDialogSWING implements ConfigChangeListener{

	private JDialog frame;
	private Lang lang;
	/**
	 * The chosen value is passed to each DevPanel and also selects which error text OK shows.
	 */
	public final static int MODE_STORE=0, MODE_RESTORE=1, MODE_RESTORE_ALL=2;
	/**
	 * Set on every show before the panels are built, so the OK listener reads the mode of the
	 * current showing.
	 */
	private int mode;
	
	/** OK button */
	private JButton btnOk;
	/** Cancel button */
	private JButton btnExit;
	/** Information label */
	private JLabel lblInfo; 
	/** Panel with devices */
	private JPanel devsPanel;
	/** Cointainers for single device representation */
	private LinkedList<DevPanel> devsPanels = new LinkedList<DevPanel>();
	
	/**
	 * Constructor
	 * @param lang interface language
	 */
	public TempConfigDialogSWING(Lang lang){
		this.lang = lang;
	}
	
	/**
	 * Shows dialog
	 * @param defDir default working directory
	 * @param mode working mode
	 * @param window parent window
	 * @param devs Devices to be restored or temporary saved
	 */
	public void show(File defDir, int mode, Window window, Iterable<? extends VDev> devs){
		System.out.println("TempConfigDialogSWING.show()");
		this.mode = mode;
		// Built only once, so AbstractConfig gets this listener a single time; initComps must run
		// before createGUI because the layout places the components it creates.
		if(frame==null){
			frame = new JDialog(window, Dialog.ModalityType.APPLICATION_MODAL);
			initComps();
			createGUI();
			AbstractConfig.addListener(this);
		}
		// Runs on every call, so the list reflects the devs passed now even when the dialog is
		// reused.
		createDevsPane(defDir, devs);
		GUIUtils.center(frame, 0, 500);
		// The dialog is application-modal, so this blocks until OK succeeds or Cancel hides it.
		frame.setVisible(true);
	}
	
	/**
	 * Creates panel with devices
	 * @param defDir default working directory
	 * @param devs devices to be temporary saved of restored
	 */
	private void createDevsPane(File defDir, Iterable<? extends VDev> devs){
		// Clears the old widgets and the panel list, so panels from an earlier showing are neither
		// displayed nor applied on OK.
		devsPanel.removeAll();
		devsPanel.repaint();
		devsPanels.clear();
		for(VDev dev : devs)
			devsPanels.add(new DevPanel(frame, dev, mode, lang, defDir));
		GBC gbc = new GBC(devsPanel);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		// A 15-pixel strut goes before each panel, and the trailing strut and glue push the stack
		// to the top; two devices give strut, panel, strut, panel, strut, glue.
		for(DevPanel panel : devsPanels){
			gbc.addVStrutUnder(15);
			gbc.addUnder(panel.getContainer());
		}
		gbc.addVStrutUnder(15);
		gbc.addVGlueUnder();
	}
	
	/**
	 * Place components
	 */
	private void createGUI(){
		Container pane = frame.getContentPane();
		pane.setLayout(new GridBagLayout());
		GBC gbc = new GBC(pane);
		// Columns 0 and 5 are 10-pixel margins, row 3 holds the scrolling list, and row 5 holds
		// the buttons, pushed right by glue in column 1; the 450-pixel strut in row 7 sets the
		// minimum width.
		gbc.addHStrut(10, 0, 1, 1, 1);
		gbc.addHStrut(10, 5, 1, 1, 1);
		gbc.addVStrut(10, 1, 0, 4, 1);
		gbc.add(lblInfo, 1, 1, 4, 1);
		gbc.addVStrut(10, 1, 2, 4, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.add(new JScrollPane(devsPanel), 1, 3, 4, 1);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.addVStrut(10, 1, 4, 4, 1);
		gbc.addHGlue(1, 5, 1, 1);
		gbc.add(btnOk, 2, 5, 1, 1);
		gbc.addHStrut(10, 3, 5, 1, 1);
		gbc.add(btnExit, 4, 5, 1, 1);
		gbc.addVStrut(10, 1, 6, 4, 1);
		gbc.addHStrut(450, 1, 7, 4, 1);
	}
	
	/**
	 * Creates and initalizes all components
	 */
	private void initComps(){
		devsPanel = new JPanel(new GridBagLayout());
		lblInfo = new JLabel("Jakiś pr0 lbl:");
		btnOk = new JButton(lang.get("btn_ok"));
		btnExit = new JButton(lang.get("btn_cancel"));
		btnOk.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.out.println("TempConfigDialogSWING.btnOK");
				LinkedList<TypeDev> errList = new LinkedList<TypeDev>();
				for(DevPanel devPanel : devsPanels){
					try{
						// Every panel is tried even after a failure, so one bad device does not
						// stop the others; a failing device is only recorded.
						devPanel.use();
					}catch(Exception e1){
						e1.printStackTrace();
						errList.add(devPanel.getDev());
					}
				}
				// On any failure the dialog stays open, so the user can retry or cancel.
				if(!errList.isEmpty()){
					if(mode==MODE_RESTORE || mode==MODE_RESTORE_ALL){
						TempConfig.reportError(frame, lang.get("utils_err"), "Nie udało si" +
								"ę odtworzyć konfiguracji dla "+
								TypeDev.makeList(errList, lang, 2)+".");
					}else if(mode==MODE_STORE){
						TempConfig.reportError(frame, lang.get("utils_err"), "Nie udało si" +
								"ę odczytac konfiguracji z "+TypeDev.makeList(errList, lang, 
										2)+".");
					}
				}else
					frame.setVisible(false);
			}
		});
		btnExit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				frame.setVisible(false);
			}
		});
	}

	@Override
	public void configUpdate(boolean langChange){
	}
	
}
