package pl.soltara.cv.admin.gui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.admin.CardLoadedListener;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.Mail;
import pl.soltara.cv.card.SendingOptions;
import pl.soltara.utils.RegexPatterns;
import pl.soltara.utils.config.ConfigChangeListener;

public class MailComposite implements CardLoadedListener, ConfigChangeListener {
	
	private CVAdmin admin;
	private CTabItem tab;
	
	private Composite comp;
	private Composite cl;
	private Label lblGlobal;
	private Pattern p = RegexPatterns.get(RegexPatterns.PATTERN_EMAIL_ID);
	private SendingOptions sendingOpt;
	
	private Group grpMail;
	private Text txtMail;
	private Text txtDescr;
	private List listMails;
	private Button btnAdd;
	private Button btnRem;
	private Button btnSendingOpt;
	private Button btnMod;
	
	public MailComposite(CVAdmin admin, CTabFolder tabs) {
		comp = new Composite(tabs, SWT.BORDER);
		this.admin = admin;
		tab = new CTabItem(tabs, SWT.NONE);
		tab.setControl(comp);
		createGUI();
		addListeners();
		configUpdate(true);
		AdminConfig.addListener(this);
	}

	private void createGUI() {
		comp.setLayout(new GridLayout());
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		lblGlobal = new Label(comp, SWT.BOLD | SWT.CENTER);
		lblGlobal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		cl = new Composite(comp, SWT.NONE);
		cl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		cl.setLayout(new GridLayout());
		
		grpMail = new Group(cl, SWT.NONE);
		grpMail.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		grpMail.setLayout(new GridLayout());
		txtMail = new Text(grpMail, SWT.BORDER | SWT.SINGLE);
		txtMail.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite c = new Composite(cl, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		c.setLayout(new GridLayout(3, true));

		listMails = new List(c, SWT.BORDER | SWT.V_SCROLL);
		listMails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3));
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);
		btnAdd = new Button(c, SWT.PUSH);
		btnAdd.setLayoutData(gd);
		btnMod = new Button(c, SWT.PUSH);
		btnMod.setLayoutData(gd);
		btnRem = new Button(c, SWT.PUSH);
		btnRem.setLayoutData(gd);
		//another options
		btnSendingOpt = new Button(cl, SWT.PUSH);
		btnSendingOpt.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		GridData gdata = new GridData(SWT.FILL, SWT.CENTER, false, true);
		gdata.widthHint = 250;
		txtDescr = new Text(comp, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		txtDescr.setLayoutData(gdata);
	}

	private void addListeners() {
		btnSendingOpt.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				admin.showTab(2);
			}
		});
		txtMail.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				Matcher m = p.matcher(txtMail.getText());
				if(txtMail.getText().isEmpty() || m.matches()) {
					txtMail.setBackground(txtMail.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				} else {
					txtMail.setBackground(txtMail.getDisplay().getSystemColor(SWT.COLOR_RED));
				}
			}
		});
		btnAdd.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String s = txtMail.getText();
				Matcher m = p.matcher(s);
				if(m.matches()) {
					for(String mail : listMails.getItems()) {
						if(mail.equals(s))
							return;
					}
					addMail(s, listMails.getItemCount());
				} else {
					btnAdd.getDisplay().beep();
				}
			}
		});
		btnMod.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				int i = listMails.getSelectionIndex();
				if(i>=0) {
					String s = txtMail.getText();
					Matcher m = p.matcher(s);
					if(m.matches()) {
						for(int j=0; j<listMails.getItemCount(); j++) {
							if(j != i && listMails.getItem(j).equals(s)) {
								btnAdd.getDisplay().beep();
								return;
							}
						}
						listMails.setItem(i, s);
						sendingOpt.getMailInfo().getMails().get(i).setMailAddr(s);
						admin.modify();
						if(i<listMails.getItemCount())
							listMails.setSelection(i);
					} else {
						btnAdd.getDisplay().beep();
					}					
				}
			}
		});
		
		listMails.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				int i = listMails.getSelectionIndex();
				if(i >= 0) {
					txtMail.setText(listMails.getItem(i));
					btnMod.setEnabled(true);
					btnRem.setEnabled(true);
					loadMail(sendingOpt.getMailInfo().getMails().get(i));
				}
			}});
		
		btnRem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if(listMails.getSelectionCount()>0) {
					sendingOpt.getMailInfo().getMails().remove(listMails.getSelectionIndex());
					listMails.remove(listMails.getSelectionIndex());
				}
				if(listMails.getSelectionCount()==0) {
					btnRem.setEnabled(false);
					btnMod.setEnabled(false);
				}
				admin.modify();
			}});
	}
	
	// inserts the address at the given position of the list
	protected void addMail(String s, int itemCount) {
		Mail mail = new Mail();
		mail.setMailAddr(s);
		mail.setSendLogs(true);
		mail.getAlarms().clear();
		listMails.add(s, itemCount);
		sendingOpt.getMailInfo().getMails().add(itemCount, mail);
		admin.modify();
	}

	public void cardLoaded(Card card) {
		listMails.removeAll();
		sendingOpt = card.getSendingOptions();
		for(Mail mail : sendingOpt.getMailInfo().getMails()) {
			listMails.add(mail.getMailAddr());
		}
	}

	public void configUpdate(boolean langChange) {
		if(langChange) {
			lblGlobal.setText(AdminConfig.getLangKey("mail_conf"));
			tab.setText(AdminConfig.getLangKey("tab_maillist"));
			btnSendingOpt.setText(AdminConfig.getLangKey("tab_mail"));
			grpMail.setText(AdminConfig.getLangKey("mail_addmail"));
			btnAdd.setText(AdminConfig.getLangKey("btn_add"));
			btnMod.setText(AdminConfig.getLangKey("btn_mod"));
			btnRem.setText(AdminConfig.getLangKey("btn_rem"));
			txtDescr.setText(AdminConfig.getLangKey("mail_descr"));
		}
	}

	public CTabItem getTabItem() {
		return tab;
	}
	
	public void dispose() {
		comp.dispose();
		tab.dispose();
		AdminConfig.removeListener(this);
	}
	
	private void loadMail(Mail mail) {
		txtMail.setText(mail.getMailAddr());
	}
}
