/*
 * Builds and drives the main window: a tabbed area above a shared buttons panel whose buttons
 * follow the selected tab. The Utility object passed in receives the exit, warning and
 * remote-update requests. The frame registers itself as a config listener, so a language change
 * retitles its buttons and tabs. A Swing timer refreshes the event panel's clock every half second
 * while the window is shown, and closing or minimising the window never disposes it.
 */
package pl.soltara.cv.utility.app.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.soltara.cv.logs.Log;
import pl.soltara.cv.logs.Stat;
import pl.soltara.cv.utility.app.Utility;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.gui.comps.ButtonAdder;
import pl.soltara.cv.utility.app.gui.comps.ButtonsPanel;
import pl.soltara.cv.utility.app.gui.comps.EventListModel;
import pl.soltara.cv.utility.app.gui.comps.EventPanel;
import pl.soltara.cv.utility.app.gui.comps.MeConfigRemote;
import pl.soltara.cv.utility.app.gui.comps.TablePanel;
import pl.soltara.cv.utility.app.gui.comps.UAppConfigPanel;
import pl.soltara.cv.utility.app.images.MecoImage;
import pl.soltara.helper.Helper;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.VersionInfoPanel;

/**
 * The Class UtilityFrame.
 */
public class UtilityFrame implements ConfigChangeListener {

	private JFrame frame;

	private EventPanel eventPanel;
	private TablePanel tablePanel;

	private ButtonsPanel btnsPanel;

	private JButton btnExit;
	private JTabbedPane tabPanel;

	private JButton btnWarning;

	private Timer timer;

	private Helper helper;

	private MeConfigRemote meconfig;

	private VersionInfoPanel versionPanel;

	private UAppConfigPanel configPanel;

	private Utility gui;

