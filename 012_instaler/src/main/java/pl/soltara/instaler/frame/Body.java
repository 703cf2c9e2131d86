/*
 * Wraps a single component in a grid-bag panel with fixed-size strut margins, so the wrapped
 * component takes up all the remaining space while the margins keep their size.
 */
package pl.soltara.instaler.frame;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

import pl.soltara.instaler.utils.GBC;

public class Body extends JPanel {
	
	public Body(Component fill, Color color) {
		super(new GridBagLayout());
		// A null color keeps the panel's default background, which is what the header layout in
		// PanelFactory passes.
		if (color != null) {
			setBackground(color);
		}
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		
		GBC.add(this, Box.createVerticalStrut(10), gbc, 0, 0, 3, 1);
		GBC.add(this, Box.createHorizontalStrut(15), gbc, 0, 1, 1, 1);
		GBC.add(this, Box.createHorizontalStrut(15), gbc, 2, 1, 1, 1);
		GBC.add(this, Box.createVerticalStrut(5), gbc, 0, 0, 3, 1);
		
		// The same gbc object is reused for every call, so its weights and fill change only after
		// all the struts are added, and only the wrapped component gets stretched.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		
		GBC.add(this, fill, gbc, 1, 1, 1, 1);
	}
}
