/*
 * Shows a small undecorated, always-on-top window with a raised border that tells the user to wait
 * while connecting. Both texts are read from the language table once, in the constructor, and are
 * not refreshed later.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;

class LoginPane {

	private JFrame frame;
	private JLabel lblInfo;
	private JLabel lblInfo2;
	
	public LoginPane() {
		frame = new JFrame();
		lblInfo = new JLabel();
		lblInfo2 = new JLabel();
		lblInfo.setText(AbstractConfig.getLang().get("sot_ac_plsWait")+": ");
		lblInfo2.setText(AbstractConfig.getLang().get("sot_ac_connecting"));
		
		initComps();
		createGUI();
	}

	private void initComps() {
		frame.setAlwaysOnTop(true);
		frame.setUndecorated(true);
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		frame.setContentPane(panel);
		
		lblInfo.setHorizontalAlignment(SwingConstants.CENTER);
		lblInfo2.setHorizontalAlignment(SwingConstants.CENTER);
		
	}

	private void createGUI() {
		GBC gbc = new GBC();
		gbc.setContainer(frame.getContentPane());
		
		gbc.addVStrut(30, 1, 0, 1, 1);
		gbc.addHStrut(20, 0, 0, 1, 5);
		gbc.addHStrut(20, 2, 0, 1, 5);
		gbc.addVStrut(30, 1, 5, 1, 1);
		
		gbc.add(lblInfo, 1, 1, 1, 1);
		// The 250px horizontal strut in the gap row sets a minimum width for the window's content.
		gbc.addHStrut(250, 1, 2, 1, 1);
		gbc.addVStrut(10, 1, 3, 1, 1);
		gbc.add(lblInfo2, 1, 4, 1, 1);
	}
	
	public void setVisible(boolean isVisible) {
		// The frame is re-centered on every call, including when hiding it.
		GUIUtils.center(frame);
		frame.setVisible(isVisible);
	}
	
	

}