	/**
	 * Instantiates a new utility frame.
	 * 
	 * @param gui
	 *            the application
	 * @param eventListModel
	 *            the event list model
	 * @param evenList
	 *            the even list
	 * @param meconfigRemote
	 *            the meconfig remote
	 */
	public UtilityFrame(Utility gui, EventListModel eventListModel, LinkedList<Log> evenList, MeConfigRemote meconfigRemote) {
		this.gui = gui;
		// Fires every 500 ms on the event thread; eventPanel is only created in initComps, and the
		// timer starts at the end of the constructor, after that.
		timer = new Timer(500, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				eventPanel.updateTime();
			}
		});

		frame = new JFrame();

		meconfig = meconfigRemote;

		initComps(eventListModel, evenList);

		UAppConfig.addListener(this);

		// TabPanel - gridy = 0, BtnsPanel - gridy = 1.

		frame.getContentPane().setLayout(new GridBagLayout());
		GBC gbc = new GBC(frame.getContentPane());

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.add(btnsPanel.getPanel(), 0, 1, 1, 1);

		// weighty becomes 1.0 only after the buttons panel is added, so in GridBagLayout the spare
		// height goes to the tab panel's row.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gbc.add(createMainGUI(), 0, 0, 1, 1);
		center();

		timer.start();
	}

	// GUI AND EVENTY

	private void initComps(EventListModel eventListModel, LinkedList<Log> evenList) {
		frame.setIconImage(MecoImage.ICON.getImage());
		frame.setTitle(UAppConfig.getVersion().getTitle());
		// The window system never disposes the frame; the listener below decides what closing
		// does.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}

			public void windowIconified(WindowEvent e) {
				close();
			}

			// On Windows, closing or minimising hides the frame, which also stops the timer; on
			// other systems the frame stays shown and only the events tab is selected.
			private void close() {
				String os = System.getProperty("os.name");
				if (os != null && os.toLowerCase().startsWith("windows")) {
					setVisible(false);
				} else {
					tabPanel.setSelectedIndex(0);
				}
			}
		});

		eventPanel = new EventPanel(eventListModel);
		tablePanel = new TablePanel();

		btnExit = new JButton(UAppConfig.getLangKey("btn_exit"), MecoImage.M_EXIT);
		btnWarning = new JButton(UAppConfig.getLangKey("btn_warning"), MecoImage.M_WARNING);
		btnWarning.setForeground(Color.red.darker());

		// The panel starts with the exit button only; the events tab's own buttons are passed in
		// at the end of this method because that tab is selected first.
		btnsPanel = new ButtonsPanel(btnExit, null);

		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("BUTTON EXIT PUSHED");
				gui.onExit();
			}
		});

		btnWarning.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				gui.showWarningDlg();
			}
		});

		btnsPanel.setBtns(eventPanel.getBtns());
	}

	/**
	 * Creates a new help window with the cv_utility manual when there is none or the last one is
	 * no longer visible; otherwise the visible one is brought to the front.
	 */
	private void help() {
		if (helper == null || !helper.isVisible()) {
			try {
				helper = new Helper(UAppConfig.getLangKey("lang"), new File(new StringBuilder("Help").append(File.separator).toString()));
				helper.showMan("cv_utility", UAppConfig.getLanguage());
			} catch (LangException e) {
				e.printStackTrace();
			}
		} else {
			helper.toFront();
		}
	}

	/**
	 * Creates the main tabbed panel.
	 * 
	 * @return the tabbed panel
	 */
	private Component createMainGUI() {
		// The image path is relative to the working directory.
		ImageIcon img = new ImageIcon("Img/Utility.png");
		String lic = new StringBuilder(String.valueOf(UAppConfig.getLangKey("lic_substance"))).append("\n\n").append(UAppConfig.getLangKey("lic_rxtx")).append("\n\n")
				.append(UAppConfig.getLangKey("lic_Apache")).toString();

		tabPanel = new JTabbedPane(JTabbedPane.TOP);
		tabPanel.addTab(UAppConfig.getLangKey("frame_events"), eventPanel);
		tabPanel.addTab(UAppConfig.getLangKey("frame_table"), tablePanel);
		tabPanel.addTab(UAppConfig.getLangKey("frame_meconfigremote"), meconfig);
		configPanel = new UAppConfigPanel(this);
		tabPanel.addTab(UAppConfig.getLangKey("frame_conf"), configPanel);
		versionPanel = new VersionInfoPanel(frame, UAppConfig.getLang(), UAppConfig.getVersion(), img, lic);
		tabPanel.addTab(UAppConfig.getLangKey("frame_info"), versionPanel);
		// the help tab has no component; selecting it opens the help window
		tabPanel.addTab(UAppConfig.getLangKey("frame_help"), null);

		// A tab that implements ButtonAdder puts its own buttons in the shared panel, and any
		// other panel clears them. The help tab, whose component is null, keeps the previous
		// buttons and opens help.
		tabPanel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Component cmp = ((JTabbedPane) e.getSource()).getSelectedComponent();
				if (cmp instanceof ButtonAdder) {
					ButtonAdder btnAdder = (ButtonAdder) cmp;
					btnsPanel.setBtns(btnAdder.getBtns());
				} else if (cmp != null) {
					btnsPanel.setBtns(null);
				}

				if (cmp == null) {
					help();
				}
			}
		});

		// Clicking the help tab while it is already selected fires no change event, so this
		// listener opens help in that case. When a click also changes the selection, both
		// listeners call help, and help then only brings the open window to the front.
		tabPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Component cmp = ((JTabbedPane) e.getSource()).getSelectedComponent();
				if (cmp == null) {
					help();
				}
			}
		});

		return tabPanel;
	}

	/**
	 * Takes two thirds of the screen height, counting the screen as at least 1000 pixels, and
	 * passes it to GUIUtils.center: a 768 screen gives 666, a 1200 screen gives 800.
	 */
	private void center() {
		int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		if (height < 1000)
			height = 1000;

		GUIUtils.center(frame, 0, 0, 0, height * 2 / 3);
	}

	/**
	 * Sets the visible.
	 * 
	 * @param isVisible
	 *            the new visible
	 */
	public void setVisible(boolean isVisible) {
		// Showing also restarts the clock timer and raises the window; hiding stops the timer so
		// the event panel is not refreshed while unseen.
		frame.setVisible(isVisible);
		if (isVisible) {
			timer.start();
			frame.toFront();
		} else {
			timer.stop();
		}
	}

	public void setBtns(JButton[] btns) {
		btnsPanel.setBtns(btns);
	}

	@Override
	public void configUpdate(boolean langChange) {
		if (langChange) {
			btnExit.setText(UAppConfig.getLangKey("btn_exit"));
			btnWarning.setText(UAppConfig.getLangKey("btn_warning"));
			// Titles are set by position 0 to 5, which must match the order in which createMainGUI
			// adds the tabs.
			tabPanel.setTitleAt(0, UAppConfig.getLangKey("frame_events"));
			tabPanel.setTitleAt(1, UAppConfig.getLangKey("frame_table"));
			tabPanel.setTitleAt(2, UAppConfig.getLangKey("frame_meconfigremote"));
			tabPanel.setTitleAt(3, UAppConfig.getLangKey("frame_conf"));
			tabPanel.setTitleAt(4, UAppConfig.getLangKey("frame_info"));
			tabPanel.setTitleAt(5, UAppConfig.getLangKey("frame_help"));

			versionPanel.reloadLang(UAppConfig.getLang());
			String lic = new StringBuilder(String.valueOf(UAppConfig.getLangKey("lic_substance"))).append("\n").append("\n").append(UAppConfig.getLangKey("lic_rxtx")).toString();
			versionPanel.setLicese(lic);
			frame.validate();
		}

	}

	/**
	 * Adds or removes the red warning button in the shared buttons panel.
	 */
	public void setWarningVisible(boolean visible) {
		if (visible) {
			btnsPanel.addBtn(btnWarning);
		} else {
			btnsPanel.removeBtn(btnWarning);
		}
	}

	public JFrame getFrame() {
		return frame;
	}

	public TablePanel getTable() {
		return tablePanel;
	}

	public void updateStat(Stat stat) {
		eventPanel.updateStats(stat);
	}

	public void updateRComms() {
		// Hands the request on to the Utility object.
		gui.updateRComms();
	}

	public Utility getGui() {
		return gui;
	}


}
