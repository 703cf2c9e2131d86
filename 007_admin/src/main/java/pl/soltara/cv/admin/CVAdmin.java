/*
 * Runs the CV Admin window: it builds an SWT shell with a menu, a tab folder and an info panel,
 * keeps one current Card, and notifies the registered tabs whenever that card is replaced. The
 * SMTP, mail-list and FTP tabs are created and removed on demand through resolveTab. Saving first
 * validates the card, then warns about connection tests that were skipped or failed, and then
 * writes an .mcc file. start() runs the event loop until the shell is disposed and then saves the
 * settings.
 */
package pl.soltara.cv.admin;

import java.awt.SplashScreen;
import java.io.File;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.cv.admin.gui.AdminMenu;
import pl.soltara.cv.admin.gui.BranchComposite;
import pl.soltara.cv.admin.gui.FTPComposite;
import pl.soltara.cv.admin.gui.InfoComposite;
import pl.soltara.cv.admin.gui.LocalBranchComposite;
import pl.soltara.cv.admin.gui.MailComposite;
import pl.soltara.cv.admin.gui.SMTPComposite;
import pl.soltara.cv.admin.gui.SOTComposite;
import pl.soltara.cv.admin.gui.SendComposite;
import pl.soltara.cv.admin.gui.ShopComposite;
import pl.soltara.cv.admin.gui.image.AdminImage;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.CardFactory;
import pl.soltara.cv.card.Login;
import pl.soltara.cv.card.MailInfo;
import pl.soltara.cv.card.old.OldCardFactory;
import pl.soltara.helper.Helper;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.lang.LangPkgManager;
import pl.soltara.utils.version.VersionException;

public class CVAdmin {

	/**
	 * Only the two checked exceptions thrown during construction are turned into an error dialog
	 * followed by exit code 1.
	 */
	public static void main(String[] args)
	{
		String error = null;
		try {
			CVAdmin cvAdmin = new CVAdmin();
			System.err.println("uruchamiam");
			cvAdmin.start();
		}
		catch (LangException e) {
			e.printStackTrace();
			error = "Can't load language files, make sure there are correct ones.";
		} catch (VersionException e) {
			e.printStackTrace();
			error = "Version file missing.";
		}
		if (error != null) {
			MessageBox mb = new MessageBox(new Shell(), SWT.OK | SWT.ICON_ERROR);
			mb.setMessage(error);
			mb.setText("Error");
			mb.open();
			System.exit(1);
		}
	}
	/**
	 * These ids name tabs in resolveTab and showTab, and connection types in test and unsetTest,
	 * where SMTP + 1 equals FTP.
	 */
	public static final int SMTP = 0;
	public static final int FTP = 1;
	public static final int SENDING_OPT = 2;
	public static final int MAIL_LIST = 3;
	private boolean isModified;
	/**
	 * Test states: 0 means not tested, 1 means passed, and -1 is reported by checkCard as a failed
	 * test.
	 */
	private int isFtpTested, isSmtpTested;
	/**
	 * Tabs notified in insertion order on every card change.
	 */
	private LinkedList<CardLoadedListener> listeners;
	private File cardFile;
	private Card card;
	private Helper helper;
	private Display display;
	private Shell shell;
	private CTabFolder tabs;
	private SMTPComposite smtpTab;
	private FTPComposite ftpTab;
	private MailComposite mailTab;
	private SendComposite sendTab;
	private InfoComposite info;
	private SOTComposite sot;
	
