/*
 * Collects the install directory and, when SupportedOS reports value 1, the all-users, fastbar and
 * shortcut options. The constructor fills the path field from the frame's stored directory or from
 * a built default, and wires the browse button to a directory chooser. getPanel only lays out the
 * widgets, so their state survives repeated calls. beforeBtnNext copies every choice into the
 * InstallFrame and makes sure the directory exists: it creates the untouched default silently and
 * asks before creating any other missing path.
 */
package pl.soltara.instaler.frame.panels;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import pl.soltara.instaler.SupportedOS;
import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.frame.PanelFactory;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.utils.GBC;

public class ConfigPanel extends InfPanel {

	private JCheckBox jchk_allUsers;

	private JCheckBox jchk_shortcut;

	private JCheckBox jchk_fastbar;

	private JTextField jtf_where;

	private JButton jbtn_dir;

	private InstallFrame parent;

	public ConfigPanel(InstallFrame parent) {
		this.parent = parent;
		jchk_shortcut = new JCheckBox(Lang.get("cfg_shortcut"));
		jtf_where = new JTextField();
		jchk_fastbar = new JCheckBox(Lang.get("cfg_fastbar"));
		jchk_allUsers = new JCheckBox(Lang.get("cfg_allusers"));
		jbtn_dir = new JButton(Lang.get("cfg_btndir"));

		jchk_shortcut.setSelected(true);
		jchk_fastbar.setSelected(true);
		jchk_allUsers.setSelected(true);

		// A directory already stored in the frame wins over any default; if selectedOS is neither
		// 1 nor 2 the field stays empty.
		if (parent.getDir() != null) {
			jtf_where.setText(parent.getDir().getAbsolutePath());
		} else {
			if (SupportedOS.instance().selectedOS == 1) {
				// Example: with ProgramFiles set to C:\Program Files, a backslash separator and
				// installDir "My App/Bin", the field becomes C:\Program Files\My App\Bin\ with a
				// trailing separator.
				jtf_where.setText(System.getenv("ProgramFiles") + File.separator
						+ Lang.get("installDir").replace("/", File.separator) + File.separator);
			} else if (SupportedOS.instance().selectedOS == 2) {
				// Here spaces also become underscores, so installDir "My App/Bin" gives
				// /usr/lib/My_App/Bin/ with a slash separator; beforeBtnNext rebuilds both strings
				// the same way to recognise an untouched default.
				jtf_where.setText("/usr/lib" + File.separator
						+ Lang.get("installDir").replace("/", File.separator).replace(" ", "_") + File.separator);

			}
		}

		jbtn_dir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser file = new JFileChooser();

				// The chooser opens at the typed path only when it is an existing directory,
				// otherwise at the base folder used for the default.
				if (new File(jtf_where.getText()).isDirectory()) {
					file.setCurrentDirectory(new File(jtf_where.getText()));
				} else {
					if (SupportedOS.instance().selectedOS == 1) {
						file.setCurrentDirectory(new File(System.getenv("ProgramFiles")));
					} else if (SupportedOS.instance().selectedOS == 2) {
						file.setCurrentDirectory(new File("/usr/lib"));
					}
				}

				file.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int wynik = file.showOpenDialog(ConfigPanel.this.parent);

				if (wynik == JFileChooser.APPROVE_OPTION) {
					jtf_where.setText(file.getSelectedFile().getAbsolutePath());
				}
			}
		});
	}

	@Override
	public Component getPanel() {
		JTextArea ta_dir = new JTextArea(Lang.get("cfg_dir"));
		ta_dir.setBackground(null);
		ta_dir.setEditable(false);
		ta_dir.setFont(new Font("Helvetica", Font.PLAIN, 12));
		ta_dir.setLineWrap(true);
		ta_dir.setWrapStyleWord(true);

		JTextArea ta_short = new JTextArea(Lang.get("cfg_short"));
		ta_short.setBackground(null);
		ta_short.setEditable(false);
		ta_short.setFont(new Font("Helvetica", Font.PLAIN, 12));
		ta_short.setLineWrap(true);
		ta_short.setWrapStyleWord(true);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0;

		// Dir
		GBC.add(panel, ta_dir, gbc, 0, 0, 2, 1);
		GBC.add(panel, Box.createVerticalStrut(10), gbc, 0, 1, 2, 1);
		GBC.add(panel, jtf_where, gbc, 0, 2, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(15), gbc, 0, 3, 2, 1);

		// The all-users and shortcut widgets are laid out only for value 1; for other values the
		// checkboxes are still read in beforeBtnNext and keep their initial true state.
		if (SupportedOS.instance().selectedOS == 1) {
			// For users
			GBC.add(panel, jchk_allUsers, gbc, 0, 4, 2, 1);
			GBC.add(panel, Box.createVerticalStrut(30), gbc, 0, 5, 2, 1);

			// Shortcuts
			GBC.add(panel, ta_short, gbc, 0, 6, 2, 1);
			GBC.add(panel, Box.createVerticalStrut(10), gbc, 0, 7, 2, 1);
			GBC.add(panel, jchk_fastbar, gbc, 0, 8, 2, 1);
			GBC.add(panel, jchk_shortcut, gbc, 0, 9, 2, 1);
		}

		// Button
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		GBC.add(panel, jbtn_dir, gbc, 1, 2, 1, 1);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 3;
		gbc.weightx = 1;

		GBC.add(panel, Box.createVerticalGlue(), gbc, 0, 10, 2, 1);

		return PanelFactory.createHeaderPanel(Lang.get("cfg_head"), Lang.get("cfg_htip"), parent.getImg_slogo(), panel);
	}

	@Override
	public boolean beforeBtnNext() {

		parent.setShortcut(jchk_shortcut.isSelected());
		parent.setFastBar(jchk_fastbar.isSelected());
		parent.setAllUsers(jchk_allUsers.isSelected());

		File dir = new File(jtf_where.getText());
		// The directory is stored before it is checked, so the frame keeps this path even when the
		// method returns false.
		parent.setDir(dir);
		if (dir.isDirectory()) {
			return true;

		} else if (!dir.exists()) {

			// A missing path equal to either default string is created without asking; any other
			// missing path needs the user's yes, and a no or a failed mkdirs keeps the user on
			// this step.
			if (jtf_where.getText().equals(
					System.getenv("ProgramFiles") + File.separator
							+ Lang.get("installDir").replace("/", File.separator) + File.separator)
					|| jtf_where.getText().equals(
							"/usr/lib" + File.separator
									+ Lang.get("installDir").replace("/", File.separator).replace(" ", "_")
									+ File.separator)) {
				if (dir.mkdirs()) {
					return true;
				} else {
					JOptionPane.showMessageDialog(parent, Lang.get("cfg_dircf"), Lang.get("err"),
							JOptionPane.ERROR_MESSAGE);
				}
			} else if (JOptionPane.showConfirmDialog(parent, Lang.get("cfg_cdir"), Lang.get("cfg_cdirt"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				if (dir.mkdirs()) {
					return true;
				} else {
					JOptionPane.showMessageDialog(parent, Lang.get("cfg_dircf"), Lang.get("err"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
			return false;
		}
		return true;
	}

}
