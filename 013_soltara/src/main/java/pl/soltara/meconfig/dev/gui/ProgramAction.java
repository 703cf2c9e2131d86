/*
 * Lets the user pick a .chx program file for one device row, reads the whole file into memory and
 * starts programming the device with it, first showing the row's progress bar at zero. One file
 * chooser is shared by every instance. Each click resets its folder from the settings, and the
 * folder is saved back after a choice.
 */
package pl.soltara.meconfig.dev.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.utils.SimpleFileFilter;
import pl.soltara.utils.Utils;

public class ProgramAction implements ActionListener {
    private MeConfigDevPanel devPanel;

    /**
     * Static and created on the first click, so all device rows reuse one chooser.
     */
    private static JFileChooser fChooser;

    public ProgramAction(MeConfigDevPanel devPanel) {
        this.devPanel = devPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (fChooser == null) {
            fChooser = new JFileChooser();
            fChooser.setMultiSelectionEnabled(false);
            fChooser.setName(MeconfigSettings.getLangKey("mck_selectProgram"));
        }
        fChooser.setCurrentDirectory(MeconfigSettings.getLastProgDir().getAbsoluteFile());
        fChooser.setFileFilter(new SimpleFileFilter(".chx", MeconfigSettings.getLangKey("mck_des_chx")));
        if (fChooser.showOpenDialog(devPanel.getPanel()) == JFileChooser.APPROVE_OPTION) {
            MeconfigSettings.setLastProgDir(fChooser.getCurrentDirectory().getAbsolutePath());
            byte[] prog = Utils.readFully(fChooser.getSelectedFile());
            // A null read result counts as a load failure: only an error dialog is shown, and the
            // device is not touched.
            if (prog == null) {
                JOptionPane.showMessageDialog(devPanel.getPanel(), MeconfigSettings.getLangKey("mck_progLoadErr"),
                        MeconfigSettings.getLangKey("err"), JOptionPane.ERROR_MESSAGE);
            } else {
                devPanel.setProgress(0);
                devPanel.getDevice().startPrograming(prog);
            }
        }
    }

}
