/*
 * Builds the client's main SWT window and wraps access to it. The shell has a border, a title bar,
 * close and minimise buttons and a two-column grid. Its icon is loaded from a resource beside the
 * class, and show centres and opens it.
 */
package pl.soltara.sot.client.gui;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.utils.SWTUtils;
import pl.soltara.utils.debug.Debugger;

public class ClientFrame {
	
	private Shell shell;
	
	public ClientFrame(Display display, String title) {
		// No SWT.RESIZE flag, so the user cannot resize the window.
		shell = new Shell(display, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MIN);
		
		try {
			// Without the icon resource the program ends with exit code 1.
			shell.setImage(new Image(display, ClientFrame.class.getResource("meco_small.png").openStream()));
		} catch (IOException e) {
			Debugger.error(e);
			System.exit(1);
		}
		
		GridLayout layout = new GridLayout(2, false);
		shell.setLayout(layout);

		shell.setText(title);
	}
	
	public boolean isDisposed() {
		return shell.isDisposed();
	}
	
	public Shell getShell() {
		return shell;
	}
	
	public void show() {
		SWTUtils.center(shell);
		shell.open();
	}
}
