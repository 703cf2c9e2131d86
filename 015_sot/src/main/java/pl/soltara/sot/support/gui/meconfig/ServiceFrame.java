/*
 * Shows the configuration workspace for connected devices. createGUI builds a tree model from the
 * devices' menus, an optional oscilloscope panel, and the toolbar and menu from MenuCreator, after
 * first storing each device's current configuration as a temporary copy when that setting is on.
 * setVisible(true) registers for config changes, refreshes the tree and makes this the
 * supervisor's current window. setVisible(false) unregisters, empties the content pane and clears
 * the device list, so createGUI must run again before the frame is next shown. Menu actions either
 * go to the configuration supervisor or open the temporary-config dialog in mode 0, 1 or 2.
 */
package pl.soltara.sot.support.gui.meconfig;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pl.soltara.communication.dev.TypeDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.MeConfigSupervisor;
import pl.soltara.meconfig.MecoTreeModel;
import pl.soltara.meconfig.components.VOPanel;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.meconfig.utils.Oscilloscope;
import pl.soltara.meconfig.utils.TempConfig;
import pl.soltara.meconfig.utils.TempConfigDialogSWING;
import pl.soltara.megonfig.menu.MenuObject;
import pl.soltara.sot.support.config.ServiceConfig;
import pl.soltara.sot.support.gui.comps.ServiceChat;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.config.VersionConfig;
import pl.soltara.utils.debug.Debugger;

public class ServiceFrame implements ConfigChangeListener {

    private JFrame frame;
    private GUISupervisor supervisor;
    private MeConfigSupervisor meconfig;
    private VOPanel voPanel;
    private MenuCreator menuCreator;
    /**
     * One dialog, built in the language set at construction time, serves saving, loading and
     * restoring.
     */
    private TempConfigDialogSWING tmpConfig = new TempConfigDialogSWING(AbstractConfig.getLang());
    /**
     * The list given to createGUI is kept as passed, not copied, and setVisible(false) clears that
     * same list.
     */
    private List<MDev> devs;
    private ServiceChat chat;

    public ServiceFrame(GUISupervisor supervisor, ServiceChat chat) {
        this.supervisor = supervisor;
        this.chat = chat;
        initComps();
    }

