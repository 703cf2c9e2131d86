/*
 * Loads the updater and error icons once from image files stored beside this class.
 */
package pl.soltara.updater.img;

import javax.swing.ImageIcon;

public class MecoImg{

  public static ImageIcon UPDATER=new ImageIcon(MecoImg.class.getResource("updater.png"));
  public static ImageIcon ERROR=new ImageIcon(MecoImg.class.getResource("error.png"));
  
}
