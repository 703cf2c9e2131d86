/*
 * Builds an SWT composite that shows the application image, the licence text, the version title
 * and a history button. The button opens the change history for the current language in a separate
 * modal shell, and it is disabled when no description is available.
 */
package pl.soltara.utils.version;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pl.soltara.utils.lang.Lang;

public class VersionInfo extends Composite{
	public VersionInfo (Composite parent, Image image, String license, Lang lang, Version version){
		super (parent, SWT.NONE);
		// Two columns: the image spans both on the first row and the licence box spans two rows in
		// the first column, so the title label and the history button stack in the second column.
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 5;
		gl.marginWidth = 5;
		gl.horizontalSpacing = 20;
		gl.verticalSpacing = 10;
		this.setLayout(gl);
		
		Label lblImg = new Label (this, SWT.NONE);
		lblImg.setImage(image);
		lblImg.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1));
		
		Text txtLic = new Text (this, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		txtLic.setText(license);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 2);
		gd.widthHint = 200;
		gd.heightHint = 70;
		gd.minimumHeight = 60;
		txtLic.setLayoutData(gd);
		
		Label lblVer = new Label (this, SWT.NONE);
		lblVer.setText(version.getTitle());		

		// Final so the listener below can show it. It is looked up once, so the button state and
		// the history window reflect the language at construction time.
		final String description = version.getDescription(lang.getLang());
		Button btnDetails = new Button (this, SWT.PUSH);
		btnDetails.setText(lang.get("utils_version_history"));
		if(description == null || description.equals(""))
			btnDetails.setEnabled(false);
		btnDetails.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {

				// Each click builds a new application-modal shell. open returns at once, and the
				// shell lives until OK disposes it.
				final Shell shell = new Shell(getShell(), SWT.BORDER | SWT.APPLICATION_MODAL);					
				shell.setLayout(new GridLayout(1, true));
				
				Text txt = new Text (shell, SWT.MULTI|SWT.V_SCROLL|SWT.WRAP|SWT.READ_ONLY);
				txt.setText(description);
				txt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				
				Button btnOk = new Button(shell, SWT.PUSH);
				btnOk.setText(lang.get("utils_btnOk"));
				GridData gd = new GridData(SWT.CENTER, SWT.FILL, true, false);
				gd.minimumWidth = 40;
				btnOk.setLayoutData(gd);
				btnOk.addListener(SWT.Selection, new Listener(){

					@Override
					public void handleEvent(Event event) {
						shell.setVisible(false);
						shell.dispose();
					}
					
				});

				shell.setSize(300, 400);
				shell.open();
			}
		});
		
	}
}
