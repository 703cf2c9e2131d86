/*
 * Shows either a login form or a read-only CVU number for the current card, switching between the
 * two with a StackLayout inside the temp composite. The serial flag, true when the card's Sot
 * already holds a non-empty CVU, picks the view at start. Logging in loads a Spring context from
 * the classpath. It then asks the serial-generator bean for a number, passing the login, the
 * card's alias and the password, and on success stores the number in the card and builds the
 * number view. Clearing wipes the number from the card, saves the config and goes back to the
 * login form.
 */
package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.card.Sot;
import pl.soltara.sot.net.interfaces.SerialGenerator;
import pl.soltara.utils.config.ConfigChangeListener;

public class CVUComposite extends Composite implements ConfigChangeListener {
	private CVAdmin admin;
	AbstractApplicationContext context = null;
	SerialGenerator serialGenerator;

	private Composite parent, temp, logComp, CVUComp, txtsComp;
	private StackLayout layout = new StackLayout();
	private Button logger, clear;
	private Label lblLogin, lblPass, lblGlobal, description;
	private Text login, pass;
	private Text[] txts;
	/**
	 * serial selects which view is active, the number view when true. logged records a successful
	 * login and decides which texts configUpdate shows while no number is set.
	 */
	private boolean logged, serial;

	public CVUComposite(CVAdmin admin, Composite parent) {
		super(parent, SWT.NONE);
		this.admin = admin;
		this.parent = parent;
		logged = false;
		Sot sot = admin.getCard().getSot();
		// When there is no Sot, serial stays false and the login form is shown.
		if (sot != null) {
			String s = sot.getCvu();
			serial = s != null && !s.isEmpty();
		}
		createGUI();
		this.configUpdate(true);
		AdminConfig.addListener(this);
	}

