/*
 * Shows the license step: text read from a per-language file sits in a scrolling area above an
 * accept checkbox, and Next is enabled only while that box is ticked. The file is read again on
 * each getPanel call. The checkbox instance, and so the acceptance, lives as long as the panel
 * object.
 */
package pl.soltara.instaler.frame.panels;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.frame.PanelFactory;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.utils.GBC;

public class LicensePanel extends InfPanel {

	private InstallFrame parent;

	private JCheckBox chk_accept;

	public LicensePanel(InstallFrame parent) {
		this.parent = parent;
		chk_accept = new JCheckBox(Lang.get("lic_acc"));
		chk_accept.setSelected(false);
		chk_accept.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				LicensePanel.this.parent.setBtnNextEnable(chk_accept.isSelected());

			}
		});
	}

	@Override
	public Component getPanel() {
		// Syncing Next with the checkbox here restores the right state whenever the step is shown
		// again, not only when the box is clicked.
		parent.setBtnPrevEnable(true);
		parent.setBtnNextEnable(chk_accept.isSelected());

		JPanel panel = new JPanel(new GridBagLayout());

		JTextArea ta = new JTextArea(12, 10);
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);

		JTextArea ta_lic = new JTextArea(2, 10);
		ta_lic.setBackground(null);
		ta_lic.setEditable(false);
		ta_lic.setLineWrap(true);
		ta_lic.setWrapStyleWord(true);
		ta_lic.setText(Lang.get("lic"));

		String text = "";
		String line = "";
		// On any read failure the trace is printed and the area shows whatever lines were read,
		// possibly none.
		try {
			BufferedReader br = new BufferedReader(
					new FileReader("Lang" + File.separator + "license_" + Lang.getLang() + ".txt"));

			while ((line = br.readLine()) != null) {
				text += line + "\n";
			}
			// Each pattern matches a backslash-u escape written as plain text in the file and
			// swaps in the matching letter or quotation mark; the last one turns an escaped colon
			// into a plain colon.
			text = text.replaceAll("\\\\u0104", "Ą");
			text = text.replaceAll("\\\\u0105", "ą");
			text = text.replaceAll("\\\\u0106", "Ć");
			text = text.replaceAll("\\\\u0107", "ć");
			text = text.replaceAll("\\\\u0118", "Ę");
			text = text.replaceAll("\\\\u0119", "ę");
			text = text.replaceAll("\\\\u0141", "Ł");
			text = text.replaceAll("\\\\u0142", "ł");
			text = text.replaceAll("\\\\u0143", "Ń");
			text = text.replaceAll("\\\\u0144", "ń");
			text = text.replaceAll("\\\\u00D3", "Ó");
			text = text.replaceAll("\\\\u015A", "Ś");
			text = text.replaceAll("\\\\u015B", "ś");
			text = text.replaceAll("\\\\u0179", "Ź");
			text = text.replaceAll("\\\\u017B", "Ż");
			text = text.replaceAll("\\\\u017C", "ż");
			text = text.replaceAll("\\\\u00F3", "ó");
			text = text.replaceAll("\\\\u017A", "ź");
			text = text.replaceAll("\\\\u201E", "„");
			text = text.replaceAll("\\\\u201D", "”");
			text = text.replaceAll("\\\\:", ":");
		} catch (Exception e) {
			e.printStackTrace();
		}

		ta.setText(text);
		ta.setEditable(false);
		ta.setFont(new Font("Helvetica", Font.PLAIN, 12));
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;

		// All widgets sit in column 1, rows 0 to 4; row 2, the scroll pane, is added last with
		// fill BOTH and weighty 1, so it alone takes the spare space.
		GBC.add(panel, ta_lic, gbc, 1, 0, 1, 1);

		GBC.add(panel, Box.createVerticalStrut(10), gbc, 1, 1, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(10), gbc, 1, 3, 1, 1);
		gbc.weightx = 0.0;
		GBC.add(panel, chk_accept, gbc, 1, 4, 1, 1);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		GBC.add(panel, new JScrollPane(ta), gbc, 1, 2, 1, 1);
		// the license text may be empty when its file could not be read
		ta.setCaretPosition(Math.min(1, ta.getDocument().getLength()));
		panel.revalidate();

		return PanelFactory.createHeaderPanel(Lang.get("lic_head"), Lang.get("lic_htip"), parent.getImg_slogo(), panel);
	}
}
