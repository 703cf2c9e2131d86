/*
 * Swing counterpart of the version view: a GridBag container with the splash image on top, and
 * below it the licence text area beside a column holding the version title and a details button.
 * The button opens a modal dialog with the change description in the current language, positioned
 * by center. The panel and its inner dialog share the parent, ver and lang fields, so reloadLang
 * also affects dialogs opened afterwards.
 */
package pl.soltara.utils.version;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

public class VersionInfoPanel extends Container {

	private class ShowDetails implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// center runs after the constructor has sized the dialog, replacing the location the
			// platform chose.
			DetailsDialog d = new DetailsDialog();
			center(d);
			d.setVisible(true);
		}

	}

	private class DetailsDialog extends JDialog {

		public DetailsDialog() {
			// Owned by the window given to the panel, and blocks input to the whole application
			// while open.
			super(parent, Dialog.ModalityType.APPLICATION_MODAL);
			this.setTitle(ver.getTitle());
			this.setAlwaysOnTop(true);
			this.setResizable(false);
			this.setLocationByPlatform(true);
			this.setSize(400, 300);

			JTextArea details = new JTextArea();
			details.setText(ver.getDescription(lang.getLang()));
			details.setWrapStyleWord(true);
			details.setLineWrap(true);
			details.setEditable(false);
			details.setBorder(null);

			JScrollPane sp = new JScrollPane(details);
			sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			this.setLayout(new GridBagLayout());

			GridBagConstraints maingbc = GBC.gbc();
			maingbc.fill = GridBagConstraints.BOTH;
			maingbc.weightx = 1.0;
			maingbc.weighty = 1.0;
			GBC.add(this, sp, maingbc, 0, 0, 1, 1);

			// Scrolls the text back to the start after setText.
			details.setCaretPosition(0);
		}

	}

	private Window parent;
	private Version ver;
	private Lang lang;
	private JButton detBtt;
	private JTextArea licence;

	public VersionInfoPanel(Window parent, Lang l, Version ver, ImageIcon img, String licenceString) {
		this.parent = parent;
		this.ver = ver;
		this.lang = l;

		this.setLayout(new GridBagLayout());

		licence = new JTextArea(4, 10);
		licence.setWrapStyleWord(true);
		licence.setLineWrap(true);
		licence.setEditable(false);
		licence.setBorder(null);
		licence.setText(licenceString);
		licence.setCaretPosition(0);

		detBtt = new JButton(lang.get("btn_details"));
		detBtt.addActionListener(new ShowDetails());

		JLabel splash = new JLabel(img, JLabel.CENTER);
		JLabel versionInfo = new JLabel();
		versionInfo.setText(ver.getTitle());

		GridBagConstraints gbc = GBC.gbc();

		GBC.addVStrut(this, 5, 0, 1, 1, 1);
		GBC.addHStrut(this, 5, 0, 2, 1, 1);
		GBC.addHStrut(this, 20, 2, 2, 1, 1);
		GBC.addHStrut(this, 5, 4, 2, 1, 1);
		GBC.addVStrut(this, 5, 0, 3, 1, 1);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0;
		GBC.add(this, splash, gbc, 0, 0, 5, 1);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		GBC.add(this, new JScrollPane(licence), gbc, 1, 2, 1, 1);

		// Nested container for the title and the details button, placed in the outer grid
		// afterwards.
		Container c = GBC.container();

		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		GBC.add(c, versionInfo, gbc, 0, 0, 1, 1);
		GBC.addVStrut(c, 10, 0, 1, 1, 1);
		gbc.fill = GridBagConstraints.VERTICAL;
		GBC.addVStrut(c, 10, 0, 1, 1, 1);
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		GBC.add(c, detBtt, gbc, 0, 2, 1, 1);
		GBC.addVGlue(c, 0, 3, 1, 1);

		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0;
		gbc.weighty = 0;
		GBC.add(this, c, gbc, 3, 2, 1, 1);

		// A blank description disables the button just as a missing one does.
		String str = ver.getDescription(lang.getLang());
		if (str == null || str.trim().isEmpty())
			detBtt.setEnabled(false);

		this.validate();
	}

	/**
	 * Centres the dialog over its parent container, or over the screen when there is none, then
	 * clamps negative coordinates to 0. Example: a 400x300 dialog on a 1920x1080 screen lands at
	 * (760,390). Over a parent at x=-300 with width 400, x computes to -300 and is moved to 0.
	 */
	private void center(JDialog frame) {
		if (frame != null) {
			Container w = frame.getParent();
			int x = 0;
			int y = 0;
			if (w != null) {
				x = (int) (w.getX() + (w.getWidth() / 2) - (frame.getWidth() / 2));
				y = (int) (w.getY() + (w.getHeight() / 2) - (frame.getHeight() / 2));
			} else {
				int width = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
				int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
				x = (int) (width / 2 - frame.getWidth() / 2);
				y = (int) (height / 2 - frame.getHeight() / 2);
			}
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
			frame.setLocation(x, y);
		}
	}

	/**
	 * Only the button label is refreshed; the licence, the title and the button's enabled state
	 * stay as built.
	 */
	public void reloadLang(Lang l) {
		this.lang = l;
		detBtt.setText(lang.get("btn_details"));
	}
	
	public void setLicese(String lic){
		licence.setText(lic);
	}
}
