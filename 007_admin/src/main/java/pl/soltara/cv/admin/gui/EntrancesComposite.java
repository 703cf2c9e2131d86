/*
 * Edits the entrances of one shop in two views stacked in a group: a list of entrances with add,
 * modify and remove buttons, and a form with a name, a description and two device tables joined by
 * arrow buttons. Add and Save build a new entrance from the form and append it to shopInfo's list
 * and the table together. Modify takes the chosen entrance out of both and keeps it in temp, so
 * Cancel or returning through setTopControl(null) can put it back with restore. Device rows are
 * kept in ascending address order by inserting before the first higher address. Every handler
 * reads shopInfo, which stays null until setShopInfo runs.
 */
package pl.soltara.cv.admin.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.card.Device;
import pl.soltara.cv.card.Entrance;
import pl.soltara.cv.card.ShopInfo;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 * Registers itself with AdminConfig so that a language change relabels every widget through
 * configUpdate.
 */
public class EntrancesComposite extends Composite implements ConfigChangeListener {

	/**
	 * The shop being edited; its entrance list is changed in place, and row i of listOfEntrances
	 * always mirrors entrance i of that list.
	 */
	private ShopInfo shopInfo;
	private CVAdmin admin;
	private ShopComposite parent;
	/**
	 * Switches grpEntrances between entMngComp and entDefComp; it only takes effect after
	 * grpEntrances.layout() runs in setTopControl.
	 */
	private StackLayout layout;
	private Group grpEntrances;
	private Button goBack;
	private Composite entMngComp;
	private Table listOfEntrances;
	private TableColumn nameCol;
	private TableColumn descCol;
	private Button btnAdd;
	private Button btnMod;
	private Button btnRem;
	private Composite entDefComp;
	private Label lblDesc;
	private Text txtDesc;
	private Label lblName;
	private Text txtName;
	private Button btnSave;
	private Button btnCancel;
	private Group grpDevices;
	private Label defDevsLbl;
	private Label entDevsLbl;
	/**
	 * Shop devices whose address no entrance uses yet, filled by setDevs and addDev.
	 */
	private Table listDefDevs;
	private TableColumn adrsDCol;
	private TableColumn typeDCol;
	private TableColumn descDCol;
	/**
	 * Devices chosen for the entrance in the form; Save rebuilds Device objects from the text of
	 * these rows.
	 */
	private Table listEntDevs;
	private TableColumn adrsECol;
	private TableColumn typeECol;
	private TableColumn descECol;
	private Button arrRight;
	private Button arrLeft;

	/**
	 * Entrance taken out by Modify and held until Save discards it or restore puts it back; null
	 * while a new entrance is being added.
	 */
	private Entrance temp;

	public EntrancesComposite(CVAdmin admin, ShopComposite parent) {
		// The panel is created on the parent's stack composite, not on the parent itself.
		super(parent.getStack(), SWT.NONE);
		this.admin = admin;
		this.parent = parent;
		createGUI();
		addListeners();

		// Sets all texts and column widths once before registering, since widgets are created
		// without text.
		configUpdate(true);
		AdminConfig.addListener(this);
	}

	private void createGUI() {
		setLayout(new GridLayout());

		layout = new StackLayout();

		grpEntrances = new Group(this, SWT.NONE);
		grpEntrances.setLayout(layout);
		grpEntrances.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		entMngComp = new Composite(grpEntrances, SWT.NONE);
		entMngComp.setLayout(new GridLayout(2, false));
		entMngComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		Composite btnComp = new Composite(entMngComp, SWT.NONE);
		btnComp.setLayout(new GridLayout());
		btnComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		btnAdd = new Button(btnComp, SWT.PUSH);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		btnMod = new Button(btnComp, SWT.PUSH);
		btnMod.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		btnRem = new Button(btnComp, SWT.PUSH);
		btnRem.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		listOfEntrances = new Table(entMngComp, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		nameCol = new TableColumn(listOfEntrances, SWT.LEFT);
		descCol = new TableColumn(listOfEntrances, SWT.LEFT);
		listOfEntrances.setHeaderVisible(true);
		listOfEntrances.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		goBack = new Button(entMngComp, SWT.PUSH);
		goBack.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false, false, 2, 1));

