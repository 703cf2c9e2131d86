/*
 * Holds the update.png icon, loaded from this package onto the current display when the class is
 * first initialised.
 */
package pl.soltara.updatemanager.img;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class UpdateImage {
	public static Image UPDATER = new Image(Display.getCurrent(), UpdateImage.class.getResourceAsStream("update.png"));
}
