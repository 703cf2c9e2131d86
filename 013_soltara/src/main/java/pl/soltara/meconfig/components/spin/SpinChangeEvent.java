/*
 * AWT event that carries a spin box's value under its own SPIN_EVENT id.
 */
package pl.soltara.meconfig.components.spin;

import java.awt.AWTEvent;

public class SpinChangeEvent extends AWTEvent {
	private static final long serialVersionUID = 1L;
	public static final int SPIN_EVENT = 2665;
	private int value;

	public SpinChangeEvent(wSpinBox spin, int value) {
		super(spin, SPIN_EVENT);
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
}
