/*
 * Shared background colours for the device list and for device and chat panels.
 */
package pl.soltara.sot.client.gui;

import org.eclipse.swt.graphics.RGB;

public class SWTConst {
	
	public static final RGB RGB_DEVLISTBACK = new RGB(213, 213, 213);
	public static final RGB RGB_DEVBACK = new RGB(233, 233, 233);
	
}
