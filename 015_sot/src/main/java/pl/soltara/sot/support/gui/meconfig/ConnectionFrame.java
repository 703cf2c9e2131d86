/*
 * Builds the window in which devices are picked before connecting, with the device list in the
 * centre and a button panel along the bottom, in an 800 by 600 frame. Each time it is shown, it
 * tells the supervisor that this frame is the current window. The chat container is added on the
 * east side only when chat is turned on in the service settings.
 */
package pl.soltara.sot.support.gui.meconfig;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import pl.soltara.meconfig.components.DevicesPanel;
import pl.soltara.sot.support.config.ServiceConfig;
import pl.soltara.sot.support.gui.comps.ServiceChat;
import pl.soltara.utils.GUIUtils;

public class ConnectionFrame {

    private JFrame frame;
    private GUISupervisor supervisor;
    private DevicesPanel devicesPanel;
    private StandardBtnPanel btnPanel;
    private ServiceChat chat;

    public ConnectionFrame(GUISupervisor supervisor, DevicesPanel devicesPanel, StandardBtnPanel btnPanel, ServiceChat chat) {
        this.supervisor = supervisor;
        this.devicesPanel = devicesPanel;
        this.btnPanel = btnPanel;
        this.chat = chat;
        initComps();
        createGUI();
    }

    private void initComps() {
        frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.setIconImage(supervisor.getIcon());
        frame.setTitle("Costam");
        // The title-bar close button does nothing, because the listener below is empty, so only
        // setVisible hides this frame.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });
    }

    private void createGUI() {
        frame.getContentPane().add(BorderLayout.CENTER, devicesPanel.getPanel());
        frame.getContentPane().add(BorderLayout.SOUTH, btnPanel.getPanel());
        GUIUtils.center(frame, 800, 600, 800, 600);
    }

    public void setVisible(boolean isVisible) {
        if (isVisible) {
            // Registering before showing makes the supervisor's cursor changes, file selector and
            // info dialog use this frame.
            supervisor.setCurrentWindow(frame);
            if (ServiceConfig.isChat()) {
                frame.getContentPane().add(BorderLayout.EAST, chat.getContainer());
            }
        }
        frame.setVisible(isVisible);
    }
}