	/**
	 * Tworzy GUI z formularzem logowania albo z numerem CVU
	 */
	private void createGUI() {
		this.setLayout(new GridLayout());
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(
				GridData.FILL, GridData.CENTER, true, false));
		lblGlobal = new Label(this, SWT.CENTER | SWT.BOLD);
		lblGlobal.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(
				GridData.FILL, GridData.CENTER, true, false));
		temp = new Composite(this, SWT.NONE);
		temp.setLayout(layout);
		temp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if (!serial) {
			createLog();
		} else {
			// logged is set before createTxts, because createTxts calls configUpdate.
			logged = true;
			createTxts();
			setSerial(this.admin.getCard().getSot().getCvu());
		}
	}

	/**
	 * Tworzy kompozyt z zawartością formularza logowania
	 */
	private void createLog() {
		logComp = new Composite(temp, SWT.NONE);
		logComp.setLayout(new GridLayout());
		logComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		description = new Label(logComp, SWT.CENTER | SWT.WRAP);
		description.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		txtsComp = new Composite(logComp, SWT.NONE);
		lblLogin = new Label(txtsComp, SWT.RIGHT);
		login = new Text(txtsComp, SWT.SINGLE | SWT.BORDER);

		lblPass = new Label(txtsComp, SWT.RIGHT);
		pass = new Text(txtsComp, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		logger = new Button(logComp, SWT.PUSH);

		txtsComp.setLayout(new GridLayout(2, false));
		txtsComp.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));
		logger.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));
		GridData gdl = new GridData(SWT.RIGHT, SWT.TOP, true, false);
		GridData gdt = new GridData(SWT.BEGINNING, SWT.TOP, true, false);
		gdt.widthHint = 100;
		lblLogin.setLayoutData(gdl);
		lblPass.setLayoutData(gdl);
		login.setLayoutData(gdt);
		pass.setLayoutData(gdt);
		addListners();
		// A StackLayout shows only its topControl; temp.layout() applies the switch.
		layout.topControl = logComp;
		temp.layout();
	}

	/**
	 * Dodaje nasłuchiwanie do przycisku logowania
	 */
	private void addListners() {
		logger.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// asyncExec defers the work to the UI thread after this event returns, so the
				// runnable may read the text fields and build widgets.
				getDisplay().asyncExec(new java.lang.Runnable() {
					public void run() {
						// Sprawdz po stronie serwra login i haslo
						System.out.println("GUI: Łączę...");
						try {
							context = new ClassPathXmlApplicationContext(
									"cvadmin-connection-context.xml");
							serialGenerator = (SerialGenerator) context
									.getBean("serial-generator-service");
							// A null result is reported with the err_log_pass message. Any
							// exception, including a failure to load the context, is reported as a
							// server connection error.
							String serial = serialGenerator.generateSerial(
									login.getText(), admin.getCard().getAlias(),
									pass.getText());
							System.out.println(serial);
							if (serial != null) {
								// setCVUSerial queues its runnable before connected queues its
								// own. The number view therefore exists by the time connected's
								// configUpdate runs, with serial already true.
								setCVUSerial(serial);
								connected();
							} else {								
								showMessage("err_error", "err_log_pass", SWT.ICON_ERROR);
							}
							context.close();
						} catch(Exception e) {
							e.printStackTrace();
							showMessage("err_error", "err_server_conn", SWT.ICON_ERROR);
						}
					}
				});
			}
		});
	}

	/**
	 * Tworzy kompozyt z zawartością CVU
	 */
	private void createTxts() {
		CVUComp = new Composite(temp, SWT.NONE);
		CVUComp.setLayout(new GridLayout());
		CVUComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		description = new Label(CVUComp, SWT.CENTER | SWT.WRAP);
		description.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		txtsComp = new Composite(CVUComp, SWT.NONE);
		txtsComp.setLayout(new GridLayout(8, false));
		txtsComp.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));

		txts = new Text[4];
		txts[0] = new Text(txtsComp, SWT.CENTER | SWT.READ_ONLY | SWT.SINGLE);
		// A GC measures the font, and width is two average characters. The first field gets
		// 3*width and each of the other three fields gets 4*width.
		GC gc = new GC(txts[0]);
		FontMetrics fm = gc.getFontMetrics();
		int width = fm.getAverageCharWidth() * 2;
		gc.dispose();
		GridData gd = new GridData(SWT.CENTER, SWT.TOP, false, false);
		gd.widthHint = 3 * width;
		txts[0].setLayoutData(gd);
		// One GridData is shared by the three remaining fields, and each field is preceded by a '
		// - ' label. The 4 fields and 3 labels take 7 cells, which fit one row of the eight-column
		// grid.
		gd = new GridData(SWT.CENTER, SWT.TOP, false, false);
		gd.widthHint = 4 * width;
		for (int i = 1; i < 4; i++) {
			Label lbl = new Label(txtsComp, SWT.NONE);
			lbl.setText(" - ");
			txts[i] = new Text(txtsComp, SWT.CENTER | SWT.READ_ONLY | SWT.SINGLE);
			txts[i].setLayoutData(gd);
		}
		clear = new Button(CVUComp, SWT.PUSH);
		clear.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
		// The enabled state is taken from serial when the view is built. setCVUSerial sets serial
		// to true before its queued createTxts runs, so a newly received number leaves the button
		// enabled.
		clear.setEnabled(serial);
		clear.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				MessageBox mBox = new MessageBox(admin.getShell(), SWT.YES | SWT.NO
						| SWT.ICON_WARNING);
				mBox.setMessage(AdminConfig.getLangKey("cvu_clear_number"));
				mBox.setText(AdminConfig.getLangKey("warning"));
				// The number is cleared only after the user confirms with Yes.
				if (mBox.open() == SWT.YES)
					clear();
			}
		});

		layout.topControl = CVUComp;
		configUpdate(true);
		temp.layout();
	}

	/**
	 * Czyści numer CVU
	 */
	public void clear() {
		// txts is null until the number view has been built, so clear does nothing before that.
		if (txts != null) {
			serial = false;
			for (int i = 1; i < 4; i++) {
				txts[i].setText("");
			}
			this.admin.getCard().getSot().setCvu("");
			this.admin.modify();
			AdminConfig.save();
			logged = false;
			// The login form is created the first time it is needed, for example when the
			// composite started in the number view. Otherwise the existing form is brought back to
			// the top.
			if (logComp == null) {
				createLog();
			} else {
				layout.topControl = logComp;
				temp.layout();
			}
			this.configUpdate(true);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose() {
		// The composite unregisters before disposing, so AdminConfig no longer calls configUpdate
		// on disposed widgets.
		AdminConfig.removeListener(this);
		super.dispose();
	}

	@Override
	public void configUpdate(boolean langChange) {
		if (langChange) {
			// There are three states. No number and not logged shows the login-form texts; no
			// number but logged shows the CVU title with the addNewApp_info text; a number shows
			// the CVU texts and the clear button.
			if (!serial) {
				if (!logged) {
					lblLogin.setText(AdminConfig.getLangKey("utils_log") + " : ");
					lblPass.setText(AdminConfig.getLangKey("utils_pwd") + " : ");
					logger.setText(AdminConfig.getLangKey("utils_logMe"));

					lblGlobal.setText(AdminConfig.getLangKey("serv_log"));
					description.setText(AdminConfig.getLangKey("log_info"));
					txtsComp.layout();
					logComp.layout();
				} else {
					lblGlobal.setText(AdminConfig.getLangKey("cvu_lab"));
					description.setText(AdminConfig.getLangKey("addNewApp_info"));
				}
			} else {
				lblGlobal.setText(AdminConfig.getLangKey("cvu_lab"));
				description.setText(AdminConfig.getLangKey("cvuNbr_info"));
				clear.setText(AdminConfig.getLangKey("cvuNbr_clear"));
				CVUComp.layout();
			}
		}
		// Layout runs on every call, with or without a language change. The grandparent is laid
		// out too, so size changes reach the surrounding window.
		temp.layout();
		layout();
		parent.getParent().layout();
	}

	/**
	 * Pokazuje komunikat okienkowy
	 * @param title klucz z językowłaściwym tytułem
	 * @param msg klucz z językowłaściwą wiadomością
	 * @param type rodzaj ikony
	 */
	public void showMessage(final String title, final String msg, final int type) {
		// syncExec runs the dialog on the UI thread and waits until it closes. When called from
		// the login runnable, which is already on that thread, it runs at once.
		getDisplay().syncExec(new java.lang.Runnable() {
			public void run() {
				MessageBox messageBox = new MessageBox(parent.getShell(), type | SWT.OK);
				messageBox.setText(AdminConfig.getLangKey(title));
				messageBox.setMessage(AdminConfig.getLangKey(msg));
				messageBox.open();
			}
		});
	}

	/**
	 * Informuje o poprawnym zalogowaniu się do systemu
	 */
	public void connected() {
		// This is deferred like setCVUSerial's work, so it runs after the number view has been
		// built.
		getDisplay().asyncExec(new java.lang.Runnable() {
			public void run() {
				logged = true;
				configUpdate(true);
			}
		});
	}

	/**
	 * Wpisuje 15-znakowy numer CVU do pól tekstowych
	 * @param s numer CVU
	 */
	private void setSerial(String s) {
		// Any length other than 15 leaves the fields unchanged. For 15 characters, field 0 gets
		// indices 0-2 and field k gets 4k-1 to 4k+2, that is 3-6, 7-10 and 11-14. So 3+4+4+4
		// characters fill all four fields.
		if (s == null || s.isEmpty() || s.length() != 15) {
			return;
		}
		txts[0].setText(s.substring(0, 3));
		for (int k = 1; k < txts.length; k++) {
			txts[k].setText(s.substring(4 * k - 1, 4 * k + 3));
		}
	}

	/**
	 * Ustawia komponent w wersji z numerem CVU (nie licząc tekstów)
	 * @param srl serial
	 */
	public void setCVUSerial(final String srl) {
		// serial is set at once, before the queued runnable stores the number in the card and
		// builds the view, so createTxts enables the clear button when it runs.
		this.serial = true;
		getDisplay().asyncExec(new java.lang.Runnable() {
			public void run() {
				admin.getCard().getSot().setCvu(srl);
				admin.modify();
				createTxts();
				setSerial(srl);
			}
		});
	}
	
	/**
	 * The login handler assigns serialGenerator from the Spring context on each attempt, which
	 * replaces a value set here.
	 */
	public void setSerialGenerator(SerialGenerator serialGenerator) {
		this.serialGenerator = serialGenerator;
	}
}
