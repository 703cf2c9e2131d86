/*
 * Builds the Swing content of an about box with GridBagLayout through the GBC helpers: a logo, a
 * row holding a licensee group and a version group, and a scrollable read-only licence text. The
 * constructor stores the version and licensee strings in fields so the inner listeners can read
 * them when clicked. Each Detale button builds a fresh dialog from those fields on every click.
 * The version one opens a non-modal text window centred on the screen. The licensee one opens an
 * application-modal form owned by the enclosing Frame and placed over it. Each button is disabled
 * when its strings are all null or empty.
 */
package pl.soltara.about;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import pl.soltara.utils.GBC;
import pl.soltara.utils.ProgramSingleton;
import pl.soltara.utils.Utils;

public class AboutInfoPanel extends Container {

	/**
	 * Walks the getParent chain from this panel and returns the first Frame, or null when there is
	 * none; KtoDialog accepts null and then has no owning frame.
	 */
	private Frame findParentFrame() {
		for (Container c = this; c != null; c = c.getParent()) {
			if (c instanceof Frame) {
				return (Frame) c;
			}
		}
		return null;
	}

	private String ver;
	private String verInfo;
	private JButton detBtt;
	private JTextArea licence;
	private String ktoNazwa;
	private String ktoAdres;
	private String ktoTelefon;
	private String ktoNIP;
	private JButton ktoBtt;

