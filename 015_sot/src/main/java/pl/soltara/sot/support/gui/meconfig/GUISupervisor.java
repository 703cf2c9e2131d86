/*
 * Coordinates the two windows of the device tool: the connection frame, where devices are picked,
 * and the service frame, where they are configured. Connecting hands the chosen devices to the
 * service frame, switches the bus mode and swaps which frame is visible. Disconnecting reverses
 * those steps. Programming start, end, error and cancel events disable or re-enable a bus's entry
 * in the device panel and keep a list of the buses that are busy. setBus must be called, and one
 * frame must have been shown, before connect or disConnect, since both use the bus and
 * currentWindow.
 */
package pl.soltara.sot.support.gui.meconfig;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Window;
import java.util.LinkedList;

import javax.swing.ImageIcon;

import pl.soltara.communication.dev.AbstractDev;
import pl.soltara.communication.exception.CommException;
import pl.soltara.meconfig.FileSelector;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.SwingFileSelector;
import pl.soltara.meconfig.components.DevicesPanel;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.sot.support.Service;
import pl.soltara.sot.support.comm.ServiceBusSupervisor;
import pl.soltara.sot.support.gui.comps.ServiceChat;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.VersionConfig;
import pl.soltara.utils.version.VersionDialog;

public class GUISupervisor implements MeConfigGUISupervisor {

    /**
     * Null until a frame's setVisible(true) stores itself here; connect, disConnect and onExit
     * dereference it without a check.
     */
    private Window currentWindow;
    private ConnectionFrame connectionFrame;
    private ServiceFrame serviceFrame;
    private DevicesPanel devicesPanel;
    private StandardBtnPanel btnPanel;
    private Image icon;
    /**
     * Holds the bus IDs of devices being programmed. Each start adds one entry, and each end,
     * error or cancel removes the first match, so a bus started twice stays listed until it is
     * removed twice.
     */
    private LinkedList<String> programmingList = new LinkedList<String>();
    private ServiceBusSupervisor bus;

    public GUISupervisor(ServiceChat chat) {
        this(null, chat);
    }

    public GUISupervisor(Service parent, ServiceChat chat) {
        devicesPanel = new DevicesPanel();
        btnPanel = new StandardBtnPanel(this);
        connectionFrame = new ConnectionFrame(this, devicesPanel, btnPanel, chat);
        serviceFrame = new ServiceFrame(this, chat);
        icon = new ImageIcon(GUISupervisor.class.getResource("meco_small.png")).getImage();
    }

    public void addDev(MDev dev) {
        devicesPanel.addDev(dev);
    }

    public void cancelProg(MDev dev) {
        devicesPanel.setEnabled(dev.getBusID(), true);
        programmingList.remove(dev.getBusID());
        btnPanel.setProgramming(false);
    }

    public void connect(MDev dev) {
        LinkedList<MDev> list = new LinkedList<MDev>();
        list.add(dev);
        connect(list);
    }

    private void connect(LinkedList<MDev> devs) {
        currentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The buses are switched to mode 1 before the service frame builds its tree; disConnect
        // sets them back to 0.
        bus.setBussesMode((byte) 1);
        // False here becomes isFromFile in createGUI, which hands MenuCreator the negation, so
        // save, refresh, load, to-file and restore start enabled.
        serviceFrame.createGUI(devs, false);
        connectionFrame.setVisible(false);
        serviceFrame.setVisible(true);
        // By now serviceFrame.setVisible(true) has made the service frame current, so this resets
        // the cursor on that frame.
        currentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public Window getWindow() {
        return currentWindow;
    }

    public void remDev(MDev dev) {
        devicesPanel.remDev(dev);
    }

    public void removeAllDevsForBus(String busID) {
        devicesPanel.removeBus(busID);
    }

    @Override
    public void removeBus(String busID) {
        devicesPanel.removeBus(busID);
    }

    @Override
    public void busErrorClosed(String busID, CommException e) {
        devicesPanel.removeBus(busID);
        // Only when the failed bus carries a device open in the service frame does the view drop
        // back to the connection frame; otherwise that bus simply leaves the list.
        if (serviceFrame.isConnectedWithBus(busID)) {
            serviceFrame.setVisible(false);
            showConnectionFrame();
        }
    }

    public void showConnectionFrame() {
        connectionFrame.setVisible(true);
    }

    public void progStarted(String busID) {
        // The bus entry stays disabled until progEnded, progError or cancelProg re-enables it.
        devicesPanel.setEnabled(busID, false);
        programmingList.add(busID);
        btnPanel.setProgramming(true);
    }

    public void progEnded(String busID) {
        devicesPanel.setEnabled(busID, true);
        programmingList.remove(busID);
        btnPanel.setProgramming(false);
    }

    public void progError(AbstractDev dev, int err, CommException e) {
        devicesPanel.setEnabled(dev.getBusID(), true);
        programmingList.remove(dev.getBusID());
        btnPanel.setProgramming(false);
    }

    public Image getIcon() {
        return icon;
    }

    public void setCurrentWindow(Window window) {
        currentWindow = window;
    }

    public void connect() {
        // All devices selected in the panel are connected together; with more than one, the
        // service frame joins their menus under a shared root.
        connect(devicesPanel.getSelectedDevs());

    }

    public void disConnect() {
        currentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Disconnects whatever devices are selected in the panel at the time of the call.
        for (MDev dev : devicesPanel.getSelectedDevs()) {
            dev.disConnect();
        }
        bus.setBussesMode((byte) 0);
        // Hiding the service frame clears its device list and content; showing the connection
        // frame then makes it current again.
        serviceFrame.setVisible(false);
        connectionFrame.setVisible(true);
        currentWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void onExit() {
        currentWindow.setVisible(false);
    }

    public void onConfig() {
    }

    public void onHelp() {
    }

    public void onInfo() {
        VersionDialog vd = new VersionDialog(currentWindow,
                VersionConfig.getVersion(), null, "a bla bla bla",
                AbstractConfig.getLang());
        vd.showInfo(currentWindow, VersionConfig.getVersion().getTitle());
    }

    public void reset() {
        // Does nothing when no frame has been shown yet, since currentWindow is still null.
        if (currentWindow != null) {
            currentWindow.setVisible(false);
        }
    }

    public void logout() {
    }

    public void setBus(ServiceBusSupervisor bus) {
        this.bus = bus;
    }

    public FileSelector getFileSelector() {
        // A new selector is made on each call, parented to whichever window is current at that
        // moment.
        return new SwingFileSelector(getWindow());
    }
}
