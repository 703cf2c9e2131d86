/*
 * Info panel that fills the inherited link and button captions from language keys and opens a
 * version window from buttonWidgetSelected. That window gets the program version, the admin logo,
 * the license text and the current language, and opens relative to the parent shell.
 */
package pl.soltara.cv.admin.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import pl.soltara.cv.admin.AdminConfig;
import pl.soltara.cv.admin.gui.image.AdminImage;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.swt.JigInfoComposite;
import pl.soltara.utils.version.VersionShell;

/**
 * Panel Info programu
 * 
 */
public class InfoComposite extends JigInfoComposite implements ConfigChangeListener {
    private Composite parent;

    /**
     * Konstruktor
     * @param parent
     * @param style
     */
    public InfoComposite(final Composite parent, final int style) {
        super(parent, SWT.BORDER);
        this.parent = parent;

        // Captions are set before layout so the widgets are sized for their text.
        configUpdate(true);
        layout();
        AbstractConfig.addListener(this);
    }

    /**
     * Wywołuje informację o programie
     */
    public void onInfo() {
        // The license text is two language entries joined by a line break.
        String lic = AdminConfig.getLangKey("lic_swt") + "\n" + AdminConfig.getLangKey("lic_apache");
        Image img = AdminImage.IMG_ADMIN_LOGO;
        // The parent passed to the constructor must be a Shell, or this cast throws
        // ClassCastException.
        new VersionShell(AdminConfig.getVersion(), img, lic, AdminConfig.getLang()).showVersionInfo((Shell) parent);
    }

    public void buttonWidgetSelected(final SelectionEvent evt) {
        onInfo();
    }

    @Override
    public void configUpdate(final boolean langChange) {
        if (langChange) {
            getLink().setText(AbstractConfig.getLangKey("utils_mecoDesc"));
            getButton().setText(AbstractConfig.getLangKey("utils_btnInfo"));
        }
    }
}
