/*
 * Builds the menu bar and toolbar of the service frame from Swing actions. An action placed in
 * both a menu and the toolbar drives both components, so enabling or disabling it changes both.
 * Actions call the service frame for device and file work, and the supervisor for disconnecting,
 * options, help, info and exit. The isFromFile flag enables the save, refresh, load, to-file and
 * restore actions. The isVo flag decides whether the view action and its menu exist at all.
 * Everything is built once in the constructor, and callers take the finished bars through the two
 * getters.
 */
package pl.soltara.sot.support.gui.meconfig;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import pl.soltara.meconfig.elements.Element;
import pl.soltara.sot.support.images.MecoImage;
import pl.soltara.utils.config.AbstractConfig;

public class MenuCreator {

    private JMenuBar menu = new JMenuBar();
    private JToolBar toolbar = new JToolBar();
    private ServiceFrame service;
    private GUISupervisor supervisor;
    /**
     * ServiceFrame passes true when the connected devices supply at least one oscilloscope entry.
     */
    private boolean isVo;
    /**
     * ServiceFrame passes the negation of its own isFromFile argument, so a createGUI call with
     * false gives true here.
     */
    private boolean isFromFile;

    public MenuCreator(ServiceFrame service, GUISupervisor supervisor, boolean isVo, boolean isFromFile) {
        this.service = service;
        this.supervisor = supervisor;
        this.isVo = isVo;
        this.isFromFile = isFromFile;
        createMenu();
    }

