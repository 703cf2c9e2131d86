/*
 * Loads seven images once, when the class initializes, into public static ImageIcon fields that
 * every caller shares.
 */
package pl.soltara.helper.images;

import javax.swing.ImageIcon;

public class HelperImg {

	/**
	 * getResource resolves each relative name against this class's package, so the image files
	 * must sit beside HelperImg on the classpath.
	 */
	public static ImageIcon M_PREV = new ImageIcon(
			HelperImg.class.getResource("prev.png")),
			M_NEXT = new ImageIcon(
					HelperImg.class.getResource("next.png")),
			M_HOME = new ImageIcon(
					HelperImg.class.getResource("home.png")),
			M_EXIT = new ImageIcon(
					HelperImg.class.getResource("exit.png")),
			
			T_FOLCL = new ImageIcon(
					HelperImg.class.getResource("fol_cl.gif")),
			T_FOLOP = new ImageIcon(
					HelperImg.class.getResource("fol_op.gif")),
			T_LEAF = new ImageIcon(
					HelperImg.class.getResource("leaf.gif"));
	
}
