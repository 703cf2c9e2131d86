/*
 * Builds the shop-information tab of the admin window and keeps it in sync with the loaded card
 * and the language setting. A StackLayout switches between the basic page and the devices and
 * entrances pages, which the two buttons select. cardLoaded fills the spinners from the card's
 * ShopInfo and hands it to both sub-pages. Focus-out handlers on the spinners write edits back
 * into that same ShopInfo and call admin.modify(). Any exception in a handler, including one
 * thrown before a card has set shopInfo, beeps and resets the spinner to 0.
 */
package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.admin.CardLoadedListener;
import pl.soltara.cv.card.Card;
import pl.soltara.cv.card.ShopInfo;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 * Tab showing the shop information of the loaded card.
 */
public class ShopComposite implements CardLoadedListener, ConfigChangeListener {
	
	/**
	 * Set by cardLoaded and shared with the entrances page; the focus-out handlers read and write
	 * it directly.
	 */
	private ShopInfo shopInfo;
	private CVAdmin admin;
	private CTabItem tab;		
	private MessageBox mBox;
	private Composite comp;
	private Label lblShop;
	/**
	 * Holds basic, devices and entrances; layout.topControl decides which one is visible.
	 */
	private Composite stack;
	private DevicesComposite devices;
	private EntrancesComposite entrances;
	private StackLayout layout;
	private Composite basic;
	private Label lblBasicInfo;
	private Label lblArea;
	private Spinner spnArea;
	private Label lblNbrOfEntr;
	private Spinner spnNbrOfEntr;
	private Button btnEntList;
	private Button btnDevList;
	private Text txtDescr;
	
	public ShopComposite(final CVAdmin admin, final CTabFolder tabs) {		
		comp = new Composite(tabs, SWT.BORDER);
		this.admin = admin;
		tab = new CTabItem(tabs,SWT.NONE);
		tab.setControl(comp);
		// Widgets must exist before addListeners attaches handlers to them, and configUpdate(true)
		// gives the labels, created without text, their first texts.
		createGUI();	
		addListeners();
		configUpdate(true);
		
		AdminConfig.addListener(this);				
	}

