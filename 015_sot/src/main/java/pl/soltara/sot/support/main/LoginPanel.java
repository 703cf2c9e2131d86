/*
 * Shows two prefilled text fields, user name then password, side by side in a flow layout panel.
 */
package pl.soltara.sot.support.main;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoginPanel extends JPanel{
	
	private static final long serialVersionUID = 1L;
	private JTextField userName = new JTextField("ja");
	private JTextField password = new JTextField("haslo");
	
	public LoginPanel(){
		
		setLayout(new FlowLayout());
		add(userName);
		add(password);
		
	}
	
}
