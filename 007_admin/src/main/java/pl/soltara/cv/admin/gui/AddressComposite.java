/*
 * Shows one contact's address data as a titled group of seven labelled text fields and writes user
 * edits back into a bound ContactInfo. setBranch binds the object and fills the fields. Each
 * field's focus-out listener compares its text with the bound value and, only on a change, stores
 * it and calls admin.modify(). Label texts come from AdminConfig language keys: they are set at
 * construction and again whenever a language change is reported. The composite registers as a
 * config listener on creation and unregisters in dispose.
 */
package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.sot.domain.beans.ContactInfo;
import pl.soltara.utils.config.ConfigChangeListener;

/**
 *  Class responsible for handling address input
 */
public class AddressComposite extends Composite implements ConfigChangeListener {
	
	/**
	 * Receives modify() whenever a focus-out changes a value in the bound contact.
	 */
	private CVAdmin admin;		
	private Group grp;		
							
	/**
	 * Stays null until setBranch; while it is null the focus-out listeners do nothing. Edits are
	 * written into this object in place.
	 */
	private ContactInfo branch;
							
	private Label lblAddress;	
	private Label lblPostal;	
	private Label lblCity;	
	private Label lblCountry;	
	private Label lblTelephone;	
	private Label lblMail;
	private Label lblState;
	

	private Text txtAddress;	
	private Text txtPostal;	
	private Text txtCity;	
	private Text txtCountry;	
	private Text txtTelephone;	
	private Text txtMail;	
	private Text txtState;	

	/**
	 * @param admin
	 * @param parent parent composite
	 * @param style
	 */
	public AddressComposite(CVAdmin admin, Composite parent, int style) {
		// The style argument is not passed to super; it is OR-ed into every Text's flags instead,
		// so for example SWT.READ_ONLY makes all seven fields read-only.
		super(parent, SWT.NONE);
		this.admin = admin;		
		
		setLayout(new FillLayout());
		
		grp = new Group (this, SWT.NONE);
		grp.setLayout(new GridLayout(2, false));		
		
		lblAddress = new Label(grp, SWT.RIGHT);
		// The address label is top-aligned because its field is multi-line and grows in both
		// directions. It is the only row not laid out through addLine.
		lblAddress.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
		txtAddress = new Text(grp, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | style);
		txtAddress.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		lblPostal = new Label(grp, SWT.RIGHT);		
		txtPostal = new Text(grp, SWT.SINGLE | SWT.BORDER | style);
		addLine (lblPostal, txtPostal);
		lblCity = new Label(grp, SWT.RIGHT);
		txtCity = new Text(grp, SWT.SINGLE | SWT.BORDER | style);		
		addLine (lblCity, txtCity);
		lblState = new Label(grp, SWT.RIGHT);
		txtState = new Text(grp, SWT.SINGLE | SWT.BORDER | style);		
		addLine (lblState, txtState);
		
		lblCountry = new Label(grp, SWT.RIGHT);
		txtCountry = new Text(grp, SWT.SINGLE | SWT.BORDER | style);		
		addLine (lblCountry, txtCountry);
		lblTelephone = new Label(grp, SWT.RIGHT);
		txtTelephone = new Text(grp, SWT.SINGLE | SWT.BORDER | style);		
		addLine(lblTelephone, txtTelephone);
		lblMail = new Label(grp, SWT.RIGHT);
		txtMail = new Text(grp, SWT.SINGLE | SWT.BORDER | style);		
		addLine(lblMail, txtMail);
		
		// Labels are created empty, so configUpdate(true) fills their texts once before the
		// composite is shown.
		addListeners();
		configUpdate(true);
		AdminConfig.addListener(this);
	}

