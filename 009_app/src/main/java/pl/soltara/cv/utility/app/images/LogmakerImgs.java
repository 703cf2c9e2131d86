/*
 * Loads the system tray animation frames once, when the class is initialised, into three fixed
 * image arrays, and hands out one array by its numeric id through get.
 */
package pl.soltara.cv.utility.app.images;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Klasa zawierająca obrazki animacji ikony w zasobniku systemowym (tray) w
 * postaci obiektów Image.
 */
public class LogmakerImgs {

	public static int TRAY_ANIM_ID = 0;

	/**
	 * Frames are stored in file-number order, so index 0 is tray1.png and index 3 is tray4.png.
	 */
	private static Image[] TRAY_ANIM = {
			new ImageIcon(LogmakerImgs.class.getResource("tray1.png"))
					.getImage(),
			new ImageIcon(LogmakerImgs.class.getResource("tray2.png"))
					.getImage(),
			new ImageIcon(LogmakerImgs.class.getResource("tray3.png"))
					.getImage(),
			new ImageIcon(LogmakerImgs.class.getResource("tray4.png"))
					.getImage() };

	public static int TRAY_WRN_ANIM_ID = 1;

	private static Image[] TRAY_WRN_ANIM = {
			new ImageIcon(LogmakerImgs.class.getResource("wrnTray1.png"))
					.getImage(),
			new ImageIcon(LogmakerImgs.class.getResource("wrnTray2.png"))
					.getImage(),
			new ImageIcon(LogmakerImgs.class.getResource("wrnTray3.png"))
					.getImage(),
			new ImageIcon(LogmakerImgs.class.getResource("wrnTray4.png"))
					.getImage() };

	public static int TRAY_STOP_ANIM_ID = 2;

	/**
	 * This array holds a single frame, so any index past 0 is out of range.
	 */
	private static Image[] TRAY_STOP_ANIM = {
			new ImageIcon(LogmakerImgs.class.getResource("stopTray.png"))
					.getImage() };

	/**
	 * Returns the shared array itself, so any change to its elements is seen by every caller. An
	 * id matching none of the three id fields returns null.
	 */
	public static Image[] get(int imgNbr) {
		if (imgNbr == TRAY_ANIM_ID)
			return TRAY_ANIM;
		else if (imgNbr == TRAY_WRN_ANIM_ID)
			return TRAY_WRN_ANIM;
		else if (imgNbr == TRAY_STOP_ANIM_ID)
			return TRAY_STOP_ANIM;
		else
			return null;
	}
}
