/*
 * Builds the wizard's closing screen from a per-language file. The constructor reads
 * Lang/end_<lang>.txt once, making the first line a bold header and the rest the body. getPanel
 * lays both out on a white background inside the frame's logo panel.
 */
package pl.soltara.instaler.frame.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import pl.soltara.instaler.frame.InstallFrame;
import pl.soltara.instaler.frame.PanelFactory;
import pl.soltara.instaler.lang.Lang;
import pl.soltara.instaler.utils.GBC;

public class EndPanel extends InfPanel {

	private String header = "";

	private String text = "";

	private JPanel panel;

	private InstallFrame parent;

	public EndPanel(InstallFrame parent) {
		this.parent = parent;
		String line = null;

		// Any failure, such as a missing file, is only printed; header and text keep what was read
		// so far, starting from empty strings.
		try {
			BufferedReader br = new BufferedReader(
					new FileReader("Lang" + File.separator + "end_" + Lang.getLang() + ".txt"));

			header = br.readLine();
			// The pattern matches a literal backslash followed by u0144, so escapes written as
			// plain text in the file become real letters.
			header = header.replaceAll("\\\\u0144", "ń");
			header = header.replaceAll("\\\\u015B", "ś");

			while ((line = br.readLine()) != null) {
				// readLine strips line ends, so each one is put back.
				text += line + "\n";
			}

			text = text.replaceAll("\\\\u017C", "ż");
			text = text.replaceAll("\\\\u015B", "ś");
			text = text.replaceAll("\\\\u0144", "ń");
			text = text.replaceAll("\\\\u0119", "ę");
			text = text.replaceAll("\\\\u0142", "ł");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Component getPanel() {
		panel = new JPanel(new GridBagLayout());
		panel.setBackground(Color.white);

		JTextArea ta_header = new JTextArea(header);
		ta_header.setEditable(false);
		ta_header.setFont(new Font("Helvetica", Font.BOLD, 14));
		ta_header.setLineWrap(true);
		ta_header.setWrapStyleWord(true);

		JTextArea ta_text = new JTextArea(text);
		ta_text.setEditable(false);
		ta_text.setFont(new Font("Helvetica", Font.PLAIN, 12));
		ta_text.setLineWrap(true);
		ta_text.setWrapStyleWord(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;

		GBC.add(panel, ta_header, gbc, 0, 0, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(30), gbc, 0, 2, 1, 1);
		GBC.add(panel, ta_text, gbc, 0, 3, 1, 1);

		// The empty white panel at row 4 takes all spare height and keeps the text at the top.
		gbc.weighty = 1;
		JPanel vert_panel = new JPanel();
		vert_panel.setBackground(Color.white);
		GBC.add(panel, vert_panel, gbc, 0, 4, 1, 1);

		panel = PanelFactory.createLogoPanel(parent.getImg_logo(), panel);

		return panel;
	}

}