	private void createGUI() {			
		comp.setLayout(new GridLayout());
	
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));			
		lblShop = new Label(comp, SWT.CENTER | SWT.BEGINNING);		
		lblShop.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));		
		
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));	
			
		// Each page is created with stack as its parent so that the StackLayout can show it.
		stack = new Composite(comp, SWT.NONE);
		layout = new StackLayout();
		stack.setLayout(layout);
		stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		  
		basic = new Composite(stack,SWT.NONE);
		basic.setLayout(new GridLayout(2,true));
		basic.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite infoComp = new Composite(basic, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, true);
		gridLayout.verticalSpacing = 15;
		infoComp.setLayout(gridLayout);
		infoComp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		
		lblBasicInfo = new Label(infoComp, SWT.CENTER);
		lblBasicInfo.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2 ,1));
		lblArea = new Label(infoComp, SWT.CENTER);
		spnArea = new Spinner(infoComp,SWT.BORDER | SWT.SINGLE);
		// Allows any non-negative area; the entrance spinner keeps SWT's default range.
		spnArea.setMaximum(Integer.MAX_VALUE);
		spnArea.setMinimum(0);
		addLine(lblArea, spnArea);
	
		lblNbrOfEntr = new Label(infoComp, SWT.CENTER);
		spnNbrOfEntr = new Spinner(infoComp,SWT.BORDER);
		addLine(lblNbrOfEntr, spnNbrOfEntr);
		
		btnDevList = new Button(infoComp, SWT.PUSH);
		btnDevList.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));
		btnEntList = new Button(infoComp, SWT.PUSH);
		btnEntList.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));

		// Read-only wrapped help text in the right column, filled from the language file.
		txtDescr = new Text(basic, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gridData.widthHint = 250;
		txtDescr.setLayoutData(gridData);
		
		devices = new DevicesComposite(admin,this);
		devices.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));			
		
		entrances = new EntrancesComposite(admin,this);
		entrances.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Opens on the basic page.
		setTopControl(basic);				
	}
	
	/**
	 * Right-aligns the label and left-aligns the control in two equal columns, so each pair meets
	 * at the middle.
	 */
	private void addLine(Control label, Control text) {
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		text.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
	}

	private void addListeners() {
		
		// leaving the tab resets the view to the basic page
		tab.getParent().addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (!tab.getParent().getSelection().equals(tab)) {
					setTopControl(basic); 
					entrances.setTopControl(null);
				}
			}
		});

		btnEntList.addListener(SWT.Selection, new Listener() {							
			@Override
			public void handleEvent(Event event) {
				setTopControl(entrances);
			}					
		});

		btnDevList.addListener(SWT.Selection, new Listener() {							
			@Override
			public void handleEvent(Event event) {
				setTopControl(devices);
			}					
		});

		spnArea.addListener(SWT.FocusOut, new Listener() {		
			@Override
			public void handleEvent(Event event) {						
				try {
					int area = spnArea.getSelection();
					// Only a real change marks the card modified; leaving the field unchanged does
					// nothing.
					if (shopInfo.getArea()!=area) {
						shopInfo.setArea(area);
						admin.modify();
					}
				} catch (Exception e) {
					spnArea.getDisplay().beep();
					spnArea.setSelection(0);
				}
			}
		});

		spnNbrOfEntr.addListener(SWT.FocusOut, new Listener() {		
			@Override
			public void handleEvent(Event event) {						
				try {
					int entNum = spnNbrOfEntr.getSelection();
					if (shopInfo.getNbrOfEntrances()!=entNum) {
						// The count cannot drop below the entrances already defined; e.g. with 3
						// defined, entering 1 shows a warning and both the spinner and the stored
						// value become 3.
						if (entrances.getDefEntCount()>entNum) {
							warn(AdminConfig.getLangKey("shop_ent_toofew"));
							spnNbrOfEntr.setSelection(entrances.getDefEntCount());
							entNum = entrances.getDefEntCount();
						} 
						shopInfo.setNbrOfEntrances(entNum);							
						admin.modify();
					}
				} catch (Exception e) {
					spnNbrOfEntr.getDisplay().beep();
					spnNbrOfEntr.setSelection(0);
				}
			}
		});		
	}

	@Override
	public void cardLoaded(Card card) 
	{
		shopInfo = card.getShopInfo();
		// The entrances page gets the new ShopInfo before the spinners are filled.
		entrances.setShopInfo(shopInfo);				
		devices.cardLoaded(card);		
		
		spnNbrOfEntr.setSelection(shopInfo.getNbrOfEntrances());
		// Scales the stored area by 10^digits; digits is never set here, so it stays at 0 and the
		// factor is 1 (area 120 gives selection 120).
		int area = (int) (shopInfo.getArea() * Math.pow(10, spnArea.getDigits()));
		spnArea.setSelection(area);
	}				

	@Override
	public void configUpdate(boolean langChange) {		
		// Only language changes relabel the widgets; other configuration updates leave this tab
		// untouched.
		if (langChange) {
			tab.setText(AdminConfig.getLangKey("tab_shopInfo"));
			lblShop.setText(AdminConfig.getLangKey("shop_title"));
			lblBasicInfo.setText(AdminConfig.getLangKey("shop_basic_info"));
			lblArea.setText(AdminConfig.getLangKey("shop_area") + ": ");
			lblNbrOfEntr.setText(AdminConfig.getLangKey("shop_nbrOfEntr") + ": ");
			btnEntList.setText(AdminConfig.getLangKey("shop_entList"));
			btnDevList.setText(AdminConfig.getLangKey("shop_devList"));
			txtDescr.setText(AdminConfig.getLangKey("shop_basic_descr"));
		}
	}
	
	public void setTopControl(Composite top) {
		// null falls back to the basic page; stack.layout() is required for the StackLayout to
		// show the new top control.
		layout.topControl = (top != null) ? top : basic;
		stack.layout();
	}	
	
	public Composite getStack() {
		return stack;
	}


	public EntrancesComposite getEntrances() {
		return entrances;
	}

	/**
	 * Reads the spinner rather than shopInfo, so it returns the value as displayed, even before
	 * focus-out has stored it.
	 */
	public int getEntNum() {
		return spnNbrOfEntr.getSelection();
	}

	public void warn(String msg) {
		// Creates a new box on the admin shell for each call; open() blocks until the user closes
		// it.
		mBox = new MessageBox(admin.getShell(), SWT.ICON_WARNING | SWT.OK	| SWT.YES);
		mBox.setMessage(msg);							
		mBox.setText(AdminConfig.getLangKey("warning"));
		mBox.open();			
	}
}
