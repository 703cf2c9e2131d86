/*
 * Holds an undecorated, always-on-top, application-modal dialog that shows message components in a
 * scrollable single-column list. updateWindow ties the dialog to the list: an empty list hides and
 * disposes the dialog, and a non-empty one recreates it if needed, then re-centres and repaints
 * it.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;

/**
 * Panel z wiadomosciami
 * 
 * 
 */
public class MsgDialog {

	private JDialog frame;
	private JFrame parent;
	
	private Container panel;
	private Container msgsPanel;

	/**
	 * @param window
	 */
	public MsgDialog(JFrame window) {		
		parent = window;
		panel = new Container();
		panel.setLayout(new GridBagLayout());

		msgsPanel = new Container();
		// Zero rows with one column lets the grid grow by one row per added message.
		msgsPanel.setLayout(new GridLayout(0, 1));

		// A null owner is replaced only for this first dialog; updateWindow later recreates the
		// dialog with the stored parent, which stays null.
		if (window == null)
			window = new JFrame();

		frame = new JDialog(window, AbstractConfig.getLang().get("warning_title"), Dialog.ModalityType.APPLICATION_MODAL);
		frame.setUndecorated(true);
		frame.getContentPane().add(panel);
		frame.setAlwaysOnTop(true);

		createGUI();
	}

	
	private void createGUI() {

		GridBagConstraints gbc = GBC.gbc();
		
		GBC.addHStrut(panel, 10, 0, 0, 1, 1);
		GBC.addHStrut(panel, 10, 2, 0, 1, 1);
		
		// The 300 px strut in row 3 and the 190 px strut in column 0 set the minimum width and
		// height of the message area, and the 10 px struts pad its edges.
		GBC.addHStrut(panel, 300, 1, 3, 1, 1);
		GBC.addVStrut(panel, 10, 1, 0, 1, 1);
		GBC.addVStrut(panel, 190, 0, 1, 1, 1);
		GBC.addVStrut(panel, 10, 1, 2, 1, 1);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		GBC.add(panel, new JScrollPane(msgsPanel), gbc, 1, 1, 1, 1);
	}

	/**
	 * Ukrywa komponent
	 */
	public void hide(){
		// Only a visible dialog is disposed and nulled, so hiding an already invisible dialog
		// keeps it for reuse.
		if(frame != null){
			if(frame.isVisible()){
				frame.setVisible(false);
				frame.dispose();
				frame = null;
				System.gc();
			}			
		}
	}

	protected void updateWindow() {
		
		if(msgsPanel.getComponentCount() == 0)
			hide();
		else{
		
			msgsPanel.validate();
			
			// After hide the field is null, so the next non-empty update builds a fresh dialog
			// around the same panel.
			if(frame == null){
				frame = new JDialog(parent, AbstractConfig.getLang().get("warning_title"), Dialog.ModalityType.APPLICATION_MODAL);
				frame.setUndecorated(true);
				frame.getContentPane().add(panel);
				frame.setAlwaysOnTop(true);
			}
			
			GUIUtils.center(frame, 0, 360);
			frame.validate();
			frame.repaint(); 
		}
	}
	
}
