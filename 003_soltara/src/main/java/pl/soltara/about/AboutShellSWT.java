/*
 * Shows a window with the program's image, title text, an AboutInfoSWT panel built from the stored
 * values, and an OK button beneath it. showVersionInfo builds, sizes and centres the shell, then
 * runs its own event loop, so the call returns only after the shell is disposed.
 */
package pl.soltara.about;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.utils.SWTUtils;

public class AboutShellSWT {

	private String version;
	private String versionInfo;
	private Image image;
	private String license;
	private String who;
	private String whoAddr;
	private String whoNIP;
	private String whoTel;
	
	/**
	 * Only stores the values; each showVersionInfo call builds a new shell from them.
	 */
	public AboutShellSWT(final Image image, final String license, final String version, final String versionInfo, final String who,
			final String whoAddr, final String whoNIP, final String whoTel) {
		this.version = version;
		this.versionInfo = versionInfo;
		this.image = image;
		this.license = license;
		this.who = who;
		this.whoAddr = whoAddr;
		this.whoNIP = whoNIP;
		this.whoTel = whoTel;
	}
	
	public void showVersionInfo(final Display display) {
		final Shell shell = new Shell(display, 67680);
		shell.setImage(image);
		shell.setText("O Programie...");
		final GridLayout gl = new GridLayout(1, true);
		shell.setLayout(gl);
		final AboutInfoSWT vi = new AboutInfoSWT(shell, image, license, version, versionInfo, who, whoAddr, whoNIP, whoTel);
		vi.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		final Button btnOk = new Button(shell, SWT.PUSH);
		btnOk.setText("Ok");
		// The panel takes all spare space, while the button stays centred in its row with a
		// minimum width of 40 pixels.
		final GridData gd = new GridData(SWT.CENTER, SWT.FILL, true, false);
		gd.minimumWidth = 40;
		btnOk.setLayoutData(gd);
		btnOk.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				shell.dispose();
			}
		});
		
		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		shell.pack();
		
		// Centring comes after pack so that it uses the final window size.
		SWTUtils.center(shell);
		
		shell.open();
		// Blocks the caller by dispatching events itself, sleeping while the queue is empty, until
		// dispose ends the loop.
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch())
				shell.getDisplay().sleep();
		}
		
	}

}
