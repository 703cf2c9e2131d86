/*
 * Loads a fixed set of viewer icons once, when the class is initialized, from image resources
 * stored beside this class, and hands them out by number. Each public constant is the key that get
 * translates through its switch into the matching preloaded icon, so callers never load images
 * themselves.
 */
package pl.soltara.cv.presenter.images;

import javax.swing.ImageIcon;

public class LogViewerImages 
{

	/**
	 * Keys run contiguously from 0 to 14, each paired with the icon field below it; a new icon
	 * needs a new constant, a new field and a new case in get.
	 */
	public final static int CARD			= 0;
	/**
	 * Held statically, so every caller of get receives this same ImageIcon instance.
	 */
	private static ImageIcon IMG_CARD		= new ImageIcon(LogViewerImages.class.getResource("card.png"));
	
	public final static int CARD_BROKEN		= 1;
	private static ImageIcon IMG_CARD_BROKEN= new ImageIcon(LogViewerImages.class.getResource("card_broken.png"));
	
	public final static int CARD_SYNCH		= 2;
	private static ImageIcon IMG_CARD_SYNCH	= new ImageIcon(LogViewerImages.class.getResource("synch.png"));
	
	public final static int PRINT			= 3;
	private static ImageIcon IMG_PRINT		= new ImageIcon(LogViewerImages.class.getResource("print.gif"));
	
	public final static int CONFIG			= 4;
	private static ImageIcon IMG_CONFIG		= new ImageIcon(LogViewerImages.class.getResource("config.png"));
	
	public final static int ARCHIVE			= 5;
	private static ImageIcon IMG_ARCHIVE	= new ImageIcon(LogViewerImages.class.getResource("archive.gif"));
	
	public final static int FOLDER			= 6;
	private static ImageIcon IMG_FOLDER		= new ImageIcon(LogViewerImages.class.getResource("folder.gif"));
	
	public final static int CALENDAR		= 7;
	private static ImageIcon IMG_CALENDAR	= new ImageIcon(LogViewerImages.class.getResource("calendar.gif"));

	public final static int ICO				= 8;
	private static ImageIcon IMG_ICO		= new ImageIcon(LogViewerImages.class.getResource("presenter.png"));
	
	public final static int GRAPH			= 9;
	private static ImageIcon IMG_GRAPH		= new ImageIcon(LogViewerImages.class.getResource("graph.gif"));
	
	public final static int LOGS			= 10;
	private static ImageIcon IMG_LOGS		= new ImageIcon(LogViewerImages.class.getResource("logs.png"));
	
	public final static int SHADOW			= 11;
	private static ImageIcon IMG_SHADOW		= new ImageIcon(LogViewerImages.class.getResource("shadow.png"));
	
	public final static int ZOOM			= 12;
	private static ImageIcon IMG_ZOOM		= new ImageIcon(LogViewerImages.class.getResource("zoomnone.gif"));
	
	public final static int ZOOM_IN			= 13;
	private static ImageIcon IMG_ZOOM_IN	= new ImageIcon(LogViewerImages.class.getResource("zoomin.gif"));
	
	public final static int ZOOM_OUT		= 14;
	private static ImageIcon IMG_ZOOM_OUT	= new ImageIcon(LogViewerImages.class.getResource("zoomout.gif"));
	
	
	/**
	 * All state is static, so an instance carries nothing and get is called without one.
	 */
	public LogViewerImages() {
		
	}
	
	
	/**
	 * Example: get(LOGS), that is get(10), yields the icon loaded from logs.png.
	 */
	public static ImageIcon get(int imgNbr){
		switch (imgNbr) {
		case CARD :
			return IMG_CARD;
		case CARD_BROKEN :
			return IMG_CARD_BROKEN;
		case CARD_SYNCH :
			return IMG_CARD_SYNCH;
		case PRINT :
			return IMG_PRINT;
		case CONFIG :
			return IMG_CONFIG;
		case ARCHIVE :
			return IMG_ARCHIVE;
		case FOLDER :
			return IMG_FOLDER;
		case CALENDAR :
			return IMG_CALENDAR;
        case ICO :
          return IMG_ICO;
		case GRAPH :
			return IMG_GRAPH;
		case LOGS :
			return IMG_LOGS;
		case SHADOW :
			return IMG_SHADOW;
		case ZOOM :
			return IMG_ZOOM;
		case ZOOM_IN :
			return IMG_ZOOM_IN;
		case ZOOM_OUT :
			return IMG_ZOOM_OUT;
		// Any number outside 0 to 14, such as -1 or 15, yields null, which callers must check
		// before use.
		default:
			return null;
			
		}
	
	}
}
