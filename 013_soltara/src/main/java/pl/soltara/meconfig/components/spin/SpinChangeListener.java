/*
 * Receives each SpinChangeEvent that wSpinBox processes.
 */
package pl.soltara.meconfig.components.spin;

import java.util.EventListener;

public interface SpinChangeListener extends EventListener{
	public void spinChange(SpinChangeEvent SCE);
}
