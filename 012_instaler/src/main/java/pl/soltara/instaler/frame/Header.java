/*
 * Builds a white header strip with a bold title above a smaller hint line on the left and an icon
 * on the right, padded by fixed struts. All parts are added with zero weight except a final
 * horizontal glue, so any extra width goes between the text and the icon.
 */
package pl.soltara.instaler.frame;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pl.soltara.instaler.utils.GBC;

public class Header extends JPanel {
	
	public Header(String header, String htip, ImageIcon icon) {
		super(new GridBagLayout());
		setBackground(Color.white);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		
		JLabel lbl_header = new JLabel(header);
		lbl_header.setFont(new Font("Helvetica", Font.BOLD, 14));
		
		JLabel lbl_htip = new JLabel(htip);
		lbl_htip.setFont(new Font("Helvetica", Font.PLAIN, 11));
		
		JLabel img_logo = new JLabel(icon);
		
		GBC.add(this, Box.createVerticalStrut(8), gbc, 0, 0, 5, 1);
		GBC.add(this, Box.createHorizontalStrut(15), gbc, 0, 1, 1, 1);
		GBC.add(this, lbl_header, gbc, 1, 1, 1, 1);
		GBC.add(this, lbl_htip, gbc, 1, 2, 1, 1);
		GBC.add(this, img_logo, gbc, 3, 1, 1, 2);
		GBC.add(this, Box.createHorizontalStrut(15), gbc, 4, 1, 1, 1);
		GBC.add(this, Box.createVerticalStrut(8), gbc, 0, 3, 5, 1);
		
		// The glue is the only component added with nonzero weightx, so it takes all of the extra
		// width and keeps the icon at the right edge however wide the strip becomes.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		
		GBC.add(this, Box.createHorizontalGlue(), gbc, 2, 1, 1, 2);
	}
}
