package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.admin.CardLoadedListener;
import pl.soltara.cv.admin.gui.image.AdminImage;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.MailInfo;
import pl.soltara.utils.config.ConfigChangeListener;

public class SMTPComposite implements CardLoadedListener, ConfigChangeListener {

	private CVAdmin admin;
	private CTabItem tab;
	private MailInfo mail;
	
	private Composite comp;
	private Group grpUser;
	private Label lblGlobal;
	private Label lblFtpServ;
	private Label lblUser;
	private Label lblPass;
	private Label lblTest;
	private Label lblDomain;
	private Text txtSmtpServ;
	private Text txtDescr;
	private Text txtUser;
	private Text txtPass;
	private Text txtDomain;
	private Button btnTest;
	private Button btnSendingOpt;
	private Button btnAuth;
	
	public SMTPComposite(CVAdmin admin, CTabFolder tabs) {
		comp = new Composite(tabs, SWT.BORDER);
		this.admin = admin;
		tab = new CTabItem(tabs, SWT.NONE);
		tab.setControl(comp);
		createGUI();
		addListeners();
		configUpdate(true);
		AdminConfig.addListener(this);
	}

	public void dispose() {
		comp.dispose();
		tab.dispose();
		AdminConfig.removeListener(this);
	}
	
	private void createGUI() {
		comp.setLayout(new GridLayout(2, true));
		
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		lblGlobal = new Label(comp, SWT.BOLD | SWT.CENTER);
		lblGlobal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Composite c = new Composite(comp, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		lblFtpServ = new Label(c, SWT.NONE);
		lblFtpServ.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
		txtSmtpServ = new Text(c, SWT.BORDER | SWT.SINGLE);
		txtSmtpServ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		grpUser = new Group(c, SWT.NONE);
		grpUser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		grpUser.setLayout(new GridLayout(3, false));
		lblUser = new Label(grpUser, SWT.CENTER);
		lblUser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		lblDomain = new Label(grpUser, SWT.CENTER);
		lblDomain.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		txtUser = new Text(grpUser, SWT.BORDER | SWT.SINGLE);
		Label label1 = new Label(grpUser, SWT.NONE);
		label1.setText("@");
		txtDomain = new Text(grpUser, SWT.BORDER | SWT.SINGLE);
		txtDomain.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnAuth = new Button(grpUser, SWT.CHECK);
		btnAuth.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		lblPass = new Label(grpUser, SWT.RIGHT);
		txtPass = new Text(grpUser, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		txtPass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		btnTest = new Button(c, SWT.PUSH);
		btnTest.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
		lblTest = new Label(c, SWT.NONE);
		lblTest.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
		lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
		btnSendingOpt = new Button(c, SWT.PUSH);
		btnSendingOpt.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1));

		txtDescr = new Text(comp, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, true);
		gd.widthHint = 250;
		txtDescr.setLayoutData(gd);
	}

	private void addListeners() {
		btnSendingOpt.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				admin.showTab(2);
			}
		});
		txtSmtpServ.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if(!mail.getLogin().getHost().equals(txtSmtpServ.getText())) {
					mail.getLogin().setHost(txtSmtpServ.getText());
					lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
					admin.unsetTest(0);
					admin.modify();
				}
			}
		});
		txtUser.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if(!mail.getLogin().getUser().equals(txtUser.getText())) {
					mail.getLogin().setUser(txtUser.getText());
					lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
					admin.unsetTest(0);
					admin.modify();
				}
			}
		});
		txtPass.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if(!mail.getLogin().getPassword().equals(txtPass.getText())) {
					mail.getLogin().setPassword(txtPass.getText());
					lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
					admin.unsetTest(0);
					admin.modify();
				}
			}
		});
		txtDomain.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if(!mail.getDomain().equals(txtDomain.getText())) {
					mail.setDomain(txtDomain.getText());
					lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
					admin.unsetTest(0);
					admin.modify();
				}
			}
		});
		btnAuth.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				txtPass.setEnabled(btnAuth.getSelection());
				mail.setReqAuth(btnAuth.getSelection());
				lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
				admin.unsetTest(0);
				admin.modify();
			}
		});
		btnTest.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				admin.test(0);
			}
		});

	}

	public void cardLoaded(Card card) {
		mail = card.getSendingOptions().getMailInfo();
		txtSmtpServ.setText(mail.getLogin().getHost());
		txtUser.setText(mail.getLogin().getUser());
		txtPass.setText(mail.getLogin().getPassword());
		btnAuth.setSelection(mail.isReqAuth());
		txtPass.setEnabled(btnAuth.getSelection());
		txtDomain.setText(mail.getDomain());
	}

	public void configUpdate(boolean langChange) {
		if(langChange) {
			tab.setText(AdminConfig.getLangKey("tab_srvr"));
			grpUser.setText(AdminConfig.getLangKey("srv_user"));
			txtDescr.setText(AdminConfig.getLangKey("srv_descr"));
			lblGlobal.setText(AdminConfig.getLangKey("srv_title"));
			lblFtpServ.setText(AdminConfig.getLangKey("srv_adr"));
			lblUser.setText(AdminConfig.getLangKey("ftp_login"));
			lblDomain.setText(AdminConfig.getLangKey("srv_domain"));
			lblPass.setText(AdminConfig.getLangKey("srv_pass"));
			btnTest.setText(AdminConfig.getLangKey("srv_test"));
			btnSendingOpt.setText(AdminConfig.getLangKey("tab_mail"));
			btnAuth.setText(AdminConfig.getLangKey("srv_auth"));
			comp.layout(true);
		}
	}

	public CTabItem getTabItem() {
		return tab;
	}
	
	public void setTest(boolean ok) {
		lblTest.setImage(ok?AdminImage.IMG_OK:Display.getDefault().getSystemImage(SWT.ICON_ERROR));
	}

}