		entDefComp = new Composite(grpEntrances, SWT.NONE);
		entDefComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Three equal columns: the name and description block takes one, and the device group
		// spans the other two.
		entDefComp.setLayout(new GridLayout(3, true));

		Composite nameDescComp = new Composite(entDefComp, SWT.NONE);
		nameDescComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		nameDescComp.setLayout(new GridLayout(2, true));

		lblName = new Label(nameDescComp, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		txtName = new Text(nameDescComp, SWT.BORDER | SWT.SINGLE);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		lblDesc = new Label(nameDescComp, SWT.NONE);
		lblDesc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		txtDesc = new Text(nameDescComp, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		txtDesc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		btnSave = new Button(nameDescComp, SWT.PUSH);
		btnSave.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false));
		btnCancel = new Button(nameDescComp, SWT.PUSH);
		btnCancel.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));

		grpDevices = new Group(entDefComp, SWT.NONE);
		grpDevices.setLayout(new GridLayout(3, false));
		grpDevices.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		defDevsLbl = new Label(grpDevices, SWT.NONE);
		defDevsLbl.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));

		entDevsLbl = new Label(grpDevices, SWT.NONE);
		entDevsLbl.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		listDefDevs = new Table(grpDevices, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		adrsDCol = new TableColumn(listDefDevs, SWT.LEFT);
		typeDCol = new TableColumn(listDefDevs, SWT.LEFT);
		descDCol = new TableColumn(listDefDevs, SWT.LEFT);
		listDefDevs.setHeaderVisible(true);
		listDefDevs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite arrowComp = new Composite(grpDevices, SWT.NONE);
		arrowComp.setLayout(new GridLayout());
		arrowComp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));

		arrRight = new Button(arrowComp, SWT.ARROW | SWT.RIGHT);
		arrRight.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		arrLeft = new Button(arrowComp, SWT.ARROW | SWT.LEFT);
		arrLeft.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		listEntDevs = new Table(grpDevices, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		adrsECol = new TableColumn(listEntDevs, SWT.LEFT);
		typeECol = new TableColumn(listEntDevs, SWT.LEFT);
		descECol = new TableColumn(listEntDevs, SWT.LEFT);
		listEntDevs.setHeaderVisible(true);
		listEntDevs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Starts on the management view; the form is shown only by Add or Modify.
		setTopControl(entMngComp);
	}

	private void addListeners() {
		goBack.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event arg0) {
				// Hands the view back to the parent and clears the form.
				parent.setTopControl(null);
				reset();
			}
		});

		listOfEntrances.addListener(SWT.MouseDown, new Listener() {

			@Override
			public void handleEvent(Event evt) {
				// Enables Modify and Remove only when the press falls inside one of the two cells
				// of a row; presses below the last row return early.
				Point p = new Point(evt.x, evt.y);
				TableItem item = listOfEntrances.getItem(p);
				if (item == null)
					return;
				for (int i = 0; i < 2; i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(p)) {
						setBtnsEnabled();
					}
				}
			}
		});

		btnRem.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event arg0) {
				// Removes the same index from the model list and the table, which holds only
				// because both are kept in the same order; admin.modify() marks the shop as
				// changed.
				if (listOfEntrances.getSelectionCount() > 0) {
					int index = listOfEntrances.getSelectionIndex();
					if (index >= 0) {
						shopInfo.getEntrances().remove(index);
						listOfEntrances.remove(index);
					}
					setBtnsEnabled();
					admin.modify();

				}
			}
		});

		btnAdd.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event arg0) {
				// Refuses a new entrance once the table holds parent.getEntNum() rows; otherwise
				// it opens an empty form.
				if (listOfEntrances.getItemCount() >= parent.getEntNum()) {
					parent.warn(AdminConfig
							.getLangKey("shop_ent_toomany"));
					return;
				}
				reset();

				setTopControl(entDefComp);
			}
		});

		btnMod.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// fillEntInfo must read entrance i before it is removed. Taking it out of the list
				// lets Save pass its count and duplicate-name checks when the entrance is saved
				// again under the same name, while temp keeps the original for Cancel.
				int i = listOfEntrances.getSelectionIndex();
				temp = shopInfo.getEntrances().get(i);
				fillEntInfo(i);
				setBtnsEnabled();
				setTopControl(entDefComp);
				shopInfo.getEntrances().remove(i);
				listOfEntrances.remove(i);

			}
		});

		arrRight.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Moves the selected left row into the right table at its sorted place. It inserts
				// before the first row with a higher address; with rows 3 and 7, address 5 goes to
				// index 1. If a row with the same address is met first, it returns without moving
				// anything, and if none is higher, it appends.
				boolean added = false;
				TableItem def = null;
				if (listDefDevs.getSelectionCount() > 0) {
					def = listDefDevs.getItem(listDefDevs.getSelectionIndex());
				}
				if (def != null) {
					for (int i = 0; i < listEntDevs.getItemCount(); i++) {
						int id = Integer.parseInt(listEntDevs.getItem(i).getText(0));
						if (id > Integer.parseInt(def.getText(0))) {
							TableItem sItem = new TableItem(listEntDevs, SWT.NONE, i);
							sItem.setText(new String[] { def.getText(0), def.getText(1), def.getText(2) });
							added = true;
							break;
						} else if (id == Integer.parseInt(def.getText(0))) {
							return;
						}

					}
					if (!added) {
						TableItem sItem = new TableItem(listEntDevs, SWT.NONE);
						sItem.setText(new String[] { def.getText(0), def.getText(1), def.getText(2) });
					}

					// Removal from the left table happens only after the copy succeeds, so the
					// device is never in neither table.
					listDefDevs.remove(listDefDevs.getSelectionIndex());
				}
			}
		});

		arrLeft.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Rebuilds a Device from the row text, turning the shown type label back into its
				// number, and lets addDev place it in sorted order.
				if (listEntDevs.getSelectionCount() > 0) {
					TableItem tItem = listEntDevs.getItem(listEntDevs.getSelectionIndex());
					Device d = new Device();
					d.setAddr(Integer.parseInt(tItem.getText(0)));
					d.setType(resolveString(tItem.getText(1)));
					d.setDescription(tItem.getText(2));
					addDev(d);
					listEntDevs.remove(listEntDevs.getSelectionIndex());
				}
			}
		});

		btnSave.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event e) {
				Entrance e1;
				// The checks run in order: entrance count, empty name, a case-insensitive name
				// clash with any stored entrance, then at least one device. Each failure warns
				// through the parent and leaves the form open.
				if (listOfEntrances.getItemCount() >= parent.getEntNum()) {
					parent.warn(AdminConfig
							.getLangKey("shop_ent_toomany"));
					return;
				}
				if (txtName.getText().isEmpty()) {
					parent.warn(AdminConfig
							.getLangKey("shop_ent_noname"));
					return;
				}
				for (Entrance ent : shopInfo.getEntrances()) {
					if (ent.getName().equalsIgnoreCase(txtName.getText())) {
						parent.warn(AdminConfig
								.getLangKey("shop_ent_isdef"));
						return;
					}
				}
				if (listEntDevs.getItemCount() < 1) {
					parent.warn(AdminConfig
							.getLangKey("shop_ent_nodevs"));
					return;
				}
				e1 = new Entrance();
				e1.setName(txtName.getText());
				e1.setDescription(txtDesc.getText());
				// The type comes from the shown label, so a label that resolveString does not
				// recognise is stored as 0.
				for (TableItem devItem : listEntDevs.getItems()) {
					Device d = new Device();
					d.setDescription(devItem.getText(2));
					d.setAddr(Integer.parseInt(devItem.getText(0)));
					d.setType(resolveString(devItem.getText(1)));
					e1.getDevices().add(d);
				}
				// Appending to both the list and the table at their ends keeps their indexes
				// aligned.
				shopInfo.getEntrances().add(e1);

				TableItem ti = new TableItem(listOfEntrances, SWT.NONE);
				ti.setText(new String[] { e1.getName(), e1.getDescription() });
				setBtnsEnabled();
				admin.modify();
				// Clearing temp before switching views keeps the original of a modified entrance
				// from being added back.
				temp = null;
				setTopControl(entMngComp);
				reset();

			}
		});

		btnCancel.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event arg0) {
				restore();
				setBtnsEnabled();
				setTopControl(entMngComp);
				reset();
			}
		});
	}

	/**
	 * The held entrance goes back at the end of the list and table, not at its old index. The left
	 * device table is then rebuilt from the shop's devices so it matches the stored entrances
	 * again.
	 */
	private void restore() {
		if (temp != null) {
			shopInfo.getEntrances().add(temp);
			TableItem item = new TableItem(listOfEntrances, SWT.NONE);
			item.setText(new String[] { temp.getName(), temp.getDescription() });
			temp = null;
		}
		setDevs(shopInfo.getDevices());
	}

	/**
	 * Sorts the entrance's own device list in place by Device's natural order before showing it.
	 */
	private void fillEntInfo(int index) {
		listEntDevs.removeAll();
		Entrance e = shopInfo.getEntrances().get(index);
		txtName.setText(e.getName());
		txtDesc.setText(e.getDescription());
		Collections.sort(e.getDevices());
		for (Device d : e.getDevices()) {
			TableItem ti = new TableItem(listEntDevs, SWT.NONE);
			ti.setText(new String[] { String.valueOf(d.getAddr()), resolveType(d.getType()), d.getDescription() });
		}
	}

	/**
	 * Lists only devices whose address no stored entrance uses. If the entrances use 2 and 5 and
	 * the shop has 1, 2, 5 and 9, rows 1 and 9 are shown. The given list is sorted in place.
	 */
	public void setDevs(List<? extends Device> devs) {
		listDefDevs.removeAll();
		Collections.sort(devs);
		ArrayList<Integer> entDevs = new ArrayList<Integer>();
		for (Entrance e : shopInfo.getEntrances()) {
			for (Device d : e.getDevices()) {
				entDevs.add(d.getAddr());
			}
		}

		for (Device d : devs) {
			if (!entDevs.contains(d.getAddr())) {
				TableItem item = new TableItem(listDefDevs, SWT.NONE);
				item.setText(new String[] { String.valueOf(d.getAddr()), resolveType(d.getType()), d.getDescription() });
			}
		}
	}

	/**
	 * Uses the same sorted insertion as the right-arrow handler, relative to the left table. An
	 * address already present is ignored, so a device is never listed twice.
	 */
	public void addDev(Device dev) {
		boolean added = false;

		for (int i = 0; i < listDefDevs.getItemCount(); i++) {
			int id = Integer.parseInt(listDefDevs.getItem(i).getText(0));
			if (id > dev.getAddr()) {
				TableItem item = new TableItem(listDefDevs, SWT.NONE, i);
				item.setText(new String[] { String.valueOf(dev.getAddr()), resolveType(dev.getType()),
						dev.getDescription() });
				added = true;
				break;
			} else if (id == dev.getAddr()) {
				return;
			}
		}

		if (!added) {
			TableItem item = new TableItem(listDefDevs, SWT.NONE);
			item.setText(new String[] { String.valueOf(dev.getAddr()), resolveType(dev.getType()),
					dev.getDescription() });
		}

	}

	/**
	 * Drops the address from the free-device table, from every stored entrance, and from the
	 * form's table. Table rows are matched by comparing the text of the address column with
	 * dev.toString().
	 */
	public void remDev(Integer dev) {
		for (int i = 0; i < listDefDevs.getItemCount(); i++) {
			if (listDefDevs.getItem(i).getText(0).equals(dev.toString()))
				listDefDevs.remove(i);
		}
		for (Entrance e : shopInfo.getEntrances()) {
			for (int i = 0; i < e.getDevices().size(); i++) {
				if (dev.equals(e.getDevices().get(i).getAddr()))
					e.getDevices().remove(i);
			}
		}
		try {
			for (int i = 0; i < listEntDevs.getItemCount(); i++) {
				if (listEntDevs.getItem(i).getText(0).equals(dev.toString()))
					listEntDevs.remove(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps device type codes 1 to 4 to labels in the current language. Any other code gets the
	 * unknown label, and a null argument throws when the switch unboxes it.
	 */
	static String resolveType(Integer type) {
		switch (type) {
		case 1:
			return AdminConfig.getLangKey("dev_tx");
		case 2:
			return AdminConfig.getLangKey("dev_rx");
		case 3:
			return AdminConfig.getLangKey("dev_pc");
		case 4:
			return AdminConfig.getLangKey("dev_us");
		default:
			return AdminConfig.getLangKey("dev_unknown");
		}

	}

	/**
	 * Reverses resolveType by comparing without case against the labels of the current language;
	 * anything else, the unknown label included, gives 0.
	 */
	static Integer resolveString(String type) {
		if (type.equalsIgnoreCase(AdminConfig.getLangKey("dev_tx")))
			return 1;
		else if (type.equalsIgnoreCase(AdminConfig.getLangKey("dev_rx")))
			return 2;
		else if (type.equalsIgnoreCase(AdminConfig.getLangKey("dev_pc")))
			return 3;
		else if (type.equalsIgnoreCase(AdminConfig.getLangKey("dev_us")))
			return 4;
		return 0;
	}

	/**
	 * Matches the stored entrance count except while Modify holds one in temp.
	 */
	public int getDefEntCount() {
		return listOfEntrances.getItemCount();
	}

	/**
	 * ENABLE isSelected butons Mod, Rem
	 */
	protected void setBtnsEnabled() {
		// Remove and Modify are usable only while an entrance row is selected.
		boolean enabled = listOfEntrances.getSelectionCount() > 0;
		btnRem.setEnabled(enabled);
		btnMod.setEnabled(enabled);
	}

	/**
	 * Clears only the form and temp; the free-device table and shopInfo are left as they are.
	 */
	private void reset() {
		temp = null;
		txtDesc.setText("");
		txtName.setText("");
		listEntDevs.removeAll();
	}

	/**
	 * SET the shop whose entrances are listed
	 * 
	 * @param info
	 */
	public void setShopInfo(ShopInfo info) {
		// reset runs first, so an entrance held from an earlier shop is dropped, not restored into
		// the new one.
		reset();
		shopInfo = info;

		// Rows are refilled in list order, which the index-based Remove and Modify handlers rely
		// on.
		listOfEntrances.removeAll();
		List<Entrance> entrances = info.getEntrances();
		for (Entrance e : entrances) {
			TableItem item = new TableItem(listOfEntrances, SWT.NONE);
			item.setText(new String[] { e.getName(), e.getDescription() });
		}
		setBtnsEnabled();
	}

	public void setTopControl(Composite top) {
		// null means returning to the list. It also undoes an unsaved Modify through restore,
		// while any other composite is simply shown.
		if (top == null) {
			layout.topControl = entMngComp;
			restore();
			setBtnsEnabled();

		} else
			layout.topControl = top;
		grpEntrances.layout();
	}

	// refreshes all texts when the language changes
	@Override
	public void configUpdate(boolean changeLang) {
		// Runs only for language changes and resets the fixed pixel column widths each time; rows
		// already in the tables are not relabelled.
		if (changeLang) {
			goBack.setText(AdminConfig.getLangKey("shop_go_back"));
			grpEntrances.setText(AdminConfig.getLangKey("shop_entrances"));
			nameCol.setText(AdminConfig.getLangKey("shop_e_name"));
			nameCol.setWidth(200);
			descCol.setText(AdminConfig.getLangKey("shop_e_desc"));
			descCol.setWidth(100);

			btnAdd.setText(AdminConfig.getLangKey("btn_add"));
			btnMod.setText(AdminConfig.getLangKey("btn_mod"));
			btnRem.setText(AdminConfig.getLangKey("btn_rem"));

			lblDesc.setText(AdminConfig.getLangKey("shop_e_desc") + ": ");
			lblName.setText(AdminConfig.getLangKey("shop_e_name") + ": ");

			grpDevices.setText(AdminConfig.getLangKey("shop_dev"));

			defDevsLbl.setText(AdminConfig.getLangKey("shop_def_dev"));
			entDevsLbl.setText(AdminConfig.getLangKey("shop_ent_dev"));

			adrsDCol.setText(AdminConfig.getLangKey("shop_devAddr"));
			adrsDCol.setWidth(60);
			typeDCol.setText(AdminConfig.getLangKey("shop_devType"));
			typeDCol.setWidth(50);
			descDCol.setText(AdminConfig.getLangKey("shop_devDesc"));
			descDCol.setWidth(50);

			adrsECol.setText(AdminConfig.getLangKey("shop_devAddr"));
			adrsECol.setWidth(60);
			typeECol.setText(AdminConfig.getLangKey("shop_devType"));
			typeECol.setWidth(50);
			descECol.setText(AdminConfig.getLangKey("shop_devDesc"));
			descECol.setWidth(50);

			btnSave.setText(AdminConfig.getLangKey("btn_save"));
			btnCancel.setText(AdminConfig.getLangKey("btn_cancel"));
		}
	}

}