    private void initComps() {
        frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.setIconImage(supervisor.getIcon());
        frame.setTitle(VersionConfig.getVersion().getTitle());
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            }
        });
    }

    public void createGUI(List<MDev> devs, boolean isFromFile) {
        this.devs = devs;
        //configTempTry
        if (MeconfigSettings.isConfTemp()) {
            // Devices with no lines are skipped. A device whose store fails is logged and
            // collected, and the loop goes on, so a single dialog lists every device that could
            // not be stored.
            LinkedList<TypeDev> errList = new LinkedList<TypeDev>();
            for (MDev dev : this.devs) {
                if (dev.getLines() > 0) {
                    try {
                        dev.setTempConfig(TempConfig.toString(dev, false));
                    } catch (CommException e) {
                        Debugger.error(e);
                        errList.add(dev);
                    }
                }
            }
            if (!errList.isEmpty()) {
                JOptionPane.showMessageDialog(frame, AbstractConfig.getLangKey("mcs_storeErr") + " " + TypeDev.makeList(errList, AbstractConfig.getLang(), 2) + ".", AbstractConfig.getLangKey("utils_err"), JOptionPane.ERROR_MESSAGE);
            }
        }
        MecoTreeModel tree = null;
        LinkedList<Oscilloscope> voList = new LinkedList<Oscilloscope>();
        // A single device's menu becomes the tree root directly. Otherwise, including an empty
        // list, a new root is made and each device's menu is attached and re-parented to it, while
        // every device's views are gathered.
        if (devs.size() == 1) {
            tree = new MecoTreeModel(devs.get(0).getMenu());
            voList.addAll(this.devs.get(0).getVoList());
        } else {
            MenuObject root = new MenuObject("DEVICES");
            for (MDev dev : this.devs) {
                root.addChild(dev.getMenu());
                dev.getMenu().setParent(root);
                voList.addAll(dev.getVoList());
            }
            tree = new MecoTreeModel(root);
        }
        meconfig = new MeConfigSupervisor(tree);
        menuCreator = new MenuCreator(this, supervisor, voList.size() > 0, !isFromFile);
        if (voList.size() > 0) {
            // Made only when there are views; since hiding the frame nulls this field, a later
            // createGUI without views leaves it null.
            voPanel = new VOPanel(supervisor, voList);
        }
        JPanel panel = new JPanel(new BorderLayout());
        frame.getContentPane().add(BorderLayout.NORTH, menuCreator.getToolBar());
        frame.getContentPane().add(BorderLayout.CENTER, panel);
        panel.add(BorderLayout.CENTER, meconfig.getPanel());
        if (voPanel != null) {
            panel.add(BorderLayout.SOUTH, voPanel);
        }
        frame.setJMenuBar(menuCreator.getMenuBar());
        GUIUtils.center(frame, 950, 700, 950, 700);
        // Widens whatever width the centring produced by 30 pixels and keeps the height.
        frame.setSize(frame.getWidth() + 30, frame.getHeight());
        frame.validate();
        frame.repaint();
    }

    public void setVisible(boolean isVisible) {
        if (isVisible) {
            AbstractConfig.addListener(this);
            // Needs meconfig, which only createGUI creates, so createGUI must come first.
            meconfig.onRefresh();
            supervisor.setCurrentWindow(frame);
            if (ServiceConfig.isChat()) {
                frame.getContentPane().add(BorderLayout.EAST, chat.getContainer());
            }
        } else {
            AbstractConfig.removeListener(this);
            // Removes the toolbar, workspace and chat; the menu bar is not part of the content
            // pane and stays until the next createGUI replaces it.
            frame.getContentPane().removeAll();
            frame.repaint();
            if (devs != null) {
                devs.clear();
            }
            voPanel = null;
        }
        frame.setVisible(isVisible);
    }

    public void turnVo() {
        if (voPanel != null) {
            voPanel.setVisible(!voPanel.isVisible());
            frame.validate();
            // Re-centres with wider size arguments each time the view panel is toggled.
            GUIUtils.center(frame, 1000, 700, 1000, 700);
        }
    }

    public void onSave() {
        meconfig.onSave();
    }

    public void onRefresh() {
        meconfig.onRefresh();
    }

    public void onConf2File() {
        File defDir = MeconfigSettings.getLastConfDir();
        // Creates the last-used config directory if needed before the dialog opens; mode 0 here, 1
        // in onConfFromFile and 2 in onRestore pick the dialog's operation.
        defDir.mkdirs();
        tmpConfig.show(defDir, 0, frame, devs);
    }

    public void onConfFromFile() {
        File defDir = MeconfigSettings.getLastConfDir();
        defDir.mkdirs();
        tmpConfig.show(defDir, 1, frame, devs);
    }

    public void onRestore() {
        LinkedList<MDev> restoreDevs = new LinkedList<MDev>();
        // Only devices holding a temporary config stored by createGUI can be restored. If none
        // have one, a message is shown instead of the dialog, which otherwise gets no directory.
        for (MDev dev : devs) {
            if (dev.getTempConfig() != null) {
                restoreDevs.add(dev);
            }
        }
        if (restoreDevs.isEmpty()) {
            JOptionPane.showMessageDialog(frame, AbstractConfig.getLangKey("mcs_cantRestore"), AbstractConfig.getLangKey("mcs_noRestoreDev"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            tmpConfig.show(null, 2, frame, restoreDevs);
        }
    }

    public void onFile() {
    }

    public void configUpdate(boolean langChange) {
    }

    public boolean isConnectedWithBus(String busID) {
        // no devices until the first connection
        if (devs == null) {
            return false;
        }
        // Returns true as soon as any connected device's bus ID equals the given one.
        for (MDev dev : devs) {
            if (dev.getBusID().equals(busID)) {
                return true;
            }
        }
        return false;
    }

    public void flipGlobals() {
        meconfig.flipGlobals();
    }
}