	public CVAdmin() throws VersionException, LangException
	{
		listeners = new LinkedList<CardLoadedListener>();
		AdminConfig.init();
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setImage(AdminImage.IMG_ADMIN_ICO);
		shell.setText(AdminConfig.getAppName());
		shell.setMinimumSize(600, -1);
		shell.setLayout(new GridLayout(1, false));
		// Cancels the native close so every close goes through exit(), which can ask to save.
		shell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.doit = false;
				exit();
			}
		});
		new AdminMenu(this, shell);
		tabs = new CTabFolder(shell, SWT.BORDER | SWT.TOP);
		tabs.setSimple(false);
		tabs.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		listeners.add(new BranchComposite(this, tabs));
		listeners.add(new LocalBranchComposite(this, tabs));
		listeners.add(new ShopComposite(this, tabs));
		listeners.add(sendTab = new SendComposite(this, tabs));
		sot = new SOTComposite(this, tabs);
		tabs.pack();
		tabs.setSelection(0);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		info = new InfoComposite(shell, 0);
		info.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// showErr is false, so a missing or broken last card silently falls back to an empty
		// default card.
		loadCard(AdminConfig.getLastCardPath(), false);
		AdminConfig.addListener(new ConfigChangeListener() {
			@Override
			public void configUpdate(boolean langChange) {
				if (langChange) {
					tabs.layout(true, true);
					shell.pack();
				}
			}
		});
	}
	
	/**
	 * An .mcc file becomes the current file. An .inf file is converted from the old format with no
	 * current file, so the next save asks for a name. An existing file with any other extension
	 * changes nothing. A path that is not a file, or any exception, loads the default card, and
	 * the error box appears only when showErr is set.
	 */
	private void loadCard(String path, boolean showErr)
	{
		File f = new File(path);
		boolean loadDefault = false;
		try {
			if (f.isFile()) {
				if (f.getName().endsWith(".mcc")) {
					setCard(CardFactory.loadXMLCard(f));
					cardFile = f;
					setNewCard();
				}
				else if (f.getName().endsWith(".inf")) {
					setCard(CardFactory.convertToXml(OldCardFactory.loadCard(f)));
					cardFile = null;
					shell.setText(AdminConfig.getVersion().getTitle());
				}
			}
			else {
				loadDefault = true;
			}
		}
		catch (Exception e) {
			loadDefault = true;
			e.printStackTrace();
			if (showErr) {
				showErrorBox(AdminConfig.getLangKey("err_loadFile"));
			}
		}
		if (loadDefault) {
			loadDefault();
		}
	}
	
	public void saveCard(File file)
	{
		saveCard(file, false);
	}
	
	/**
	 * cardFile is set before the write, so it changes even if writing fails. The exit flag is only
	 * passed on to saveAs.
	 */
	public void saveCard(File file, boolean exit)
	{
		// Moves focus off the tab widgets before the card is checked.
		shell.forceFocus();
		if (!checkCard()) return;
		if (file == null) {
			if (cardFile == null) {
				saveAs(exit);
				return;
			}
			file = cardFile;
		}
		cardFile = file;
		try {
			CardFactory.saveXMLCard(file, card);
			setNewCard();
		} catch (Exception e) {
			e.printStackTrace();
			showErrorBox(AdminConfig.getLangKey("err_nosave"));
		}
	}
	
	/**
	 * Expects cardFile to be non-null. It also stores the card's global branch in the settings.
	 */
	private void setNewCard()
	{
		isModified = false;
		shell.setText(AdminConfig.getVersion().getTitle() + " - " + cardFile.getAbsolutePath());
		AdminConfig.setLastCardPath(cardFile.getAbsolutePath());
		AdminConfig.setBranch(card.getGlobal());
	}
	
	/**
	 * Two phases. Missing fields are hard errors: an empty alias, an incomplete SMTP login
	 * (password only when auth is required), an empty mail list, or an incomplete FTP login.
	 * Skipped or failed tests are only warnings, and the user may accept them. For example, mail
	 * and FTP are both on, with isSmtpTested 0 and isFtpTested -1: the message lists
	 * err_smtp_nocheck and err_ftp_checkfail on separate lines, followed by dlg_save, and NO
	 * aborts the save.
	 */
	private boolean checkCard()
	{
		String error = "";
		if (card.getAlias().equals("")) {
			error += AdminConfig.getLangKey("err_alias");
		}
		if (card.getSendingOptions().isSendMail()) {
			MailInfo mi = card.getSendingOptions().getMailInfo();
			if ((mi.isReqAuth() && mi.getLogin().getPassword().isEmpty()) || 
					mi.getLogin().getHost().isEmpty() || mi.getLogin().getUser().isEmpty() || 
					mi.getDomain().isEmpty()) {
				error += (error.isEmpty() ? "" : "\n") + AdminConfig.getLangKey("err_smtp_notfull");
			}
			if (mi.getMails().isEmpty()) {
				error += (error.isEmpty() ? "" : "\n") + AdminConfig.getLangKey("dlg_nomail");
			}
		}
		if (card.getSendingOptions().isSendFtp()) {
			Login l = card.getSendingOptions().getFtpInfo().getLogin();
			if (l.getPassword().isEmpty() || l.getHost().isEmpty() || l.getUser().isEmpty()) {
				error += (error.isEmpty() ? "" : "\n") + AdminConfig.getLangKey("err_ftp_nofull");
			}
		}
		if (!error.isEmpty()) {
			showErrorBox(error);
			return false;
		}
		error = "";
		if (card.getSendingOptions().isSendMail()) {
			if (isSmtpTested == 0)
				error += AdminConfig.getLangKey("err_smtp_nocheck");
			else if (isSmtpTested == -1) {
				error += AdminConfig.getLangKey("err_smtp_checkfail");
			}
		}
		if (card.getSendingOptions().isSendFtp()) {
			if (isFtpTested == 0) {
				if (!error.isEmpty()) error += "\n";
				error += AdminConfig.getLangKey("err_ftp_nocheck");
			}
			else if (isFtpTested == -1) {
				if (!error.isEmpty()) error += "\n";
				error += AdminConfig.getLangKey("err_ftp_checkfail");
			}
		}
		if (!error.isEmpty()) {
			error += "\n" + AdminConfig.getLangKey("dlg_save");
			MessageBox mb = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			mb.setMessage(error);
			mb.setText(AdminConfig.getLangKey("dlg_warning"));
			int i = mb.open();
			if (i == SWT.NO) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The dialog runs later through asyncExec, so this returns at once. That is why exit() sees
	 * isModified still set and keeps the shell, and the shell is then disposed here once a
	 * successful save clears the flag.
	 */
	public void saveAs(final boolean exit)
	{
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				FileDialog dialog = new FileDialog(shell, SWT.SAVE);
				dialog.setFilterNames(new String[] {AdminConfig.getLangKey("file_newfltr")});
				dialog.setFilterExtensions(new String[] {"*.mcc"});
				dialog.setFilterPath(AdminConfig.getLastCardFolder());
				dialog.setFileName(card.getAlias() + ".mcc");
				String file = dialog.open();
				if (file != null) {
					AdminConfig.setLastCardFolder(new File(file).getParent());
					saveCard(new File(file));
					if (!isModified && exit) {
						shell.dispose();
					}
				}
			}
		});
	}
	
	public void loadCard()
	{
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterNames(new String[] {AdminConfig.getLangKey("file_newfltr"), AdminConfig.getLangKey("file_fltr")});
		dialog.setFilterExtensions(new String[] {"*.mcc", "*.inf"});
		dialog.setFilterPath(AdminConfig.getLastCardFolder());
		String file = dialog.open();
		if (file != null) {
			loadCard(file, true);
		}
	}
	
	/**
	 * Removing SMTP also disposes the mail tab, so mailTab is null before its own check. An id of
	 * 3 matches no branch in resolveTab.
	 */
	private void setCard(Card card)
	{
		if (smtpTab != null) resolveTab(0, false);
		if (mailTab != null) resolveTab(3, false);
		if (ftpTab != null) resolveTab(1, false);
		this.card = card;
		fireCardReloaded();
	}
	
	/**
	 * Loads the last card on demand, so callers get a card even before the constructor has loaded
	 * one.
	 */
	public Card getCard()
	{
		if (card == null)
			loadCard(AdminConfig.getLastCardPath(), false);
		return card;
	}
	
	/**
	 * An index loop with size() read on each pass, so a listener that adds or removes tabs through
	 * resolveTab does not cause a ConcurrentModificationException.
	 */
	private void fireCardReloaded()
	{
		for (int i = 0; i < listeners.size(); i++) {
			CardLoadedListener l = listeners.get(i);
			l.cardLoaded(card);
		}
	}
	
	/**
	 * Unlike clear(), this fills the branch data from the settings and forgets the current file.
	 */
	public void loadDefault()
	{
		Card card = CardFactory.generateEmptyCard();
		card.setGlobal(AdminConfig.getBranch());
		this.card = card;
		cardFile = null;
		setCard(card);
		if (sot != null) {
			if (sot.getLog() != null) {
				sot.getLog().clear();
			}
		}
	}
	
	/**
	 * Cleanup runs after the shell is disposed. Settings changed during the session, such as the
	 * last card path, are written only here.
	 */
	private void start()
	{
		shell.pack(true);
		shell.setVisible(true);
		if (SplashScreen.getSplashScreen() != null) {
			SplashScreen.getSplashScreen().close();
		}
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		if (helper != null) helper.dispose();
		display.dispose();
		AdminConfig.save();
	}

	public void onInfo()
	{
		info.onInfo();
	}

	/**
	 * The "*" is appended once, and setNewCard rewrites the title without it.
	 */
	public void modify()
	{
		if (!isModified) {
			isModified = true;
			shell.setText(shell.getText() + "*");
		}
	}

	/**
	 * YES saves the card. If the card is still modified afterwards, because validation failed, the
	 * write failed or a Save As dialog is pending, the window stays open. NO discards the changes,
	 * and CANCEL keeps the window.
	 */
	public void exit() 
	{
		shell.forceFocus();
		if (isModified) {
			MessageBox mb = new MessageBox(shell, SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
			mb.setMessage(AdminConfig.getLangKey("dlg_save"));
			mb.setText(AdminConfig.getLangKey("dlg_save_title"));
			int i = mb.open();
			if (i == SWT.YES) {
				saveCard(null, true);
				if (isModified) return;
			}
			else if (i == SWT.CANCEL) {
				return;
			}
		}
		shell.dispose();
	}

	/**
	 * Keeps cardFile, so the next plain save overwrites the previously used file with the emptied
	 * card.
	 */
	public void clear()
	{
		setCard(CardFactory.generateEmptyCard());
		if (sot != null) {
			if (sot.getLog() != null) {
				sot.getLog().clear();
			}
		}
	}

	/**
	 * Reuses a visible help window. A LangException is only printed.
	 */
	public void onHelp()
	{
		if (helper != null && helper.isVisible()) {
			helper.toFront();
		}
		else {
			try {
				helper = new Helper(AdminConfig.getLanguage(), new File("Help"));
				helper.showMan("cv_admin", AdminConfig.getLanguage());
			} catch (LangException e) {
				e.printStackTrace();
			}
		}
	}

	public void openLangManager()
	{
		new LangPkgManager(display, AdminConfig.getLang()).getShell().setImage(shell.getImage());
	}
	
	public void showErrorBox(String error)
	{
		MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK | SWT.ON_TOP);
		mb.setMessage(error);
		mb.setText(AdminConfig.getLangKey("err_error"));
		mb.open();
	}
	
	/**
	 * SMTP creates or removes both the SMTP and the mail-list tabs. Each new tab receives the
	 * current card immediately and is registered for later reloads. Removal expects the tabs to
	 * exist, and any other id is ignored.
	 */
	public void resolveTab(int tab, boolean add)
	{
		if (tab == SMTP) {
			if (add) {
				smtpTab = new SMTPComposite(this, tabs);
				smtpTab.cardLoaded(card);
				listeners.add(smtpTab);
				mailTab = new MailComposite(this, tabs);
				mailTab.cardLoaded(card);
				listeners.add(mailTab);
			}
			else {
				smtpTab.dispose();
				listeners.remove(smtpTab);
				smtpTab = null;
				mailTab.dispose();
				listeners.remove(mailTab);
				mailTab = null;
			}
		}
		else if (tab == FTP) {
			if (add) {
				ftpTab = new FTPComposite(this, tabs);
				ftpTab.cardLoaded(card);
				listeners.add(ftpTab);
			}
			else {
				ftpTab.dispose();
				listeners.remove(ftpTab);
				ftpTab = null;
			}
		}
	}

	/**
	 * The SMTP, FTP and mail tabs must have been added through resolveTab first, or this throws
	 * NullPointerException.
	 */
	public void showTab(int tab)
	{
		if (tab == SMTP) {
			tabs.setSelection(smtpTab.getTabItem());
		}
		else if (tab == FTP) {
			tabs.setSelection(ftpTab.getTabItem());
		}
		else if (tab == SENDING_OPT) {
			tabs.setSelection(sendTab.getTabItem());
		}
		else if (tab == MAIL_LIST) {
			tabs.setSelection(mailTab.getTabItem());
		}
	}
	
	/**
	 * Resetting to 0 makes the next save warn that the connection is untested.
	 */
	public void unsetTest(int type)
	{
		if (type == SMTP + 1) 
			isFtpTested = 0;
		else if (type == SMTP)
			isSmtpTested = 0;
	}
	

	/**
	 * The stored result also drives the tab indicators, which receive true only for a result of 1.
	 */
	public void test(int type)
	{
		if (type == SMTP + 1) {
			isFtpTested = ConnectionTester.testFtpConn(card, this);
			ftpTab.setTest(isFtpTested == 1);
			sendTab.setTest(FTP, isFtpTested == 1);
		}
		else if (type == SMTP) {
			isSmtpTested = ConnectionTester.testSmtpConn(card, this);
			smtpTab.setTest(isSmtpTested == 1);
			sendTab.setTest(SMTP, isSmtpTested == 1);
		}
	}

	public Shell getShell()
	{
		return shell;
	}
}
