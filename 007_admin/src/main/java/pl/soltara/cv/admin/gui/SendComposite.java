/*
 * Builds the mail and FTP sending tab and keeps its check boxes, enable states and the current
 * card's SendingOptions in step. The constructor creates the widgets, wires the listeners, applies
 * the language texts and registers for config changes. cardLoaded then binds a card's options and
 * pushes them into the controls and into the SendTimeComposite. User clicks write the new state
 * back into sendingOpt, ask admin to resolve or show tabs and call admin.modify. Index 0 goes with
 * the mail controls and index 1 with the FTP controls. Test results come back through setTest,
 * which swaps the status icon next to each test button.
 */
package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.admin.CardLoadedListener;
import pl.soltara.cv.admin.gui.image.AdminImage;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.SendingOptions;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 * Layout dla panelu zawierającego wysyłanie, mailing.
 */
public class SendComposite implements CardLoadedListener, ConfigChangeListener 
{
	/**
	 * Admin.
	 */
	private CVAdmin admin;
	
	/**
	 * Opcje wysyłania aktualnie wybranego CV.
	 */
	private SendingOptions sendingOpt;
	
	/**
	 * Composite zawierający opcje czasu.
	 */
	private SendTimeComposite sendTime;
	
	/**
	 * TabItem.
	 */
	private CTabItem tab;
	
	/**
	 * Composite główny zakładki.
	 */
	private Composite comp;
	
	/**
	 * Composite zawierający opcje wysyłania FTP.
	 */
	private Composite ftpComp;
	
	/**
	 * Composite zawierający opcje wysyłania SMTP.
	 */
	private Composite mailComp;
	
	/**
	 * Przycisk wysyłania przez FTP.
	 */
	private Button btnFtp;
	
	/**
	 * Przycisk wysyłania przez  SMTP.
	 */
	private Button btnMail;
	
	/**
	 * Przycisk konfiguracji FTP.
	 */
	private Button btnFtpConfig;
	
	/**
	 * Przycisk konfiguracji SMTP.
	 */
	private Button btnMailConfig;
	
	/**
	 * Przycisk testowania SMTP.
	 */
	private Button btnTestSmtp;
	
	/**
	 * Przycisk testowania FTP.
	 */
	private Button btnTestFtp;
	
	/**
	 * Przycisk listy SMTP.
	 */
	private Button btnMailList;
	
	/**
	 * Etykieta Mailing.
	 */
	private Label lblGlobal;
	
	/**
	 * Etykieta wyniku testu SMTP.
	 */
	private Label lblTestSmtp;
	
	/**
	 * Etykieta wyniku testu FTP.
	 */
	private Label lblTestFtp;
	
	/**
	 * Expand Bar.
	 */
	private ExpandBar bar;
	
	/**
	 * Expand Item FTP.
	 */
	private ExpandItem ftp;
	
	/**
	 * Expand Item Mail.
	 */
	private ExpandItem mail;
	
	
	/**
	 * Tworzy layout panelu.
	 * @param admin admin.
	 * @param tabs Folder tablic.
	 */
	public SendComposite(CVAdmin admin, CTabFolder tabs)  
	{
		// The composite is created before the tab item so that it can be handed to setControl;
		// both share the folder as parent.
		comp = new Composite(tabs, SWT.BORDER);
		this.admin = admin;
		
		tab = new CTabItem(tabs, SWT.NONE);
		tab.setControl(comp);
		
		// Order matters: addListeners and configUpdate use the widgets that createGUI builds.
		// configUpdate(true) fills in every text, since the widgets start without any. Registering
		// with AdminConfig afterwards makes later config changes call configUpdate again.
		createGUI();
		addListeners();
		configUpdate(true);
		AdminConfig.addListener(this);
	}