	private void addListeners() {
		// Updating on focus-out touches the model once per visit to a field. The equals check
		// keeps the card from being marked modified when the text did not change.
		txtAddress.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (branch != null) 
					if(!branch.getAddress().equals(txtAddress.getText())) {
						branch.setAddress(txtAddress.getText());
						admin.modify();
					}
			}
		});
		txtPostal.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (branch != null) 
					if(!branch.getZip().equals(txtPostal.getText())) {
						branch.setZip(txtPostal.getText());
						admin.modify();
					}
			}
		});
		txtCity.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (branch != null) 
					if(!branch.getCity().equals(txtCity.getText())) {
						branch.setCity(txtCity.getText());
						admin.modify();
					}
			}
		});
		txtState.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (branch != null) 
					if(!branch.getProvince().equals(txtState.getText())) {
						branch.setProvince(txtState.getText());
						admin.modify();
					}
			}
		});
		txtCountry.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (branch != null) 
					if (!branch.getCountry().equals(txtCountry.getText())) {
						branch.setCountry(txtCountry.getText());
						admin.modify();
					}
			}
		});
		txtTelephone.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (branch != null)
					if (!branch.getTel().equals(txtTelephone.getText())) {
						branch.setTel(txtTelephone.getText());
						admin.modify();
					}
			}
		});
		txtMail.addListener(SWT.FocusOut, new Listener() {
			public void handleEvent(Event event) {
				if (branch != null)
					if (!branch.getEmail().equals(txtMail.getText())) {
						branch.setEmail(txtMail.getText());
						admin.modify();
					}
			}
		});
	}	
	
	/**
	 * Automates adding of new entry to display (adjusting alignment of the composite elements)
	 * @param lbl
	 * @param txt
	 */
	private void addLine (Control lbl, Control txt) {
		// Single-line rows centre the label vertically and let the field take spare width but not
		// extra height, unlike the address row.
		lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		txt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
	}
	
	public void dispose (){
		// Unregistering before super.dispose stops AdminConfig from calling configUpdate on
		// disposed widgets.
		AdminConfig.removeListener(this);
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see pl.soltara.utils.config.ConfigChangeListener#configUpdate(boolean)
	 */
	@Override
	public void configUpdate(boolean langChange) {
		// A false flag changes nothing, because only the label texts here depend on the
		// configuration.
		if (langChange == true) {	
			grp.setText(AdminConfig.getLangKey("addr_addr") + ": ");
			lblPostal.setText(AdminConfig.getLangKey("addr_postal") + ": ");
			lblCountry.setText(AdminConfig.getLangKey("addr_country") + ": ");
			lblCity.setText(AdminConfig.getLangKey("addr_city") + ": ");
			lblState.setText(AdminConfig.getLangKey("addr_state") + ": ");
			// The address label spans three lines, matching the street, number and flat parts
			// typed into the multi-line field.
			lblAddress.setText(
					AdminConfig.getLangKey("addr_street") + ": " + "\n" + 
					AdminConfig.getLangKey("addr_number") + ": " + "\n" +
					AdminConfig.getLangKey("addr_flat") + ": ");		
			lblTelephone.setText(AdminConfig.getLangKey("addr_telephone") + ": ");
			lblMail.setText(AdminConfig.getLangKey("addr_mail") + ": ");
			// Re-layout is needed because the label widths, and so the first column's width,
			// change with the language.
			grp.layout();
		}		
	}

	/**
	 * These getters and setters touch only the widgets. Text put in with a setter reaches the
	 * bound contact only through a later focus-out on that field.
	 */
	public String getAddress() {
		return txtAddress.getText();
	}

	public void setAddress(String txtAddress) {
		this.txtAddress.setText(txtAddress);
	}

	public String getPostal() {
		return txtPostal.getText();
	}

	public void setPostal(String txtPostal) {
		this.txtPostal.setText(txtPostal);
	}

	public String getCity() {
		return txtCity.getText();
	}

	public void setCity(String txtCity) {
		this.txtCity.setText(txtCity);
	}

	public String getCountry() {
		return txtCountry.getText();
	}

	public void setCountry(String txtCountry) {
		this.txtCountry.setText(txtCountry);
	}

	public String getTelephone() {
		return txtTelephone.getText();
	}

	public void setTelephone(String txtTelephone) {
		this.txtTelephone.setText(txtTelephone);
	}

	public String getMail() {
		return txtMail.getText();
	}

	public void setMail(String txtNip) {
		this.txtMail.setText(txtNip);
	}	
	
	/**
	 * Sets reference to Branch contact info
	 * @param branch
	 */
	public void setBranch (ContactInfo branch) {
		// The bound object is stored before the fields are filled. setText fires no focus-out, so
		// loading a contact does not call admin.modify().
		this.branch = branch;
		txtAddress.setText(branch.getAddress());
		txtPostal.setText(branch.getZip());
		txtCity.setText(branch.getCity());
		txtState.setText(branch.getProvince());
		txtCountry.setText(branch.getCountry());
		txtTelephone.setText(branch.getTel());
		txtMail.setText(branch.getEmail());
	}
	
}
