/*
 * Modal "please wait" window that owns its own shell. It shows a fixed prompt and an info line
 * that setInfo can change. show lays out, packs, centres and displays it; hide only makes it
 * invisible so it can be shown again, and dispose releases the shell.
 */
package pl.soltara.sot.client.gui.comps;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.utils.SWTUtils;
import pl.soltara.utils.config.AbstractConfig;

public class ConnectingPane {

	private Shell shell;
	private Label info;
	
	
	
	public ConnectingPane(Shell parent) {
		shell = new Shell(parent, SWT.APPLICATION_MODAL);
		GridLayout gl = new GridLayout(1, true);
		gl.marginHeight = 20;
		gl.marginWidth = 20;
		gl.verticalSpacing = 10;
		shell.setLayout(gl);
		
		Label lbl = new Label(shell,SWT.CENTER);
		// Width hint 250 keeps the window width steady as the info text changes; -1 leaves the
		// height to the default.
		lbl.setLayoutData(new GridData(250, -1));
		// Read once at construction; a later language change does not update it.
		lbl.setText(AbstractConfig.getLang().get("sot_ac_plsWait") + ": ");
		
		info = new Label(shell, SWT.CENTER);
		info.setLayoutData(new GridData(250, -1));
		
	}
	
	
	public void show() {

		shell.layout();
		shell.pack();
		SWTUtils.center(shell);
		shell.setVisible(true);
	}

	public void setInfo(String info) {
		this.info.setText(info);
	}
	
	public void hide() {
		shell.setVisible(false);
	}
	
	public void dispose() {
		shell.dispose();
	}

}
