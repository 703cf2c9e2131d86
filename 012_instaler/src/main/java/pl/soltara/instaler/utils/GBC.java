/*
 * Places a component in a GridBagLayout container at a given cell and span, overwriting those four
 * fields of the shared constraints object on each call.
 */
package pl.soltara.instaler.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

public class GBC {
	
	public static void add(/*Main*/Container container, Component component, 
			GridBagConstraints constraints, /*GridX*/int x, /*GridY*/int y, 
			/*Width*/int width, /*Height*/int height) {
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		container.add(component, constraints);
	}
}
