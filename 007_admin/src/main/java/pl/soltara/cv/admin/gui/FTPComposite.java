/*
 * Builds a tab in the given tab folder with fields for an FTP host, user, password and remote
 * location, and edits the card's FTP settings through them. cardLoaded keeps the card's FtpInfo
 * and fills the fields from it. Each field's focus-out handler writes a changed value back, resets
 * the test icon to a question mark, calls admin.unsetTest(1) and marks the card modified. The test
 * button asks admin to run test 1, and setTest shows the result icon. All captions come from
 * AdminConfig language keys through configUpdate, which stays registered from construction until
 * dispose.
 */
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
import pl.soltara.cv.card.FtpInfo;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 * Kompozyt do edycji danych FTP wysyłki
 * 
 */
public class FTPComposite implements CardLoadedListener, ConfigChangeListener {
    private CVAdmin admin;
    /**
     * FtpInfo taken from the loaded card; null until cardLoaded runs, so every focus-out handler
     * checks it before writing.
     */
    private FtpInfo ftp;
    private CTabItem tab;
    private Composite comp;
    private Group grpUser;
    private Label lblGlobal, lblFtpServ, lblUser, lblPass, lblLoc, lblTest;
    private Text txtDescr, txtFtpServ, txtUser, txtPass, txtLoc;
    private Button btnTest, btnSendingOpt;

    /**
     * Konstruktor
     * @param admin
     * @param tabs
     */
    public FTPComposite(final CVAdmin admin, final CTabFolder tabs) {
        comp = new Composite(tabs, SWT.BORDER);
        this.admin = admin;

        tab = new CTabItem(tabs, SWT.NONE);
        tab.setControl(comp);
        createGUI();
        addListeners();
        // Runs after createGUI because it sets captions on widgets that must already exist.
        configUpdate(true);
        AdminConfig.addListener(this);
    }

    /**
     * Dispose of all the resources used by this class instance
     */
    public void dispose() {
        comp.dispose();
        tab.dispose();
        // Unregistering stops later language changes from calling configUpdate, which would call
        // setText on disposed widgets and make SWT throw.
        AdminConfig.removeListener(this);
    }

