/*
 * Shows a small centered frame where the user picks the installer language before anything else
 * runs. The combo box is filled from .lng files in the Lang directory whose header marks them as
 * installer language files. The selected language code is kept in the lang field, which a combo
 * listener updates. OK hides the frame, loads that language through Lang and calls
 * Instaler.install; Cancel or closing the window exits the process.
 */
package pl.soltara.instaler;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.lang.LangException;
import pl.soltara.instaler.utils.GBC;

public class LangChooser extends JFrame {

/**
 * Code of the selected language: the text between the parentheses of the combo entry, e.g. "en"
 * for "(en)English".
 */
private String lang;

private static final long serialVersionUID = 1536159277629486976L;

public static void start() {
	LangChooser langCh = new LangChooser();
	langCh.setVisible(true);
}

public LangChooser() {
	try {
		// The icon is loaded as a class resource next to InstallFrame; if that fails, the program
		// exits with code 1 before showing anything.
		this.setIconImage(new ImageIcon(InstallFrame.class.getResource("install.png")).getImage());
	} catch (Exception e) {
		e.printStackTrace();
		System.exit(1);
	}

	this.setLayout(new BorderLayout());
	this.setTitle("Install");
	this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	JPanel panel = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.NONE;
	gbc.weightx = 0;
	gbc.weighty = 0;
	JLabel lbl_lng = new JLabel("Select your language : ");
	JComboBox cmb_lng = new JComboBox();
	createLngCmb(cmb_lng);
	JButton btn_ok = new JButton("OK");
	btn_ok.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The frame is hidden before the language loads; a load failure shows an English
			// message, as no language is available yet, and exits with code 1.
			LangChooser.this.setVisible(false);
			try {
				Lang.loadLang(LangChooser.this.lang);
			} catch (LangException e1) {
				JOptionPane.showMessageDialog(LangChooser.this,
						"Can't load language file, make sure there is correct one.", "Error",
						JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			// install then runs on the event thread, so its dialogs and process waits hold this
			// handler until it returns.
			Instaler.install();
		}
	});
	JButton btn_cancel = new JButton("CANCEL");
	btn_cancel.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			System.exit(0);
		}
	});
	JPanel panel_btn = new JPanel();
	panel_btn.add(btn_ok);
	panel_btn.add(btn_cancel);

	GBC.add(panel, Box.createHorizontalStrut(20), gbc, 0, 0, 1, 4);
	GBC.add(panel, Box.createVerticalStrut(20), gbc, 1, 0, 2, 1);
	GBC.add(panel, new JLabel(new ImageIcon("install.png")), gbc, 1, 1, 1, 4);
	GBC.add(panel, Box.createHorizontalStrut(20), gbc, 2, 1, 1, 4);

	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1;
	GBC.add(panel, lbl_lng, gbc, 3, 1, 1, 1);
	GBC.add(panel, Box.createVerticalStrut(10), gbc, 3, 2, 1, 1);
	GBC.add(panel, cmb_lng, gbc, 3, 3, 1, 1);
	GBC.add(panel, Box.createVerticalStrut(20), gbc, 3, 4, 1, 1);
	GBC.add(panel, panel_btn, gbc, 3, 5, 1, 4);
	GBC.add(panel, Box.createVerticalStrut(20), gbc, 3, 6, 1, 1);
	GBC.add(panel, Box.createHorizontalStrut(20), gbc, 4, 0, 1, 4);

	this.add(panel, BorderLayout.CENTER);
	this.pack();
	// Centers on the screen; clamping to 0 keeps the top-left corner visible when the frame is
	// larger than the screen.
	int loc_x = (int) ((Toolkit.getDefaultToolkit().getScreenSize().getWidth()) / 2 - this.getWidth() / 2);
	int loc_y = (int) ((Toolkit.getDefaultToolkit().getScreenSize().getHeight()) / 2 - this.getHeight() / 2);
	if (loc_x < 0)
		loc_x = 0;
	if (loc_y < 0)
		loc_y = 0;

	this.setLocation(loc_x, loc_y);
}

private void createLngCmb(JComboBox cmb_lng) {
	File lang_dir = new File("Lang");
	// Only names ending in .lng are accepted; listFiles returns null when the Lang directory is
	// missing, which leaves the combo empty.
	File[] lngs = lang_dir.listFiles(new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			return pathname.getAbsolutePath().endsWith(".lng");
		}
	});
	// i counts only accepted files, so it equals each entry's combo index; id and id_en record the
	// entries for the system language and for English.
	int i = 0, id = -1, id_en = -1;

	if (lngs != null) {
		for (File lngFile : lngs) {
			BufferedReader br;
			String line, language;
			StringTokenizer tokens;
			language = null;
			try {
				String langCode;
				br = new BufferedReader(new FileReader(lngFile));
				// A valid file starts with the lines app:instaler, lang:<code> and
				// language:<name>, e.g. lang:de and language:Deutsch add "(de)Deutsch"; any other
				// header skips the file without a message.
				if ((line = br.readLine()) != null) {
					if (line.equals("app:instaler")) {
						if ((line = br.readLine()) != null) {
							tokens = new StringTokenizer(line, ":");
							langCode = null;
							if (tokens.nextToken().equals("lang")) {
								langCode = tokens.nextToken();
								if ((line = br.readLine()) != null) {
									tokens = new StringTokenizer(line, ":");
									language = null;
									if (tokens.nextToken().equals("language")) {
										language = tokens.nextToken();
										cmb_lng.addItem("(" + langCode + ")" + language);

										// Locale strings such as "pl_PL" are cut to "pl" before
										// they are compared with the file's code.
										String def_lang = Locale.getDefault().toString();
										if (def_lang.indexOf('_') > 0)
											def_lang = def_lang.substring(0, def_lang.indexOf('_'));

										if (langCode.equals(def_lang))
											id = i;
										if (langCode.equals("en"))
											id_en = i;
										i++;
									}
								}
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// With no usable language file, the program exits with code 2.
	if (cmb_lng.getItemCount() == 0) {
		JOptionPane.showMessageDialog(this, "Can't load any language file, make sure there is at least one.", "Error",
				JOptionPane.ERROR_MESSAGE);
		System.exit(2);
	}
	// The system language comes first, then English, then whatever JComboBox selected on its own,
	// which is the first entry added.
	if (id != -1)
		cmb_lng.setSelectedIndex(id);
	else if (id_en != -1)
		cmb_lng.setSelectedIndex(id_en);

	// The first code is read here because the listener is attached afterwards and only fires on
	// later changes.
	String lng = (String) cmb_lng.getSelectedItem();
	lang = lng.substring(1, lng.indexOf(")"));
	cmb_lng.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			String lng = (String) ((JComboBox) e.getSource()).getSelectedItem();
			lang = lng.substring(1, lng.indexOf(")"));
		}
	});
}

}
