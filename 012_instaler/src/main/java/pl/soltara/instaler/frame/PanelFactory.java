package pl.soltara.instaler.frame;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.soltara.instaler.utils.GBC;

public class PanelFactory {
	
	/**
	 * Tworzy panel z naglowkiem.
	 * @param header Naglowek.
	 * @param htip Opis pod naglowkiem.
	 * @param icon Ikona wyswietlowna na naglowku.
	 * @param fill Panel wyswietlony pod naglowkiem.
	 * @return Utworzony panel.
	 */
	public static JPanel createHeaderPanel(String header, String htip, ImageIcon icon,
			Component fill) {
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		
		// weighty 0 keeps the header at its preferred height. The body row below takes all extra
		// height.
		GBC.add(panel, new Header(header, htip, icon), gbc, 0, 0, 1, 1);
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		
		// A null color leaves the body with the default background, unlike the white logo layout.
		GBC.add(panel, new Body(fill, null), gbc, 0, 1, 1, 1);
		
		return panel;
	}
	
	/**
	 * Tworzy panel z logiem.
	 * @param icon Logo.
	 * @param fill Panel po prawo od logo.
	 * @return Utworzony panel.
	 */
	public static JPanel createLogoPanel(ImageIcon icon, Component fill) {
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		
		// The logo keeps its natural size. The white body to its right takes all extra width and
		// height.
		GBC.add(panel, new JLabel(icon), gbc, 0, 0, 1, 1);
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		
		GBC.add(panel, new Body(fill, Color.white), gbc, 1, 0, 1, 1);
		
		return panel;
	}
}