	/**
	 * Builds a new DetailsDialog per click; setLocationRelativeTo(null) centres it on the screen,
	 * overriding the platform placement asked for in its constructor.
	 */
	private class ShowDetails implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			DetailsDialog d = new DetailsDialog();
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}
	}

	/**
	 * Builds a new KtoDialog per click; because it is application-modal, setVisible blocks until
	 * OK disposes it.
	 */
	private class ShowKtoDetails implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			KtoDialog d = new KtoDialog(findParentFrame());
			center(d);
			d.setVisible(true);
		}
	}

	/**
	 * Always-on-top, non-modal window showing verInfo in a wrapping read-only text area that
	 * scrolls only vertically, so the about box behind stays usable.
	 */
	private class DetailsDialog extends JDialog {

		public DetailsDialog() {
			setTitle(ver);
			setAlwaysOnTop(true);
			setResizable(false);
			setLocationByPlatform(true);
			setSize(400, 300);
			JTextArea details = new JTextArea();
			details.setText(verInfo);
			details.setWrapStyleWord(true);
			details.setLineWrap(true);
			details.setEditable(false);
			details.setBorder(null);
			JScrollPane sp = new JScrollPane(details);
			sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			setLayout(new GridBagLayout());
			GridBagConstraints maingbc = GBC.gbc();
			maingbc.fill = GridBagConstraints.BOTH;
			maingbc.weightx = 1.0;
			maingbc.weighty = 1.0;

			GBC.add(this, sp, maingbc, 0, 0, 1, 1);

			// Puts the caret at the start so the view opens on the first line of long text.
			details.setCaretPosition(0);
		}
	}

	/**
	 * Application-modal form titled with ktoNazwa that lists the four licensee fields in titled
	 * text areas, separated by struts between glue rows; OK disposes it.
	 */
	private class KtoDialog extends JDialog implements ActionListener {

		public KtoDialog(Frame frm) {
			super(frm, Dialog.ModalityType.APPLICATION_MODAL);
			setTitle(ktoNazwa);
			setAlwaysOnTop(true);
			setResizable(false);
			setLocationByPlatform(true);
			setSize(400, 300);
			JTextArea detailsKto = Utils.getDescriptionArea(1);
			detailsKto.setText(ktoNazwa);
			detailsKto.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Nazwa:"));
			JTextArea detailsAdres = Utils.getDescriptionArea(1);
			detailsAdres.setText(ktoAdres);
			detailsAdres.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Adres:"));
			JTextArea detailsNIP = Utils.getDescriptionArea(1);
			detailsNIP.setText(ktoNIP);
			detailsNIP.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "NIP:"));
			JTextArea detailsTelefon = Utils.getDescriptionArea(1);
			detailsTelefon.setText(ktoTelefon);
			detailsTelefon.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Telefon:"));

			JButton ok = new JButton("OK");
			ok.addActionListener(this);

			setLayout(new GridBagLayout());
			GridBagConstraints maingbc = GBC.gbc();
			maingbc.fill = GridBagConstraints.BOTH;
			maingbc.weightx = 1.0;
			maingbc.weighty = 1.0;
			maingbc.anchor = GridBagConstraints.NORTH;

			GBC.addVGlue(this, 0, 0, 1, 1);
			GBC.addVStrut(this, 5, 0, 1, 1, 1);
			GBC.add(this, detailsKto, maingbc, 0, 2, 1, 1);
			GBC.addVStrut(this, 5, 0, 3, 1, 1);
			GBC.add(this, detailsAdres, maingbc, 0, 4, 1, 1);
			GBC.addVStrut(this, 5, 0, 5, 1, 1);
			GBC.add(this, detailsNIP, maingbc, 0, 6, 1, 1);
			GBC.addVStrut(this, 5, 0, 7, 1, 1);
			GBC.add(this, detailsTelefon, maingbc, 0, 8, 1, 1);
			GBC.addVStrut(this, 5, 0, 9, 1, 1);
			// Switched to NONE just before the OK button so the button keeps its preferred size
			// while the text areas above fill their cells.
			maingbc.fill = GridBagConstraints.NONE;
			GBC.add(this, ok, maingbc, 0, 10, 1, 1);
			GBC.addVGlue(this, 0, 11, 1, 1);

			// Resets every caret so each field shows its first line.
			detailsKto.setCaretPosition(0);
			detailsAdres.setCaretPosition(0);
			detailsNIP.setCaretPosition(0);
			detailsTelefon.setCaretPosition(0);
		}

		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}

	public AboutInfoPanel(String ver, String verInfo, ImageIcon img, Color textColor, String licenceString, String ktoNazwa, String ktoAdres, String ktoTelefon, String ktoNIP) {
		this.ver = ver;
		this.verInfo = verInfo;
		this.ktoNazwa = ktoNazwa;
		this.ktoAdres = ktoAdres;
		this.ktoTelefon = ktoTelefon;
		this.ktoNIP = ktoNIP;

		setLayout(new GridBagLayout());
		licence = new JTextArea(8, 20);
		licence.setWrapStyleWord(true);
		licence.setLineWrap(true);
		licence.setEditable(false);
		licence.setBorder(null);
		licence.setText(licenceString);
		licence.setCaretPosition(0);
		detBtt = new JButton("Detale");
		detBtt.addActionListener(new ShowDetails());
		// With null or empty verInfo there is nothing for DetailsDialog to show, so its button is
		// disabled.
		if (verInfo == null || verInfo.equals("")) {
			detBtt.setEnabled(false);
		}
		JLabel versionInfo = new JLabel();
		versionInfo.setText(ver);
		JLabel ktoInfo = new JLabel();
		ktoInfo.setText(ktoNazwa);
		ktoBtt = new JButton("Detale");
		// Disabled only when all four licensee fields are null or empty; a single non-empty field
		// enables the form, which then shows the others blank.
		if ((ktoNazwa == null || ktoNazwa.equals("")) && (ktoAdres == null || ktoAdres.equals("")) && (ktoNIP == null || ktoNIP.equals("")) && (ktoTelefon == null || ktoTelefon.equals(""))) {
			ktoBtt.setEnabled(false);
		}
		ktoBtt.addActionListener(new ShowKtoDetails());

		JPanel wersjaGroup = new JPanel();
		Border wersjaBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Wersja: ");
		wersjaGroup.setBorder(wersjaBorder);
		wersjaGroup.setLayout(new GridBagLayout());
		GridBagConstraints WerGroupgbc = GBC.gbc();
		WerGroupgbc.fill = GridBagConstraints.NONE;
		WerGroupgbc.weightx = 1.0;
		WerGroupgbc.weighty = 1.0;
		GBC.addVStrut(wersjaGroup, 5, 0, 0, 1, 1);
		GBC.add(wersjaGroup, versionInfo, WerGroupgbc, 0, 1, 1, 1);
		GBC.addVStrut(wersjaGroup, 5, 0, 2, 1, 1);
		GBC.add(wersjaGroup, detBtt, WerGroupgbc, 0, 3, 1, 1);
		GBC.addVStrut(wersjaGroup, 5, 0, 4, 1, 1);

		JPanel licencjaGroup = new JPanel();
		Border licencjaBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Licencja: ");
		licencjaGroup.setBorder(licencjaBorder);
		licencjaGroup.setLayout(new GridBagLayout());
		GridBagConstraints LicGroupgbc = GBC.gbc();
		LicGroupgbc.fill = GridBagConstraints.NONE;
		LicGroupgbc.weightx = 1.0;
		LicGroupgbc.weighty = 1.0;
		GBC.addVStrut(licencjaGroup, 5, 0, 0, 1, 1);
		GBC.add(licencjaGroup, ktoInfo, LicGroupgbc, 0, 1, 1, 1);
		GBC.addVStrut(licencjaGroup, 5, 0, 2, 1, 1);
		GBC.add(licencjaGroup, ktoBtt, LicGroupgbc, 0, 3, 1, 1);
		GBC.addVStrut(licencjaGroup, 5, 0, 4, 1, 1);

		// c is a separate GBC container that holds the licensee and version groups side by side,
		// with horizontal glue before, between and after them.
		GridBagConstraints gbc = GBC.gbc();
		Container c = GBC.container();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		GBC.addHGlue(c, 0, 0, 1, 1);
		GBC.add(c, licencjaGroup, gbc, 1, 0, 1, 1);
		GBC.addHGlue(c, 2, 0, 1, 1);
		gbc.anchor = GridBagConstraints.EAST;
		GBC.add(c, wersjaGroup, gbc, 3, 0, 1, 1);
		GBC.addHGlue(c, 4, 0, 1, 1);

		// The struts and glue around the content give spacing. The content itself goes to column 1
		// at rows 2, 5 and 8 of the GBC.add grid arguments: logo, groups, then licence.
		GBC.addVStrut(this, 5, 0, 1, 3, 1);
		GBC.addVStrut(this, 5, 1, 4, 1, 1);
		GBC.addVStrut(this, 5, 1, 7, 1, 1);
		GBC.addVStrut(this, 5, 0, 9, 3, 1);
		GBC.addHStrut(this, 5, 0, 2, 1, 7);
		GBC.addHStrut(this, 5, 2, 2, 1, 7);

		// The same gbc object is changed between add calls, so each component gets the settings
		// made up to that point.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1.0;
		GBC.addVGlue(this, 0, 0, 3, 1);
		GBC.addVGlue(this, 1, 3, 1, 1);
		GBC.addVGlue(this, 1, 6, 1, 1);
		GBC.addVGlue(this, 0, 10, 3, 1);

		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		// NONE keeps the logo at its natural size, while the groups below stretch horizontally.
		GBC.add(this, ProgramSingleton.createLogo(img, textColor), gbc, 1, 2, 1, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		GBC.add(this, c, gbc, 1, 5, 1, 1);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		// The licence scroll pane fills its cell both ways and takes the vertical weight, so extra
		// height goes mostly to the text.
		GBC.add(this, new JScrollPane(licence), gbc, 1, 8, 1, 1);
		validate();
	}

	/**
	 * Aligns the dialog's centre with its parent's centre; without a parent it uses values from
	 * the screen size instead. Negative coordinates are clamped to 0 so the top-left corner stays
	 * on screen. Example: a parent at (100, 100) sized 800x600 and a 400x300 dialog give x = 100 +
	 * 400 - 200 = 300 and y = 100 + 300 - 150 = 250. A 200x100 parent at (0, 0) gives x = 100 -
	 * 200 = -100, which is clamped to 0.
	 */
	private void center(JDialog dialog) {
		if (dialog != null) {
			Container w = dialog.getParent();
			int x = 0;
			int y = 0;
			if (w != null) {
				x = w.getX() + (w.getWidth() / 2) - (dialog.getWidth() / 2);
				y = w.getY() + (w.getHeight() / 2) - (dialog.getHeight() / 2);
			} else {
				int width = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
				int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
				x = (width / 2) - (dialog.getWidth() / 2);
				y = (height / 2) - (dialog.getHeight() / 2);
			}
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			dialog.setLocation(x, y);
		}
	}

	/**
	 * Replaces the text in the licence area after construction.
	 */
	public void setLicese(String lic) {
		licence.setText(lic);
	}
}