    private void createMenu() {
        //TOOL BAR
        toolbar.setMargin(new Insets(2, 2, 2, 2));
        toolbar.setFloatable(false);
        // The bar uses the same colour as an unhovered button from add, so buttons blend into it
        // until the pointer moves over them.
        toolbar.setBackground(Element.FOCUS_LOST);
        //Akcje
        Action asave = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                service.onSave();
            }
        };
        // Names and tooltips are looked up by key in the language table when the menu is built;
        // the bars are not rebuilt here if the language changes later.
        asave.putValue(Action.NAME, AbstractConfig.getLangKey("menu_save"));
        asave.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        asave.putValue(Action.SMALL_ICON, MecoImage.M_SAVE);
        asave.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_save"));
        // Disabled when the constructor got false; refresh, load, to-file and restore below follow
        // the same flag.
        asave.setEnabled(isFromFile);

        Action arefresh = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                service.onRefresh();
            }
        };
        arefresh.putValue(Action.NAME, AbstractConfig.getLangKey("menu_refresh"));
        arefresh.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        arefresh.putValue(Action.SMALL_ICON, MecoImage.M_REFRESH);
        arefresh.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_refresh"));
        arefresh.setEnabled(isFromFile);

        Action aoptions = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                supervisor.onConfig();
            }
        };
        aoptions.putValue(Action.NAME, AbstractConfig.getLangKey("menu_option"));
        aoptions.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK));
        aoptions.putValue(Action.SMALL_ICON, MecoImage.M_CONFIGURE);
        aoptions.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_option"));

        // Bound to the supervisor's disConnect, so choosing it hides the service frame and shows
        // the connection frame again.
        Action aconnect = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                supervisor.disConnect();
            }
        };
        aconnect.putValue(Action.NAME, AbstractConfig.getLangKey("menu_connect"));
        aconnect.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        aconnect.putValue(Action.SMALL_ICON, MecoImage.M_CONNECT);
        aconnect.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_connect"));

        // Placed only on the toolbar; it calls flipGlobals on the service frame, which passes the
        // call on to the configuration supervisor.
        Action aglobal = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                service.flipGlobals();
            }
        };
        aglobal.putValue(Action.NAME, AbstractConfig.getLangKey("menu_globals"));
        aglobal.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        aglobal.putValue(Action.SMALL_ICON, MecoImage.E_OBSRV_ON);
        aglobal.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_globals"));

        Action aconf2f = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                service.onConf2File();
            }
        };
        aconf2f.putValue(Action.NAME, AbstractConfig.getLangKey("menu_save_conf"));
        aconf2f.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        aconf2f.putValue(Action.SMALL_ICON, MecoImage.M_LOAD);
        aconf2f.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_save_conf"));

        Action aconffromf = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                service.onConfFromFile();
            }
        };
        aconffromf.putValue(Action.NAME, AbstractConfig.getLangKey("menu_load_conf"));
        aconffromf.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        aconffromf.putValue(Action.SMALL_ICON, MecoImage.M_SEND);
        aconffromf.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_load_conf"));
        aconffromf.setEnabled(isFromFile);

        Action atofile = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                service.onFile();
            }
        };
        atofile.putValue(Action.NAME, AbstractConfig.getLangKey("menu_tofile"));
        atofile.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        atofile.putValue(Action.SMALL_ICON, MecoImage.M_TOFILE);
        atofile.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_tofile"));
        atofile.setEnabled(isFromFile);

        // Has no icon and appears only in the chip menu, so it shows as text alone.
        Action arestore = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                service.onRestore();
            }
        };
        arestore.putValue(Action.NAME, AbstractConfig.getLangKey("menu_restore"));
        arestore.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
        arestore.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_restore"));
        arestore.setEnabled(isFromFile);

        // Appears only in the file menu, after the separator; there is no toolbar button for it.
        Action aexit = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                supervisor.onExit();
            }
        };
        aexit.putValue(Action.NAME, AbstractConfig.getLangKey("menu_exit"));
        aexit.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
        aexit.putValue(Action.SMALL_ICON, MecoImage.M_EXIT);
        aexit.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_exit"));

        // Stays null when isVo is false; the menu section and the toolbar step both check for null
        // before using it.
        Action avo = null;
        if (isVo) {
            avo = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    service.turnVo();
                }
            };
            avo.putValue(Action.NAME, AbstractConfig.getLangKey("menu_vo"));
            avo.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
            avo.putValue(Action.SMALL_ICON, MecoImage.M_VO);
            avo.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_vo"));
        }

        Action ahelp = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                supervisor.onHelp();
            }
        };
        ahelp.putValue(Action.NAME, AbstractConfig.getLangKey("menu_help"));
        ahelp.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.SHIFT_MASK));
        ahelp.putValue(Action.SMALL_ICON, MecoImage.M_HELP);
        ahelp.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_help"));

        // Has no accelerator and sits only in the help menu.
        Action ainfo = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                supervisor.onInfo();
            }
        };
        ainfo.putValue(Action.NAME, AbstractConfig.getLangKey("menu_info"));
        ainfo.putValue(Action.SMALL_ICON, MecoImage.M_INFO);
        ainfo.putValue(Action.SHORT_DESCRIPTION, AbstractConfig.getLangKey("menu_tip_info"));

        //Menu Bar
        JMenu mfile = new JMenu(AbstractConfig.getLangKey("menu_file"));
        // With a mnemonic set, Alt plus this key opens the menu, following standard Swing
        // behaviour.
        mfile.setMnemonic(KeyEvent.VK_P);
        mfile.add(atofile);
        mfile.addSeparator();
        mfile.add(aexit);
        this.menu.add(mfile);
        JMenu melect = new JMenu(AbstractConfig.getLangKey("menu_chip"));
        melect.setMnemonic(KeyEvent.VK_E);
        melect.add(asave);
        melect.add(arefresh);
        melect.addSeparator();
        melect.add(aconf2f);
        melect.add(aconffromf);
        melect.add(arestore);
        melect.addSeparator();
        melect.add(aconnect);
        this.menu.add(melect);
        // The view menu sits between the chip and configuration menus only when the view action
        // exists.
        if (avo != null) {
            JMenu mvo = new JMenu(AbstractConfig.getLangKey("menu_vo"));
            mvo.setMnemonic(KeyEvent.VK_V);
            mvo.add(avo);
            this.menu.add(mvo);
        }
        JMenu mconfig = new JMenu(AbstractConfig.getLangKey("menu_config"));
        mconfig.setMnemonic(KeyEvent.VK_K);
        mconfig.add(aoptions);
        this.menu.add(mconfig);
        JMenu mhelp = new JMenu(AbstractConfig.getLangKey("menu_help"));
        mhelp.setMnemonic(KeyEvent.VK_O);
        mhelp.add(ahelp);
        mhelp.add(ainfo);
        this.menu.add(mhelp);

        //it's a TOOL BAR
        add(aconnect);
        add(atofile);
        toolbar.addSeparator();
        add(asave);
        add(arefresh);
        add(aglobal);
        toolbar.addSeparator();
        add(aconf2f);
        add(aconffromf);
        toolbar.addSeparator();
        if (avo != null) {
            add(avo);
        }
        // When there is no view action, this separator lands right after the previous one, leaving
        // two in a row.
        toolbar.addSeparator();
        add(aoptions);
        add(ahelp);
    }

    public JToolBar getToolBar() {
        return toolbar;
    }

    public JMenuBar getMenuBar() {
        return menu;
    }

    /**
     * Turns the action into a flat toolbar button with no margin, focus ring or border. Its
     * background switches to the focus colour while the pointer is over it and returns to the
     * normal colour when the pointer leaves.
     */
    private void add(Action action) {
        final JButton btn = toolbar.add(action);
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setFocusPainted(false);
        btn.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setBackground(Element.FOCUS_GAIN);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setBackground(Element.FOCUS_LOST);
            }
        });
        btn.setBorderPainted(false);
        btn.setBackground(Element.FOCUS_LOST);
    }
}
