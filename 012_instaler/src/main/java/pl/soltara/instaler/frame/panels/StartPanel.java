/*
 * Builds the installer's welcome page from a per-language text file. The constructor reads the
 * file once into a header and a body, and getPanel lays them out as two read-only, word-wrapping
 * text areas inside the frame's logo panel. The file path depends on Lang.getLang(), so a language
 * must already be loaded when this panel is constructed.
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

public class StartPanel extends InfPanel {
	
	private String header = "";
	private String text = "";
	private InstallFrame parent;
	
	public StartPanel(InstallFrame parent) {
		this.parent = parent;
		String line = null;
		try {
			// The path is relative to the working directory, e.g. Lang/start_en.txt when the
			// language code is en. The first line becomes the header, and every later line is
			// appended to text followed by a newline.
			BufferedReader start_br = new BufferedReader(new FileReader("Lang" + File.separator + "start_" + Lang.getLang() + ".txt"));
			this.header = start_br.readLine();
			while ((line = start_br.readLine()) != null) {
				this.text += line + "\n";
			}
			//Polskie znaki
			this.text = this.text.replaceAll("\\\\u0105", "\u0105");
			// These regex replacements turn literal backslash-u escape text left in the file into
			// the characters it names, and the next one turns backslash-colon into a plain colon;
			// only the body is converted, and the header line is used exactly as read.
			this.text = this.text.replaceAll("\\\\u0107", "\u0107");
			this.text = this.text.replaceAll("\\\\u0119", "\u0119");
			this.text = this.text.replaceAll("\\\\u015B", "\u015B");
			//Dwukropki
			this.text = this.text.replaceAll("\\\\:", ":");
		} catch (Exception e) {
			// A read failure is only printed, so header and text keep whatever was read before it,
			// which is empty strings if the file could not be opened.
			e.printStackTrace();
		}
	}
	
	public Component getPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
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
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		
		// y is post-incremented, so the header, a 40-pixel strut, the body and the glue land on
		// rows 0 to 3 in that order.
		int y=0;
		GBC.add(panel, ta_header, gbc, 0, y++, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(40), gbc, 0, y++, 1, 1);
		GBC.add(panel, ta_text, gbc, 0, y++, 1, 1);
		
		// Only the final glue row takes extra vertical space, which keeps the text pinned to the
		// top.
		gbc.weighty = 1.0;		
		GBC.add(panel, Box.createVerticalGlue(), gbc, 0, y++, 1, 1);
		return PanelFactory.createLogoPanel(parent.getImg_logo(),panel); 
	}
}
