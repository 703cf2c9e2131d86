/*
 * Drives one panel that swaps between three views of a remote service: a registration notice when
 * the serial check fails, a description with a start button when it passes, and a chat view with
 * an end button once connected. Button clicks and typed chat lines go out through the
 * MeConfigRemote passed in, while incoming messages are appended to the shared ChatPanel. Each
 * view clears the panel and rebuilds it. Language changes are pushed into whichever labels have
 * been created so far.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.sot.gui.ChatPanel;
import pl.soltara.sot.gui.Msg;
import pl.soltara.sot.net.messages.NetStringMessage;
import pl.soltara.utils.GBC;
import pl.soltara.utils.JMultilineLabel;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;

public class ControlPanel implements ConfigChangeListener {
	
	private JPanel panel = new JPanel(new GridBagLayout());
	
	private JLabel chatLbl;
	private JButton btnConnect;
	private JButton btnEnd;
	private JMultilineLabel taRegister;
	private JMultilineLabel taDesc;
	private ChatPanel chat = new ChatPanel(200, false);
	private MeConfigRemote meConfigRemote;
	
	public ControlPanel(MeConfigRemote meConfigRemote) {
		this.meConfigRemote = meConfigRemote;
		
		// The first view is only scheduled on the event thread, so when configUpdate runs right
		// after, its labels may still be null; the null checks there cover this.
		createConnectGUI();
		UAppConfig.addListener(this);
		configUpdate(true);
	}
	
	public void createConnectGUI() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(UAppConfig.checkSerial())
					createRegisteredGUI();
				else
					createNotRegisteredGUI();
			}
		});
	
	}
	
	private void createRegisteredGUI() {
		taDesc = new JMultilineLabel();
		taDesc.setJustified(true);
		taDesc.setMaxWidth(200);
		taDesc.setText(AbstractConfig.getLang().get("sot_ac_logmakerDesc"));
		
		btnConnect = new JButton(AbstractConfig.getLang().get("sot_ac_startService"));
		btnConnect.setPreferredSize(new Dimension(150, 40));
		btnConnect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				meConfigRemote.onConnect();
			}
		});
		
		// The same panel hosts every view, so it is emptied first; otherwise the previous view's
		// components would stay alongside the new ones.
		panel.removeAll();
		panel.repaint();
		GBC gbc = new GBC(panel);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.addVStrut(30, 1, 0, 1, 1);
		gbc.add(taDesc, 1, 1, 1, 1);
		gbc.addVStrut(30, 1, 1, 2, 1);
		gbc.add(btnConnect, 1, 3, 1, 1);
		gbc.addVGlue(1, 4, 1, 1);
		gbc.addVStrut(10, 1, 5, 1, 1);
		gbc.addHStrut(10, 2, 5, 1, 1);
	}

	private void createNotRegisteredGUI() {
		panel.removeAll();
		panel.repaint();
		GBC gbc = new GBC(panel);
		
		taRegister = new JMultilineLabel();
		taRegister.setMaxWidth(200);
		taRegister.setText(AbstractConfig.getLang().get("remote_register"));
		
		gbc.addHStrut(5, 0, 1, 1, 1);
		gbc.addHStrut(5, 2, 1, 1, 1);
		gbc.addVGlue(1, 0, 1, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.add(taRegister, 1, 1, 1, 1);
		gbc.addVGlue(1, 2, 1, 1);
	}
	
	public void createConnectedGUI() {
		panel.removeAll();
		panel.repaint();
		
		btnEnd = new JButton(AbstractConfig.getLang().get("sot_ac_endService"));
		btnEnd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				meConfigRemote.onLogout();
			}
		});

		final JTextArea txtArea = new JTextArea();
		txtArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter sends and Shift+Enter inserts a line break by hand; consuming the plain
				// Enter event stops the text area from also adding its own newline, even when the
				// trimmed text was empty and nothing was sent.
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					if(e.isShiftDown())
						txtArea.append("\n");
					else {
						String txt = txtArea.getText().trim();
						if(txt.length() > 0) {
							// The line goes to the remote side as a type 2 string message and is
							// echoed locally with the client label in front, so "hello" shows as
							// the client label, " : ", then "hello".
							byte type = 2;
							meConfigRemote.parentReport(new NetStringMessage(type , txt));
							addMsg(type, AbstractConfig.getLang().get("sot_ac_client")+" : "+txt);
							txtArea.setText("");
						}
						e.consume();
					}
				}
			}
		});
		txtArea.setColumns(20);
		txtArea.setRows(3);
		txtArea.setLineWrap(true);
		txtArea.setWrapStyleWord(true);
		
		chatLbl = new JLabel(AbstractConfig.getLang().get("sot_ac_chat"));
		
		GBC gbc = new GBC(panel);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.add(chatLbl, 0, 0, 1, 1);
		gbc.addVStrut(10, 0, 3, 1, 1);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.add(chat.getChat(), 0, 2, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.addVStrut(10, 0, 3, 1, 1);
		gbc.add(txtArea, 0, 4, 1, 1);
		gbc.addVStrut(10, 0, 5, 1, 1);
		gbc.add(btnEnd, 0, 6, 1, 1);
		gbc.addVStrut(10, 0, 7, 1, 1);
	}
	
	public Component getPanel() {
		return panel;
	}
	
	@Override
	public void configUpdate(boolean langChange) {
		// Only language changes are handled; each text is re-read from the current language table.
		if(langChange) {
			if(taDesc != null)
				taDesc.setText(AbstractConfig.getLang().get("sot_ac_logmakerDesc"));
			if(chatLbl != null)
				chatLbl.setText(AbstractConfig.getLang().get("sot_ac_chat"));
			if(btnConnect != null)
				btnConnect.setText(AbstractConfig.getLang().get("sot_ac_startService"));
			if(btnEnd != null)
				btnEnd.setText(AbstractConfig.getLang().get("sot_ac_endService"));
			if(taRegister != null)
				taRegister.setText(AbstractConfig.getLang().get("remote_register"));
		}
	}
	
	/**
	 * Used for the local echo of sent lines; the text goes to the chat as given, without the
	 * service prefix that addMsg(Msg) adds.
	 */
	public void addMsg(byte type, String msg) {
		chat.addMsg(new Msg(0, type, msg));
	}
	
	/**
	 * Changes the passed Msg in place: type 0 messages get the service label and " : " put in
	 * front, others keep their text, and the same object is then added to the chat.
	 */
	public void addMsg(Msg msg) {
		String txt = "";
		if(msg.getType() == 0)
			txt += AbstractConfig.getLang().get("sot_ac_service") + " : ";
		txt += msg.getMsg();
		msg.setMsg(txt);
		chat.addMsg(msg);
	}

	public void clearChat() {
		chat.clear();
	}

}
