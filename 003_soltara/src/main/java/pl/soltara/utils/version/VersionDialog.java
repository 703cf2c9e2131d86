/*
 * Shows a Swing modal dialog that holds a VersionInfoPanel above an OK button. The content panel
 * is built once in the constructor. showInfo wraps it in a JDialog owned by the caller's window
 * and reuses that dialog while the owner stays the same. Because the dialog is modal, showInfo
 * returns only after OK hides it.
 */
package pl.soltara.utils.version;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.soltara.utils.lang.Lang;

public class VersionDialog {

	private JDialog frame;
	private JPanel panel;
	private Lang lang;

	public VersionDialog(Window parent, Version v, ImageIcon img, String lic, Lang lang) {
		this.lang = lang;

		panel = new JPanel(new BorderLayout());
		panel.add(new VersionInfoPanel(parent, lang, v, img, lic), BorderLayout.CENTER);
		panel.add(createButtons(), BorderLayout.SOUTH);
	}

	private JPanel createButtons() {
		JPanel panel = new JPanel();
		JButton ok = new JButton((lang.get("btn_ok")==null)?"OK":lang.get("btn_ok"));
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads the field at click time, so it hides whichever dialog showInfo created
				// last.
				frame.setVisible(false);
			}
		});
		panel.add(ok);
		return panel;
	}

	public void showInfo(Component parent, String title) {
		showInfo(parent, title, null);
	}

	public void showInfo(Component parent, String title, Image icon) {
		Component o = null;
		if (parent instanceof Frame) {
			o = parent;
			// A new owner needs a new dialog. The same panel is added to it, which removes the
			// panel from the previous dialog.
			if (frame == null || frame.getOwner() != o) {
				frame = new JDialog((Frame) o, true);
				frame.getContentPane().add(panel);
				frame.pack();
			}
		} else if (parent instanceof Dialog) {
			o = parent;
			if (frame == null || frame.getOwner() != o) {
				frame = new JDialog((Dialog) o, true);
				frame.getContentPane().add(panel);
				frame.pack();
			}
		} else {
			// Any other component uses its nearest enclosing Frame as the owner.
			o = SwingUtilities.getAncestorOfClass(Frame.class, parent);
			if (frame == null || frame.getOwner() != o) {
				frame = new JDialog((Frame) o, true);
				frame.getContentPane().add(panel);
				frame.pack();
			}
		}

		if(icon != null){
			frame.setIconImage(icon);
		}

		frame.setResizable(false);
		frame.setTitle(title);

		// Centres the dialog on its owner: an owner at (100,100) sized 800x600 with a 300x200
		// dialog gives (350,300).
		int loc_x = ((o.getX() + ((o.getWidth() / 2) - (frame.getWidth() / 2))));
        int loc_y = ((o.getY() + ((o.getHeight() / 2) - (frame.getHeight() / 2))));

        frame.setLocation(loc_x, loc_y);

		frame.setVisible(true);
	}
}
