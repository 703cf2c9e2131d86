package pl.soltara.utils;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>Pomocnicze metody okien SWT.</p>
 */
public class SWTUtils {

	/**
	 * Wyśrodkowuje okno względem rodzica, a bez rodzica - względem ekranu.
	 */
	public static void center(Shell shell) {
		Rectangle r = shell.getParent() != null ? shell.getParent().getBounds() : shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle b = shell.getBounds();
		shell.setLocation(r.x + (r.width - b.width) / 2, r.y + (r.height - b.height) / 2);
	}

	/**
	 * Okno modalne z polem tekstowym i listą podpowiedzi.
	 * 
	 * @param suggestions podpowiedzi (może być null)
	 * @return wpisany tekst, "" gdy anulowano
	 */
	public static String showInputDialog(Shell parent, String body, String title, List<String> suggestions) {
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(1, false));
		new Label(shell, SWT.WRAP).setText(body);
		final Combo input = new Combo(shell, SWT.DROP_DOWN);
		input.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (suggestions != null) {
			for (String s : suggestions)
				input.add(s);
			if (!suggestions.isEmpty())
				input.select(0);
		}
		Composite btns = new Composite(shell, SWT.NONE);
		btns.setLayout(new GridLayout(2, true));
		btns.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		final String[] result = { "" };
		Button ok = new Button(btns, SWT.PUSH);
		ok.setText("OK");
		ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ok.addListener(SWT.Selection, e -> {
			result[0] = input.getText().trim();
			shell.dispose();
		});
		Button cancel = new Button(btns, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancel.addListener(SWT.Selection, e -> shell.dispose());
		shell.setDefaultButton(ok);
		shell.pack();
		center(shell);
		shell.open();
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch())
				shell.getDisplay().sleep();
		}
		return result[0];
	}
}
