/*
 * Chat panel with a title, a chat log, a message box and an end-service button. The message box
 * stays disabled until setSupport provides the sender. Pressing Enter sends the trimmed text as a
 * type-2 message and echoes it locally. Incoming messages shown through addMsg are also passed on
 * to the sender unless their type is 1.
 */
package pl.soltara.sot.client.gui.comps;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import pl.soltara.commons.app.MessagesProvider;
import pl.soltara.sot.net.messages.MessageSender;
import pl.soltara.sot.net.messages.NetStringMessage;

public class ServiceComposite extends Composite {
	
	private Label label;
	private ChatComp chat;
	private Text msgBox;
	private Button btnLogout;
	private MessageSender support;
	private MessagesProvider lang;

	public ServiceComposite(MessagesProvider provider, Composite parent) {
		super(parent, SWT.BORDER);
		this.lang = provider;
		GridLayout layout = new GridLayout(1, true);
		setLayout(layout);
		
		label = new Label(this, SWT.NONE);
		label.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
		label.setText(lang.get("sot_ac_chat"));
		
		chat = new ChatComp(this);
		chat.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		msgBox = new Text(this, SWT.BORDER | SWT.WRAP);
		msgBox.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 0, 3 * 5));
		msgBox.setEnabled(false);
		msgBox.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Empty or blank input is not sent, but the box is still cleared. Setting doit to
				// false stops the Enter key from inserting a line break.
				if(e.character == SWT.CR) {
					String txt = msgBox.getText().trim();
					if(txt.length() > 0) {
						support.put(new NetStringMessage((byte) 2, txt), true);
						addMsg(lang.get("sot_ac_client") + " : " + txt); 
					}
					msgBox.setText("");
					e.doit = false;
				}
			}
		});
		



		
		btnLogout = new Button(this, SWT.PUSH);
		btnLogout.setText(lang.get("sot_ac_endService"));
		btnLogout.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		btnLogout.addListener(SWT.Selection, new Listener() {
		
			@Override
			public void handleEvent(Event event) {
			}
		});
		pack();
	}
	
	public void addMsg(NetStringMessage netMsg) {
		
              String msg = "";
              // Type 0 messages are prefixed with the service label; other types show the bare
              // text.
              if(netMsg.getMessageType() == 0) msg += lang.get("sot_ac_service") + " : ";
              msg += netMsg.getMessage();
              chat.createMsg(netMsg.getMessageType(), msg);


              // Forwarding happens only once a sender is set, and type 1 messages are never passed
              // back.
              if(support != null) {
                if(netMsg.getMessageType() != 1) {
                  support.put(netMsg, true);
                }
              }
	}
	
	public void addMsg(String report) {
	  // Local reports use type 3, which keeps the default text colour because ChatComp only
	  // recolours type 2.
	  chat.createMsg((byte) 3, report);
	}
	

	public void clear() {
	  chat.clear();
	}

	public void setSupport(MessageSender support) {
		this.support = support;
		// Input becomes possible only now, so the Enter handler always has a sender to use.
		msgBox.setEnabled(true);
	}




}
