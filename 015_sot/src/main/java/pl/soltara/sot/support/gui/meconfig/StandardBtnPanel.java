/*
 * Builds a right-aligned row of connect, log-out and exit buttons whose clicks are forwarded to
 * the supervisor. Button labels come from language keys and are set once at construction, then
 * again on each language change. The panel receives config updates only while it is shown, and
 * setProgramming toggles all three buttons together.
 */
package pl.soltara.sot.support.gui.meconfig;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.utils.GBC;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;

public class StandardBtnPanel implements ConfigChangeListener {
    private JButton            btnConnect = new JButton();
    private JButton            btnExit    = new JButton();
    private GUISupervisor      supervisor;
    private JPanel             panel;
    /**
     * Unlike the other two buttons, this one gets no icon and shows only its text label.
     */
    private AbstractButton     btnLogOut  = new JButton();

    public StandardBtnPanel(GUISupervisor supervisor) {
        this.supervisor = supervisor;

        // Must run before createBtnPanel, which lays buttons into the panel created here.
        initComps();
        createBtnPanel();

    }

    private void initComps() {
        panel = GBC.panel();

        btnConnect.setIcon(MeconfigSettings.getImage(39));
        btnConnect.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                supervisor.connect();
            }

        });

        btnLogOut.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                supervisor.logout();
            }

        });

        btnExit.setIcon(MeconfigSettings.getImage(40));
        btnExit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                supervisor.onExit();
            }

        });

        // Passing true sets the initial labels, since the language branch of configUpdate is the
        // only place button text is set.
        configUpdate(true);
    }

    private void createBtnPanel() {
        GBC gbc = new GBC(panel);
        gbc.addVStrutUnder(10);
        // The vertical strut takes one row, so the buttons go on the next row.
        ++gbc.gridy;

        gbc.addHGlueRight();
        gbc.addHStrutRight(10);

        gbc.addRight(btnConnect);
        gbc.addHStrutRight(10);
        gbc.addRight(btnLogOut);
        gbc.addHStrutRight(10);
        gbc.addRight(btnExit);
        gbc.addHStrutRight(10);

        gbc.addVStrutUnder(10);
    }

    @Override
    public void configUpdate(boolean isLangChange) {
        // Updates that are not language changes leave the labels as they are.
        if (isLangChange) {
            btnConnect.setText(AbstractConfig.getLangKey("btn_connect"));
            btnLogOut.setText(AbstractConfig.getLangKey("btn_logout"));
            btnExit.setText(AbstractConfig.getLangKey("btn_exit"));
        }

    }

    public Component getPanel() {
        return panel;
    }

    public void setVisible(boolean isVisible) {
        // Config updates arrive only while the panel is shown.
        if (isVisible) AbstractConfig.addListener(this);
        else AbstractConfig.removeListener(this);

        panel.setVisible(isVisible);
    }

    /**
     * While b is true all three buttons are disabled, and false enables all of them again.
     */
    public void setProgramming(boolean b) {
        btnConnect.setEnabled(!b);
        btnLogOut.setEnabled(!b);
        btnExit.setEnabled(!b);

    }

}
