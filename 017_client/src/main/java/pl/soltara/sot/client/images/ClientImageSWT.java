/*
 * Loads two images from PNG files stored next to this class, once, when the class is first used.
 */
package pl.soltara.sot.client.images;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ClientImageSWT{
	/**
	 * Display.getCurrent() is null off the SWT UI thread, so the class must first be touched on
	 * that thread.
	 */
	public static Image LOGO = new Image(Display.getCurrent(), ClientImageSWT.class.getResourceAsStream("logo.png"));
	
	public static Image MECO_FULL_S = new Image(Display.getCurrent(), ClientImageSWT.class.getResourceAsStream("meco_full_s.png"));
}
