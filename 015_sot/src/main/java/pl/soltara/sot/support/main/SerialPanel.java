/*
 * Wraps the panel produced by SerialPanelSWING, which receives a key and this class's OK button,
 * and centres that panel at its preferred size in a grid bag layout.
 */
package pl.soltara.sot.support.main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import pl.soltara.uberserial.SerialPanelSWING;

public class SerialPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	JButton buttonOk = new javax.swing.JButton("OK");
	SerialPanelSWING serialPanel;
	
	public SerialPanel(){
		
		String key="";
		
		serialPanel = new SerialPanelSWING(key, buttonOk);
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		add(serialPanel.getPanel(), c);
	}
}
