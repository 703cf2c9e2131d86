/*
 * Loads two icons from classpath resources beside this class once, at class initialization, and
 * exposes them as public static fields.
 */
package pl.soltara.sot.support.images;

import javax.swing.ImageIcon;

public class ServiceImages {
    public static ImageIcon TRAY_DEFAULT    = new ImageIcon(ServiceImages.class.getResource("tray_def.png"));
    public static ImageIcon CONNECT_CLIENT  = new ImageIcon(ServiceImages.class.getResource("connect_cln.png"));
}