    /**
     * Tworzy interface
     */
    private void createGUI() {
        // Two equal-width columns: the separator and title rows span both, then the form composite
        // c fills the left column and txtDescr the right one.
        comp.setLayout(new GridLayout(2, true));
        new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        lblGlobal = new Label(comp, SWT.CENTER | SWT.BEGINNING);
        lblGlobal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        Composite c = new Composite(comp, SWT.NONE);
        // Every row spans both columns except btnTest and lblTest, which sit side by side so the
        // result icon appears next to the button.
        c.setLayout(new GridLayout(2, false));
        c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        lblFtpServ = new Label(c, SWT.NONE);
        lblFtpServ.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
        txtFtpServ = new Text(c, SWT.BORDER | SWT.SINGLE);
        txtFtpServ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        grpUser = new Group(c, SWT.NONE);
        grpUser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        grpUser.setLayout(new GridLayout(2, false));
        lblUser = new Label(grpUser, SWT.NONE);
        txtUser = new Text(grpUser, SWT.BORDER | SWT.SINGLE);
        txtUser.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        lblPass = new Label(grpUser, SWT.NONE);
        // SWT.PASSWORD masks the typed characters.
        txtPass = new Text(grpUser, SWT.PASSWORD | SWT.BORDER | SWT.SINGLE);
        txtPass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        lblLoc = new Label(c, SWT.NONE);
        lblLoc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1));
        txtLoc = new Text(c, SWT.BORDER | SWT.SINGLE);
        txtLoc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        btnTest = new Button(c, SWT.PUSH);
        btnTest.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
        lblTest = new Label(c, SWT.NONE);
        lblTest.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
        // The question icon marks the connection as untested until setTest replaces it.
        lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
        btnSendingOpt = new Button(c, SWT.PUSH);
        btnSendingOpt.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1));

        txtDescr = new Text(comp, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, true);
        // Without a width hint the wrapping description would ask for the width of its longest
        // line; 250 gives it a fixed preferred width, so the text wraps instead.
        gd.widthHint = 250;
        txtDescr.setLayoutData(gd);
    }

    /**
     * Dodaje listenery do kontrolek
     */
    private void addListeners() {
        btnSendingOpt.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Switches the admin window to tab index 2; this button's caption comes from the
                // tab_mail key.
                admin.showTab(2);
            }
        });
        txtFtpServ.addListener(SWT.FocusOut, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Writing only when the text differs means that simply leaving the field does not
                // mark the card modified or reset the test result.
                if (ftp != null && !ftp.getLogin().getHost().equals(txtFtpServ.getText())) {
                    ftp.getLogin().setHost(txtFtpServ.getText());
                    lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
                    // Any change to the connection data invalidates the previous result of test 1,
                    // the same index the test button runs.
                    admin.unsetTest(1);
                    admin.modify();
                }
            }
        });
        txtUser.addListener(SWT.FocusOut, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (ftp != null && !ftp.getLogin().getUser().equals(txtUser.getText())) {
                    ftp.getLogin().setUser(txtUser.getText());
                    lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
                    admin.unsetTest(1);
                    admin.modify();
                }
            }
        });
        txtPass.addListener(SWT.FocusOut, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (ftp != null && !ftp.getLogin().getPassword().equals(txtPass.getText())) {
                    ftp.getLogin().setPassword(txtPass.getText());
                    lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
                    admin.unsetTest(1);
                    admin.modify();
                }
            }
        });
        txtLoc.addListener(SWT.FocusOut, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (ftp != null && !ftp.getLocation().equals(txtLoc.getText())) {
                    ftp.setLocation(txtLoc.getText());
                    lblTest.setImage(lblTest.getDisplay().getSystemImage(SWT.ICON_QUESTION));
                    admin.unsetTest(1);
                    admin.modify();
                }
            }
        });
        btnTest.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Runs test 1; the result is expected to come back through setTest.
                admin.test(1);
            }
        });
    }

    /**
     * Obsługa zdarzenia załadowania wizytówki
     * @param card wizytówka
     */
    @Override
    public void cardLoaded(final Card card) {
        // Keeps the object returned for the card, so the handlers edit it directly. Setting text
        // programmatically does not fire FocusOut, so loading a card never marks it modified.
        ftp = card.getSendingOptions().getFtpInfo();
        txtFtpServ.setText(ftp.getLogin().getHost());
        txtUser.setText(ftp.getLogin().getUser());
        txtPass.setText(ftp.getLogin().getPassword());
        txtLoc.setText(ftp.getLocation());
    }

    @Override
    public void configUpdate(boolean langChange) {
        // Only language changes affect this panel; other configuration updates are ignored.
        if (langChange) {
            tab.setText(AdminConfig.getLangKey("tab_ftp"));
            grpUser.setText(AdminConfig.getLangKey("srv_user"));
            txtDescr.setText(AdminConfig.getLangKey("ftp_descr"));
            lblGlobal.setText(AdminConfig.getLangKey("ftp_title"));
            lblFtpServ.setText(AdminConfig.getLangKey("ftp_adr"));
            lblUser.setText(AdminConfig.getLangKey("ftp_login"));
            lblPass.setText(AdminConfig.getLangKey("ftp_pass"));
            lblLoc.setText(AdminConfig.getLangKey("ftp_loc"));
            btnTest.setText(AdminConfig.getLangKey("ftp_test"));
            btnSendingOpt.setText(AdminConfig.getLangKey("tab_mail"));
            // Captions change length with the language, so the layout is recomputed.
            comp.layout();
        }
    }

    /**
     * Returns the tab item for this composite
     * @return the tab item
     */
    public CTabItem getTabItem() {
        return tab;
    }

    /**
     * Sets the icon of the test result label, depending on the result of the test
     * @param ok test result
     */
    public void setTest(final boolean ok) {
        // true shows the application's OK image; false shows the system error icon.
        lblTest.setImage(ok ? AdminImage.IMG_OK : Display.getDefault().getSystemImage(SWT.ICON_ERROR));
    }
}
