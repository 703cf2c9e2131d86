/*
 * Asks for a serial number in a modal SWT shell and reports whether a valid one was accepted. The
 * constructor builds the whole shell: a SerialNbrComposite that does the entry and check, an OK
 * and a Cancel button, and a position centered on the parent or the display. show then runs a
 * local event loop until a button disposes the shell. After an accepted OK, getSerial returns the
 * number read from the composite.
 */
package pl.soltara.uberserial;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.utils.debug.Debugger;
import pl.soltara.utils.lang.Lang;

public class SerialNbrDialogSWT {
	private SerialNbrComposite snc;
	private String serialNbr;
	private boolean isAccepted;
	private Shell shell;
	private Button btnOk;

	public SerialNbrDialogSWT(final Shell parent, final String appID, final Lang lang, boolean canGenerate)
    {
        this(parent,appID,null,lang,canGenerate);
    }

	/**
	 * Without a parent the shell is created on the default display, so centering later falls back
	 * to the display's client area.
	 */
	public SerialNbrDialogSWT(final Shell parent, final String appID, String serialNbr, final Lang lang, boolean canGenerate) {
		if (parent != null) {
			shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		} else {
			shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		}
		try {
			// A failed icon load is only logged, and the dialog is still built.
			shell.setImage(new Image(shell.getDisplay(), SerialNbrDialogSWT.class.getResource("meco_small.png").openStream()));
		} catch (IOException e) {
			Debugger.error(e);
		}
		isAccepted = false;
		this.serialNbr = serialNbr;
		
		shell.setText(lang.get("utils_sNbr"));
		GridLayout glayout = new GridLayout();
		glayout.marginHeight = 10;
		glayout.marginWidth = 10;
		glayout.verticalSpacing = 15;
		shell.setLayout(glayout);
		snc = new SerialNbrComposite(shell, lang,appID,serialNbr,canGenerate);

		Composite comp = new Composite(shell, SWT.NONE);
		FillLayout layout = new FillLayout();
		layout.marginHeight = 5;
		layout.spacing = 15;
		comp.setLayout(layout);
		comp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

		btnOk = new Button(comp,SWT.PUSH);
		btnOk.setText(lang.get("utils_btnOk"));
		
		snc.setBtn(btnOk);
		
		btnOk.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (SerialNbrDialogSWT.this.snc.checkKey()) {
					setSerial();
					// serialNbr here is the constructor parameter, not the field that setSerial
					// updates. The new-serial warning therefore appears only when generation is
					// allowed and a serial was supplied at construction.
					if(canGenerate && (serialNbr != null && !serialNbr.isEmpty())) {
						MessageBox msgBox = new MessageBox(new Shell(), SWT.OK | SWT.ICON_WARNING);
						msgBox.setText(lang.get("utils_sNbr_newSerial"));
						msgBox.setMessage(lang.get("utils_sNbr_newSerialEntered"));
						msgBox.open();
					}
					// isAccepted is set before dispose, because disposing the shell ends the loop
					// in show, which then returns this value.
					isAccepted = true;
					SerialNbrDialogSWT.this.shell.setVisible(false);
					SerialNbrDialogSWT.this.shell.dispose();
				} else {
					MessageBox msgBox = new MessageBox(new Shell(), SWT.OK | SWT.ICON_WARNING);
					msgBox.setText(lang.get("utils_sNbr_invalid"));
					msgBox.setMessage(lang.get("utils_sNbr_invalidDesc"));
					msgBox.open();
				}
			}
		});
		
		Button btnCancel = new Button(comp,SWT.PUSH);
		btnCancel.setText(lang.get("utils_btnCancel"));
		btnCancel.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				isAccepted = false;
				SerialNbrDialogSWT.this.shell.setVisible(false);
				SerialNbrDialogSWT.this.shell.dispose();
			}
		});
		
		// Uses a width hint of 300 and the default height. For a 1920-wide area at x=0, a 300-wide
		// shell gets x = 960 - 150 = 810.
		shell.setSize(shell.computeSize(300, SWT.DEFAULT));
		Rectangle r = null;
		if (shell.getParent() != null) {
			r = shell.getParent().getBounds();
		} else {
			r = shell.getDisplay().getClientArea();
		}

		int x = r.x + r.width / 2 - shell.getBounds().width / 2;
		int y = r.y + r.height / 2 - shell.getBounds().height / 2;

		shell.setLocation(x, y);
	}
	
	/**
	 * Pumps events until the shell is disposed by OK, Cancel or the window's close control; the
	 * last two leave isAccepted false. show can run only once per instance, since every exit
	 * disposes the shell.
	 */
	public boolean show() {
		isAccepted = false;
		shell.setVisible(true);
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
		return isAccepted;
	}
	
	public void dispose() {
		shell.dispose();
		Display.getCurrent().dispose();
	}

	/**
	 * The OK handler calls this only after checkKey passes, so until then getSerial returns the
	 * value given to the constructor.
	 */
	public void setSerial() {
		serialNbr = snc.getSerial();
	}
	
	public String getSerial() {
		return serialNbr;
	}
}
