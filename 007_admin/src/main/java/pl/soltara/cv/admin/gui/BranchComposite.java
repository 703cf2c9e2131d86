/*
 * Provides a tab that shows and edits the card's global payer: its name, its nip, its free-text
 * comments and, through AddressComposite, its contact address. cardLoaded points the composite at
 * the card's payer and fills the fields from it. An edit is written back to the payer when its
 * field loses focus, but only if the text changed, and admin.modify() is then called. The tab
 * title and labels come from AdminConfig language keys and are refreshed on language changes.
 */
package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.cv.admin.CardLoadedListener;
import pl.soltara.cv.card.Card;
import pl.soltara.sot.domain.beans.Payer;
import pl.soltara.utils.config.ConfigChangeListener;

public class BranchComposite implements CardLoadedListener, ConfigChangeListener {

	private CVAdmin admin;
	private Payer payer;
	private AddressComposite address;
	private LblTextComposite name;
	private LblTextComposite nip;
	private CTabItem tab;
	private Composite comp;
	private Label lblGlobal;
	private Label lblDescription;
	private Text txtDescription;

	public BranchComposite(CVAdmin admin, CTabFolder tabs) {
		comp = new Composite(tabs, SWT.BORDER);
		comp.setBackground(comp.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		this.admin = admin;
		tab = new CTabItem(tabs, SWT.NONE);
		tab.setControl(comp);
		// createGUI must run first, because addlisteners attaches to the widgets it creates and
		// configUpdate sets their texts.
		createGUI();
		addlisteners();
		this.configUpdate(true);
		AdminConfig.addListener(this);
	}

	/**
	 * Dodaje nasłuchiwanie do elementów
	 */
	private void addlisteners() {
		txtDescription.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// payer is null until cardLoaded runs, so edits made before a card is loaded are
				// not stored. Comparing the texts first stops a focus change with no edit from
				// marking the card as modified.
				if (payer != null) {
					if (!payer.getContact().getComments().equals(txtDescription.getText())) {
						payer.getContact().setComments(txtDescription.getText());
						admin.modify();
					}
				}
			}
		});
		// The name and nip fields follow the same null check and compare-before-write rule as the
		// comments field.
		name.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (payer != null) {
					if (!payer.getName().equals(name.getText())) {
						payer.setName(name.getText());
						admin.modify();
					}
				}
			}
		});
		nip.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (payer != null) {
					if (!payer.getNip().equals(nip.getText())) {
						payer.setNip(nip.getText());
						admin.modify();
					}
				}
			}
		});
	}

	/**
	 * Tworzy GUI
	 */
	private void createGUI() {
		// Two equal-width columns: the header rows span both columns, the left column holds the
		// name, nip and comments fields, and the right column holds the address editor.
		GridLayout grid = new GridLayout(2, true);
		comp.setLayout(grid);
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(
				GridData.FILL, GridData.CENTER, true, false, 2, 1));
		lblGlobal = new Label(comp, SWT.CENTER | SWT.BOLD);
		lblGlobal.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 2,
				1));
		new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(
				GridData.FILL, GridData.CENTER, true, false, 2, 1));
		Composite c = new Composite(comp, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		grid = new GridLayout();
		grid.verticalSpacing = 10;
		grid.marginHeight = 10;
		c.setLayout(grid);
		name = new LblTextComposite(c, SWT.V_SCROLL);
		name.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		nip = new LblTextComposite(c, SWT.V_SCROLL);
		nip.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		lblDescription = new Label(c, SWT.CENTER);
		lblDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		txtDescription = new Text(c, SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.WRAP);
		txtDescription.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		address = new AddressComposite(admin, comp, SWT.NONE);
		address.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	
	@Override
	public void cardLoaded(Card card) {
		// Keeps a reference to the card's global payer object, so later focus-out edits change
		// that object directly. The address editor receives the payer's contact.
		payer = card.getGlobal();
		address.setBranch(payer.getContact());
		txtDescription.setText(payer.getContact().getComments());
		name.setText(payer.getName());
		nip.setText(payer.getNip());
	}

	@Override
	public void configUpdate(boolean langChange) {
		if (langChange) {
			tab.setText(AdminConfig.getLangKey("tab_main"));
			lblGlobal.setText(AdminConfig.getLangKey("main_title"));
			// The translated label texts get ': ' appended.
			name.setLblText(AdminConfig.getLangKey("main_name") + ": ");
			nip.setLblText(AdminConfig.getLangKey("addr_nip") + ": ");
			lblDescription.setText(AdminConfig.getLangKey("main_add") + ": ");
		}
	}
}
