/*
 * Start screen with a description label, a start-service button that hands off to the GUI
 * supervisor's onConnect, and an expandable configuration section. That section holds a button for
 * entering the application serial key and a language combo. The composite registers as a config
 * listener, so every language change reloads all visible texts through configUpdate. The
 * constructor builds the widgets before the first configUpdate because that call writes into them,
 * exItem included.
 */
package pl.soltara.sot.client.gui.comps;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.sot.client.config.ClientConfig;
import pl.soltara.sot.client.gui.ClientGUISupervisor;
import pl.soltara.uberserial.SerialNbrDialogSWT;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;

public class ConnectComposite extends Composite implements ConfigChangeListener{

	private ClientGUISupervisor guiSupervisor;
	private Label lbl_lng;
	private Label lbl_key;
	private Label txtInfo;
	private Button btnConnect;
	private Combo cmb;
	private Button btn_key;
	private ExpandItem exItem;
	
	
	public ConnectComposite(ClientGUISupervisor guiSupervisor, Composite parent) {
		super(parent, SWT.BACKGROUND | SWT.BORDER);
		this.guiSupervisor = guiSupervisor;
		createGUI();
		// Fills in the initial texts; needs createGUI to have created every widget it touches.
		configUpdate(true);
		// After registration, later language changes call configUpdate again.
		AbstractConfig.addListener(this);
		layout();
		pack();
	}

	private void createGUI() {
		GridLayout layout = new GridLayout(1, false); 
		layout.marginHeight = 30;
		layout.marginWidth = 5;
		layout.verticalSpacing = 40;
		
		setLayout(layout);


		txtInfo = new Label(this, SWT.WRAP | SWT.HORIZONTAL);
		// Spans one column and two rows; the minimum height keeps room for the wrapped
		// description.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 2);
		gd.minimumHeight = 70;
		txtInfo.setLayoutData(gd);

		btnConnect = new Button(this, SWT.PUSH);
		btnConnect.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
				btnConnect.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				guiSupervisor.onConnect();
			}
		});

		// Replaces the layout data set a few lines earlier with a fixed 150x40 size hint.
		gd = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		gd.widthHint = 150;
		gd.heightHint = 40;
		btnConnect.setLayoutData(gd);
		btnConnect.setFocus();

		// Empty composite that grabs the remaining vertical space between the button and the
		// configuration bar.
		Composite comp = new Composite(this, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createConfig();

	}

	private void createConfig() {

		ExpandBar config = new ExpandBar(this, SWT.NONE | SWT.V_SCROLL);
		config.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

	

			config.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite composite = new Composite(config, SWT.NONE);
		GridLayout gLayout = new GridLayout(2, false);
		composite.setLayout(gLayout);
		
		GridData lblData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		lbl_key = new Label(composite, SWT.RIGHT);
		lbl_key.setLayoutData(lblData);
		
		btn_key = new Button(composite, SWT.PUSH);
		// The button text shows the current application ID; clicking it opens the serial dialog.
		btn_key.setText(ClientConfig.getAppID());
		btn_key.addListener(SWT.Selection, new Listener() {
		
			@Override
			public void handleEvent(Event event) {
				SerialNbrDialogSWT serialDlg = new SerialNbrDialogSWT(getShell(), ClientConfig.APP_PREFIKS[0], AbstractConfig.getLang(), false);
				// Only on confirmation: stores the serial, shows it on the button and repacks the
				// section because the text width changed.
				if(serialDlg.show()){
					ClientConfig.setAppID(serialDlg.getSerial());
					btn_key.setText(serialDlg.getSerial());
					exItem.getControl().pack();
				}
			}
		});
		
		lbl_lng = new Label(composite, SWT.RIGHT);
		lbl_lng.setLayoutData(lblData);
		
		cmb = new Combo(composite, SWT.PUSH);
		String[] strs = ClientConfig.getAllLangs();
		if(strs != null) {
			cmb.setItems(strs);
			// Walks backwards and stops at the first match, so the highest matching index is
			// selected. When nothing matches, or no languages are returned, nothing is selected.
			for(int i = strs.length; i-- > 0;){
				if(Lang.compare(ClientConfig.getLanguage(), strs[i])) {
					cmb.select(i);
					break;
				}
			}
		}
		cmb.addListener(SWT.Selection, new Listener() {
		
			@Override
			public void handleEvent(Event event) {
				String newLang = cmb.getItem(cmb.getSelectionIndex());
				try {
					// Resolves the chosen name to a language. A LangException is reported in an
					// error box and the language stays unchanged.
					ClientConfig.setLanguage(Lang.getLang(newLang));
					
				} catch (LangException e) {
					MessageBox msgBox = new MessageBox(new Shell(), SWT.ICON_ERROR | SWT.OK);
					msgBox.setText(AbstractConfig.getLang().get("utils_err"));
					msgBox.setMessage(AbstractConfig.getLang().get("utils_lng_fileCorrupted"));
					msgBox.open();
				}
			}
		});

		
		
		
		
		
		
		exItem = new ExpandItem(config, SWT.NONE);
		// The item's height is computed once here from the section's preferred size.
		exItem.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		exItem.setControl(composite);
		exItem.setExpanded(true);
	}
	
	
	/**
	 * Collapses the configuration section; it is not removed.
	 */
	public void hideConfig(){
		exItem.setExpanded(false);
	}



	@Override
	public void configUpdate(boolean langChange) {
		// Only language changes are handled; layout and pack follow because the new texts can
		// change widget sizes.
		if(langChange) {
			Lang lang = AbstractConfig.getLang();
			btnConnect.setText(lang.get("sot_ac_startService"));
			exItem.setText(lang.get("sot_ac_configure"));
			lbl_lng.setText(lang.get("sot_ac_changeLng") + ": ");
			lbl_key.setText(lang.get("sot_ac_changeKey") + ": ");
			txtInfo.setText(lang.get("sot_ac_connDesc"));
			layout();
			exItem.getControl().pack();
		}
		
	}


}
