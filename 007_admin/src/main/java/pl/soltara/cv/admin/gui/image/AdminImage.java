/*
 * Loads three shared images from resources beside this class at class initialization, using
 * Display.getCurrent(), so the class must first be touched on the UI thread.
 */
package pl.soltara.cv.admin.gui.image;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class AdminImage {
	public static Image IMG_ADMIN_LOGO = new Image(Display.getCurrent(),
			AdminImage.class.getResourceAsStream("admin.logo.png"));
	public static Image IMG_ADMIN_ICO = new Image(Display.getCurrent(),
			AdminImage.class.getResourceAsStream("admin.ico.png"));
	public static Image IMG_OK = new Image(Display.getCurrent(),
			AdminImage.class.getResourceAsStream("ok.png"));
}