	/**
	 * Tworzy komponenty.
	 */
	private void createGUI() 
	{
		// Two equal-width columns: the two separators and the title label span both columns. Below
		// them the expand bar takes the left column and the SendTimeComposite the right.
		comp.setLayout(new GridLayout(2, true));
		
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData
			(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
		
		lblGlobal = new Label(comp, SWT.BEGINNING | SWT.CENTER);
		lblGlobal.setLayoutData
			(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
		
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData
			(new GridData(GridData.FILL, GridData.CENTER, true, false, 2, 1));
		
		// Its background is copied from comp so the bar matches the tab around it.
		bar = new ExpandBar(comp, SWT.V_SCROLL);
		bar.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		bar.setBackground(comp.getBackground());
		
		// The two-column grid gives two rows: the FTP checkbox and config button, then the test
		// button and its status label.
		ftpComp = new Composite(bar, SWT.BORDER);
		ftpComp.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		ftpComp.setLayout(new GridLayout(2, false));
		
		btnFtp = new Button(ftpComp, SWT.CHECK);
		btnFtp.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
		
		btnFtpConfig = new Button(ftpComp, SWT.PUSH);
		btnFtpConfig.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
		
		btnTestFtp = new Button(ftpComp, SWT.PUSH);
		btnTestFtp.setLayoutData
			(new GridData(GridData.CENTER, GridData.CENTER, true, true));		
		lblTestFtp = new Label(ftpComp, SWT.NONE);
		lblTestFtp.setLayoutData
			(new GridData(GridData.CENTER, GridData.CENTER, true, true));
		// A question-mark icon marks a connection with no test result until setTest replaces it.
		lblTestFtp.setImage(comp.getDisplay().getSystemImage(SWT.ICON_QUESTION));
		
		ftp = new ExpandItem(bar, SWT.NONE);
		// The item height is set explicitly from the composite's preferred height, computed from
		// the widgets as they are at this point.
		ftp.setHeight(ftpComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		ftp.setControl(ftpComp);
		ftp.setExpanded(true);
		
		mailComp = new Composite(bar, SWT.BORDER);
		mailComp.setLayoutData
			(new GridData(GridData.FILL, GridData.FILL, true, true));
		mailComp.setLayout(new GridLayout(2, false));
		
		// The checkbox spans two rows, so the config and list buttons stack in the right column
		// beside it. The test button and its label then fill the third row.
		btnMail = new Button(mailComp, SWT.CHECK);
		btnMail.setLayoutData
			(new GridData(GridData.FILL, GridData.CENTER, true, true, 1, 2));
		
		btnMailConfig = new Button(mailComp, SWT.PUSH);
		btnMailConfig.setLayoutData
			(new GridData(GridData.FILL, GridData.CENTER, true, true));
		
		btnMailList = new Button(mailComp, SWT.PUSH);
		btnMailList.setLayoutData
			(new GridData(GridData.FILL, GridData.CENTER, true, true));
		
		
		btnTestSmtp = new Button(mailComp, SWT.PUSH);
		btnTestSmtp.setLayoutData
			(new GridData(GridData.CENTER, GridData.CENTER, true, true));
		
		lblTestSmtp = new Label(mailComp, SWT.NONE);
		lblTestSmtp.setLayoutData
			(new GridData(GridData.CENTER, GridData.CENTER, true, true));
		lblTestSmtp.setImage(comp.getDisplay().getSystemImage(SWT.ICON_QUESTION));
		
		mail = new ExpandItem(bar, SWT.NONE);
		mail.setHeight(mailComp.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		mail.setControl(mailComp);
		mail.setExpanded(true);
		
		// Hidden at first; resolveVis shows it once mail or FTP sending is checked.
		sendTime = new SendTimeComposite(admin, comp);
		sendTime.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		sendTime.setVisible(false);
	}


	/**
	 * Dodaje słuchaczy komponentów.
	 */
	private void addListeners() 
	{
		btnMail.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// The new state goes to admin and to sendingOpt. Unchecking also empties the mail
				// list held in the card's mail info, so checking again starts from an empty list.
				admin.resolveTab(0, btnMail.getSelection());
				sendingOpt.setSendMail(btnMail.getSelection());
				if(!btnMail.getSelection())
					sendingOpt.getMailInfo().getMails().clear();
				setMailEnable(btnMail.getSelection());
				resolveVis();
				admin.modify();
			}
		});
		
		btnMailConfig.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				admin.showTab(0);
			}
		});
		
		btnMailList.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				admin.showTab(3);
			}
		});
		
		btnFtp.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Same flow as the mail checkbox, but with index 1: only the config button is
				// toggled and no list is cleared.
				admin.resolveTab(1, btnFtp.getSelection());
				sendingOpt.setSendFtp(btnFtp.getSelection());
				btnFtpConfig.setEnabled(btnFtp.getSelection());
				resolveVis();
				admin.modify();
			}
		});
		
		btnFtpConfig.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				admin.showTab(1);
			}
		});
		
		btnTestSmtp.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Only asks admin to test. The icon changes when setTest is called with type 0;
				// this listener changes no label itself.
				admin.test(0);
			}
		});
		
		btnTestFtp.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				admin.test(1);
			}
		});	
	}
	
	/**
	 * Rozstrzyga testowanie połączenia.
	 * @param type typ połączenia: 0 - SMTP, 1 - FTP.
	 * @param passed czy test przebiegł pomyślnie?.
	 */
	public void setTest(int type, boolean passed)
	{
		// A pass shows AdminImage.IMG_OK and a failure the system error icon. A type other than 0
		// or 1 changes neither label.
		Image img = passed ? AdminImage.IMG_OK : comp.getDisplay().getSystemImage(SWT.ICON_ERROR);
		
		if(type == 0)
		{
			lblTestSmtp.setImage(img);
		}
		else if(type == 1)
		{
			lblTestFtp.setImage(img);
		}
	}
	
	/**
	 * Zmienia widoczność komponentów w zależności od wyboru użytkownika.
	 */
	protected void resolveVis() 
	{
		// Timing options appear when at least one channel is checked, and each test button is
		// enabled only while its own channel is checked. Example: with mail off and FTP on, the
		// timing panel shows, the SMTP test is disabled and the FTP test enabled.
		sendTime.setVisible(btnMail.getSelection() || btnFtp.getSelection());
		btnTestSmtp.setEnabled(btnMail.getSelection());
		btnTestFtp.setEnabled(btnFtp.getSelection());
	}

	public void cardLoaded(Card card) 
	{
		// Binds the card's options. The listeners in addListeners write into this object, so they
		// rely on cardLoaded having run at least once.
		sendingOpt = card.getSendingOptions();
		// admin.resolveTab is called here only for an enabled channel, so a disabled one leaves
		// admin untouched. The checkbox listeners, by contrast, also pass false.
		if(sendingOpt.isSendMail())
		{
			admin.resolveTab(0, true);
		}
		btnMail.setSelection(sendingOpt.isSendMail());
		setMailEnable(sendingOpt.isSendMail());
		
		if(sendingOpt.isSendFtp())
		{
			admin.resolveTab(1, true);
		}		
		btnFtp.setSelection(sendingOpt.isSendFtp());
		btnFtpConfig.setEnabled(sendingOpt.isSendFtp());
		// resolveVis reads both check boxes, so it runs after they are set. The timing panel
		// receives the same options object last.
		resolveVis();
		sendTime.setSendingOpt(sendingOpt);
	}

	/**
	 * Włącza lub wyłącza przyciski konfiguracji i listy mailingowej.
	 * @param isEnable czy przyciski mają być aktywne.
	 */
	private void setMailEnable(boolean isEnable) 
	{
		// Covers only the config and list buttons; the SMTP test button is handled by resolveVis.
		btnMailConfig.setEnabled(isEnable);
		btnMailList.setEnabled(isEnable);		
	}

	public void configUpdate(boolean langChange) 
	{
		// Texts are reloaded only on a language change. Both inner composites are laid out again
		// in every case so their widgets are resized to the current texts.
		if(langChange)
		{
			tab.setText(AdminConfig.getLangKey("tab_mail"));
			lblGlobal.setText(AdminConfig.getLangKey("mail_title"));
			ftp.setText(AdminConfig.getLangKey("ftp_title"));
			btnFtp.setText(AdminConfig.getLangKey("ftp_send"));
			btnFtpConfig.setText(AdminConfig.getLangKey("tab_ftp"));
			btnTestFtp.setText(AdminConfig.getLangKey("ftp_test"));
			mail.setText(AdminConfig.getLangKey("mail_conf"));
			btnMail.setText(AdminConfig.getLangKey("mail_send"));
			btnMailConfig.setText(AdminConfig.getLangKey("tab_srvr"));
			btnMailList.setText(AdminConfig.getLangKey("tab_maillist"));
			btnTestSmtp.setText(AdminConfig.getLangKey("srv_test"));
		}
		ftpComp.layout();
		mailComp.layout();
	}
	
	public CTabItem getTabItem()
	{
		// Returns the tab item created in the constructor, whose control is comp.
		return tab;
	}
	
}
