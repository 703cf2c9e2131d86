package pl.soltara.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Wspólne elementy wyglądu programów.</p>
 */
public class ProgramSingleton {

	/** Kolor tekstów programu */
	public static Color localColor = new Color(0, 51, 102);

	/**
	 * @return panel z logo programu na tle w kolorze tekstu
	 */
	public static Component createLogo(ImageIcon img, Color textColor) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(textColor);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		GBC.add(panel, new JLabel(img), gbc, 0, 0, 1, 1);
		return panel;
	}
}
