/*
 * Handles a button click by asking the user for an .mcs file, then either restoring the device's
 * configuration from it or storing the device's configuration into it, as chosen by the fromFile
 * flag fixed at construction. The chosen file's folder is saved as the next starting folder, and a
 * BAD_CHIP or ERROR result from the device is shown as an error dialog through the same file
 * selector.
 */
package pl.soltara.meconfig.dev.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import pl.soltara.meconfig.FileSelector;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;

public class ConfigureAction implements ActionListener {

    private FileSelector fileSelector;

    /**
     * True loads a file into the device and false saves the device to a file; the flag also picks
     * the dialog title and the error text.
     */
    private boolean fromFile;

    private MDev dev;

    public ConfigureAction(boolean fromFile, MDev dev, FileSelector fileSelector) {
        this.fromFile = fromFile;
        this.dev = dev;
        this.fileSelector = fileSelector;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String title = fromFile ? MeconfigSettings.getLangKey("mck_loadMcs") :
            MeconfigSettings.getLangKey("mck_saveMcs");
        File file = fileSelector.selectFile(MeconfigSettings.getLastConfDir(),
            title, fromFile, ".mcs",
            MeconfigSettings.getLangKey("mck_des_mcs"));
        // A null file ends the action with nothing changed.
        if (file != null) {
            // getParentFile is null for a bare name with no folder part, and then the remembered
            // folder is left as it was.
            if (file.getParentFile() != null) {
                MeconfigSettings.setLastConfDir(file.getParentFile());
                MeconfigSettings.store();
            }
            MDev.Restore result = null;
            if (fromFile) {
                result = dev.restore(file);
            } else {
                result = dev.store(file);
            }
            if (result != MDev.Restore.OK) {
                if (result == MDev.Restore.BAD_CHIP) {
                    fileSelector.showErrorMsg(MeconfigSettings.getLangKey("err_bad_chip"),
                        MeconfigSettings.getLangKey("utils_err"));
                } else if (result == MDev.Restore.ERROR) {
                    fileSelector.showErrorMsg(fromFile ? MeconfigSettings.getLangKey("mck_restoreErr") :
                        MeconfigSettings.getLangKey("mck_storeErr"),
                        MeconfigSettings.getLangKey("utils_err"));
                }
            }
        }
    }

}
