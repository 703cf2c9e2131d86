/*
 * Contract for panels that hand out the buttons they want shown elsewhere.
 */
package pl.soltara.cv.utility.app.gui.comps;

import javax.swing.JButton;

public interface ButtonAdder {
	public JButton[] getBtns();
}
