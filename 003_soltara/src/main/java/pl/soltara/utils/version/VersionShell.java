/*
 * Shows the version information in an application-modal SWT shell containing a VersionInfo and an
 * OK button. showVersionInfo runs its own event loop, so it returns only after the shell is
 * disposed, either by OK or by the close button.
 */
package pl.soltara.utils.version;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.utils.SWTUtils;
import pl.soltara.utils.lang.Lang;

public class VersionShell {
	
	private Version version;
	private Image image;
	private String license;
	private Lang lang;
	
	public VersionShell(Version version, Image image, String license, Lang lang ) {
		this.version = version;
		this.image = image;
		this.license = license;
		this.lang = lang;
	}
	
	public void showVersionInfo(final Shell parent) {
		final Shell shell = new Shell(parent, SWT.TITLE | SWT.BORDER | SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setImage(parent.getImage());
		shell.setText(version.getTitle());
		GridLayout gl=new GridLayout(1, true);
		shell.setLayout(gl);
		
		VersionInfo vi = new VersionInfo(shell, image, license, lang, version);
		vi.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, true));
		
		Button btnOk = new Button(shell, SWT.PUSH);
		btnOk.setText(lang.get("utils_btnOk"));
		GridData gd = new GridData(SWT.CENTER, SWT.FILL, true, false);
		gd.minimumWidth = 40;
		btnOk.setLayoutData(gd);		
		btnOk.addListener(SWT.Selection, new Listener(){

			@Override
			public void handleEvent(Event event) {
				shell.dispose();
			}
			
		});
		
		// The shell is sized to its preferred size and packed before centring, so centring works
		// from the final dimensions.
		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		shell.pack();
		SWTUtils.center(shell);
		shell.open();
		
		// Dispatches events until the shell is disposed, and sleeps when the queue is empty
		// instead of spinning.
		while(!shell.isDisposed()){
			if(!shell.getDisplay().readAndDispatch()){
				shell.getDisplay().sleep();
			}
		}
	}

}
