/*
 * Shows an AboutInfoPanel above an OK row inside a modal JDialog owned by the calling window. The
 * panel is built once in the constructor. Each showInfo call reuses the cached dialog while its
 * owner is unchanged, and otherwise builds a new dialog around the same panel. It then sets the
 * icon, title and position and blocks until OK hides the dialog.
 */
package pl.soltara.about;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AboutDialog {

	/**
	 * Cached dialog. It is null until the first showInfo call and is replaced whenever its owner
	 * differs from the window resolved in showInfo.
	 */
	private JDialog frame;
	private JPanel panel = new JPanel(new BorderLayout());

	public AboutDialog(String v, String vInfo, ImageIcon img, Color textColor, String lic, String ktoNazwa, String ktoAdres, String ktoTelefon, String ktoNIP) {
		panel.add(new AboutInfoPanel(v, vInfo, img, textColor, lic, ktoNazwa, ktoAdres, ktoTelefon, ktoNIP), BorderLayout.CENTER);
		panel.add(createButtons(), BorderLayout.SOUTH);
	}

	private JPanel createButtons() {
		JPanel panel = new JPanel();
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Hides rather than disposes, so the next showInfo can show the cached dialog
				// again.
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
			o = (Frame) parent;
			if (frame == null || frame.getOwner() != o) {
				// Adding the shared panel to a new dialog takes it out of any earlier dialog,
				// since a Swing component has only one parent.
				frame = new JDialog((Frame) o, true);
				frame.getContentPane().add(panel);
				frame.pack();
			}
		} else if (parent instanceof Dialog) {
			o = (Dialog) parent;
			if (frame == null || frame.getOwner() != o) {
				frame = new JDialog((Dialog) o, true);
				frame.getContentPane().add(panel);
				frame.pack();
			}
		} else {
			// For other components the owner is the nearest enclosing Frame, which is null when
			// there is none.
			o = SwingUtilities.getAncestorOfClass(Frame.class, parent);
			if (frame == null || frame.getOwner() != o) {
				frame = new JDialog((Frame) o, true);
				frame.getContentPane().add(panel);
				frame.pack();
			}
		}

		if (icon != null) {
			frame.setIconImage(icon);
		}
		frame.setResizable(false);
		frame.setTitle(title);
		frame.setLocationRelativeTo(o);
		frame.setVisible(true);
	}
}
