package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.CVAdmin;
import pl.soltara.utils.config.ConfigChangeListener;

public class SOTComposite implements ConfigChangeListener {

	private CVAdmin admin;
	private CVUComposite log;
	private CTabItem tab; 
	private Composite comp;
	private Composite temp;
	
	private StackLayout layout;

	public SOTComposite(CVAdmin admin, CTabFolder tabs) {
		this.admin = admin;
		tab = new CTabItem(tabs, SWT.NONE);
		
		comp = new Composite(tabs, SWT.BORDER);
		comp.setBackground(comp.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		tab.setControl(comp);
		createGUI();
		AdminConfig.addListener(this);
		configUpdate(true);
	}

	private void createGUI() {
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		temp = new Composite(comp, SWT.NONE);
		layout = new StackLayout();
		temp.setLayout(layout);
		temp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		createLog();
	}
	
	private void createLog() {
		log = new CVUComposite(admin, temp);
		layout.topControl = log;
		temp.layout();
		comp.layout();
	}
	
	public CVUComposite getLog() {
		return log;
	}

	public void configUpdate(boolean langChange) {
		if(langChange) {
			tab.setText(AdminConfig.getLangKey("sot_comp"));
		}
	}
}
