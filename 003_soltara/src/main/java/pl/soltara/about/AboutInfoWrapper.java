/*
 * Creates a JFrame half the screen's size, centred on the screen, and uses it as the owner of an
 * about dialog filled with fixed literal strings. For a 1920x1080 screen the frame is 960x540 at
 * (480, 270). The image is loaded as a resource beside this class. showInfo blocks until OK hides
 * the modal dialog.
 */
package pl.soltara.about;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import pl.soltara.utils.ProgramSingleton;

public class AboutInfoWrapper extends JFrame {
	public AboutInfoWrapper() {
		Toolkit zestaw = Toolkit.getDefaultToolkit();
		Dimension rozmiarEkranu = zestaw.getScreenSize();
		int wysEkranu = rozmiarEkranu.height;
		int szerEkranu = rozmiarEkranu.width;
		setSize((int) szerEkranu / 2, (int) wysEkranu / 2);
		setLocation((int) szerEkranu / 4, (int) wysEkranu / 4);
		setTitle("About...");
		AboutDialog dialog = new AboutDialog("Visio RC1", "vI", new ImageIcon(AboutInfoWrapper.class.getResource("M-Visio_MLMC.jpeg")), ProgramSingleton.localColor, "Program korzysta z biblioteki SWT, udostępnionej zgodnie z licencją Common Public License.\n" + "Pełne warunki licencji znajdują się w pliku SWT_licence.txt. \n\n" + "Program korzysta z biblioteki RXTX, udostępnionej zgodnie z licencją GNU Lesser General Public License (LGPL).\n" + "Pełne warunki licencji znajdują się w pliku RXTX_licence.txt.", "Przykładowa Instytucja Testowa", "kA", "kT", "kNi");
		dialog.showInfo(this, "About...");
	}
}
