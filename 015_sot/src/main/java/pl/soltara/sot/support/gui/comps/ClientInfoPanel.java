/*
 * Shows one client's details as a bordered card in the client list: a Connect button on the left,
 * the name across the top, then address and telephone beside comment and email. Construction runs
 * in a fixed order: components and the button listener, then layout, then the client's values,
 * then the localized captions. Pressing Connect hands the held ClientInfo to the supervisor, which
 * hides the list and records and requests that client's database ID. Cards compare equal by
 * database ID alone, so a freshly built card for the same client can stand for one already shown,
 * as the supervisor does when removing a client.
 */
package pl.soltara.sot.support.gui.comps;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import pl.soltara.sot.support.gui.ServiceGUISupervisor;
import pl.soltara.sot.support.utils.ClientInfo;
import pl.soltara.utils.GBC;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.lang.Lang;

public class ClientInfoPanel {

	private JPanel container;
	private ServiceGUISupervisor supervisor;

	private JButton btnConnect = new JButton("Connect");
	
	private JLabel lblShopName = new JLabel();
	private JLabel lblShopAddr = new JLabel();
	private JLabel lblShopTel = new JLabel();
	private JLabel lblShopEmail = new JLabel();
	private JLabel lblShopComment = new JLabel();
	
	private JLabel lblShopNameDsc = new JLabel();
	/**
	 * Both description areas are 3 rows by 15 columns and read-only, for multi-line address and
	 * comment text.
	 */
	private JTextArea txtShopAddrDsc = new JTextArea(3, 15);
	private JTextArea txtShopCommentDsc = new JTextArea(3, 15);
	
	private JLabel lblShopTelDsc = new JLabel();
	private JLabel lblShopEmailDsc = new JLabel();
	
	private ClientInfo client;
	
	public ClientInfoPanel(ServiceGUISupervisor supervisor, ClientInfo client){
		
		this.supervisor = supervisor;
		this.client = client;

		initComps();
		createContainer();
		updateDetails();
		reloadLang();
	}
	
	private void initComps(){
		
		container = new JPanel(new GridBagLayout());
		Border border = BorderFactory.createEtchedBorder();
		container.setBorder(border);
		
		txtShopAddrDsc.setEditable(false);
		txtShopCommentDsc.setEditable(false);
		
		btnConnect.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e){
				
				// The card always connects the ClientInfo given at construction; there is no
				// setter to point it at another client.
				supervisor.onClientConnect(client);
			}
		});
	}
	
	private void createContainer(){
		
		GBC gbc = new GBC(container);
		
		gbc.addHStrut(10, 0, 0, 1, 3);
		
		gbc.anchor = GridBagConstraints.CENTER;
		
		gbc.add(btnConnect, 1, 0, 1, 3);
		gbc.addHStrut(10, 2, 0, 1, 3);
				
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// weightx is set before the name row and stays 1.0 for both detail panels, so they share
		// the extra width; it goes back to 0 only for the trailing struts, which keeps those
		// fixed.
		gbc.weightx = 1.0;
		
		gbc.add(createNamePanel(),3, 0, 4, 1);
		gbc.addVStrut(10, 3, 1, 4, 1);
		
		gbc.fill = GridBagConstraints.BOTH;
		// Only the two detail panels get vertical weight and fill in both directions, so they take
		// up any extra height of the card.
		gbc.weighty = 1.0;
		
		gbc.add(createInfoPanel(), 4, 2, 1, 1);
		gbc.add(createServicePanel(), 6, 2, 1, 1);
		
		gbc.weightx = 0.0;
		
		gbc.addHStrut(10, 5, 2, 1, 1);
		gbc.addHStrut(10, 7, 2, 1, 1);
	}
	
	private Component createNamePanel(){
		
		Container c = GBC.container();
		GBC gbc = new GBC(c);
		
		gbc.addRight(lblShopName);
		gbc.addHStrutRight(10);
		gbc.addRight(lblShopNameDsc);

		return c;
	}
	
	private Component createServicePanel(){

		Container c = GBC.container();
		GBC gbc = new GBC(c);

		gbc.addVStrutUnder(5);

		// NORTH keeps the caption at the top of its row next to the three-line text area instead
		// of centred on it; gridx = 0 starts the row at the first column.
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = 0;
		
		gbc.addUnder(lblShopComment);
		gbc.addHStrutRight(10);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		
		gbc.addRight(new JScrollPane(txtShopCommentDsc));

		// Fill and weight go back to none and zero so the email row below does not stretch like
		// the text area.
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.addVStrutUnder(5);
		gbc.gridx = 0;
		
		gbc.anchor = GridBagConstraints.WEST;
		
		gbc.addUnder(lblShopEmail);
		gbc.addHStrutRight(10);
		
		gbc.anchor = GridBagConstraints.CENTER;
		
		gbc.addRight(lblShopEmailDsc);
		
		gbc.addVStrutUnder(5);
		
		return c;
	}
	
	private Component createInfoPanel(){
		
		Container c = GBC.container();
		GBC gbc = new GBC(c);

		gbc.addVStrutUnder(5);

		// Same layout as the service panel, with address in place of comment and telephone in
		// place of email.
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridx = 0;
		
		gbc.addUnder(lblShopAddr);
		gbc.addHStrutRight(10);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		
		gbc.addRight(new JScrollPane(txtShopAddrDsc));

		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.addVStrutUnder(5);
		gbc.gridx = 0;
		
		gbc.anchor = GridBagConstraints.WEST;
		
		gbc.addUnder(lblShopTel);
		gbc.addHStrutRight(10);
		
		gbc.anchor = GridBagConstraints.CENTER;
		
		gbc.addRight(lblShopTelDsc);
		
		gbc.addVStrutUnder(5);
		
		return c;
	}
	
	public void reloadLang(){
		
		Lang lang = AbstractConfig.getLang();
		
		// Only captions are localized, each with a colon appended; the values set by updateDetails
		// and the Connect button text stay as they are.
		lblShopAddr.setText(lang.get("cip_shop_addr") + ":");
		lblShopName.setText(lang.get("cip_shop_name") + ":");
		lblShopTel.setText(lang.get("cip_shop_tel") + ":");
		lblShopEmail.setText(lang.get("cip_shop_email") + ":");
		lblShopComment.setText(lang.get("cip_shop_comment") + ":");
	}
	
	public void updateDetails(){
		
		txtShopCommentDsc.setText(client.getComment());
		txtShopAddrDsc.setText(client.getShopAddr());
		lblShopNameDsc.setText(client.getName());
		lblShopTelDsc.setText(client.getTel());
		lblShopEmailDsc.setText(client.getEmail());
		// Connect is enabled only when getSubscr returns true, so a card can show a client that
		// cannot be connected.
		btnConnect.setEnabled(client.getSubscr());
	}
	
	public Component getContainer(){
		
		return container;
	}

	public String getDbID(){
		
		return client.getDbID();
	}
	
	/**
	 * Equality rests on getDbID alone and ignores every other detail, so two cards for the same ID
	 * match even if their shown data differ.
	 */
	public boolean equals(Object obj){
		
		if(obj instanceof ClientInfoPanel){

			ClientInfoPanel other = (ClientInfoPanel)obj;
			return other.getDbID().equals(getDbID());
		}
		return false;
	}
}
