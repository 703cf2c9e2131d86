/*
 * Runs the main window of a viewer for counter logs: it loads log files for a chosen date range on
 * a background thread, shows the counts as a zoomable graph and an event table, and computes
 * all-time totals and per-weekday averages. Opening logs goes through onOpen, which builds an
 * all-time FlowControl in m_flow[0] and an EventList, then starts a LogsLoader thread while a
 * Swing timer polls its progress. When loading reaches 1000, the timer fills the labels, derives
 * the average flow in m_flow[1] and hands the data to the graph, printer and table. The data tabs,
 * the day combo and the time-range combo then switch which flow LogGraph shows and how many
 * 15-minute slots it merges per point. Colours, visibility flags, print options and paths are
 * written to Settings/presenter.cfg on exit, and configUpdate reapplies translated text to the
 * menus, tabs and labels after a language change.
 */
package pl.soltara.cv.presenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicColorChooserUI;

import org.jvnet.substance.skin.SubstanceOfficeSilver2007LookAndFeel;

import pl.soltara.cv.presenter.config.Configuration;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.flowcontrol.FlowControl;
import pl.soltara.cv.presenter.graph.LogGraph;
import pl.soltara.cv.presenter.gui.CardPanel;
import pl.soltara.cv.presenter.gui.EventList;
import pl.soltara.cv.presenter.gui.LogViewerLogOpen;
import pl.soltara.cv.presenter.gui.LogViewerSync;
import pl.soltara.cv.presenter.gui.Logs2CSV;
import pl.soltara.cv.presenter.gui.OpenLog;
import pl.soltara.cv.presenter.gui.PrintOption;
import pl.soltara.cv.presenter.gui.TablePanel;
import pl.soltara.cv.presenter.gui.comps.RangeComboBoxModel;
import pl.soltara.cv.presenter.gui.comps.RangeObject;
import pl.soltara.cv.presenter.images.LogViewerImages;
import pl.soltara.cv.presenter.print.PrintLog;
import pl.soltara.cv.presenter.utils.ConfigChangeListener;
import pl.soltara.helper.Helper;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;
import pl.soltara.utils.version.Version;
import pl.soltara.utils.version.VersionDialog;
import pl.soltara.utils.version.VersionException;

/**
 * Program for counter log viewing, counts average from all logs
 *
 */
public class LogViewer extends JFrame implements ConfigChangeListener{
	
	/**
	 * Main methods, that start application
	 * @param args - not used
	 */
	public static void main(String[] args) {
		// The look and feel is set synchronously on the event thread so it is in place before any
		// component is built; a failure there is only printed and startup continues with the
		// default look.
		try {
			// Substance wymaga ustawienia wygladu w watku zdarzen (EDT)
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run(){
					try {
				    	UIManager.setLookAndFeel( new SubstanceOfficeSilver2007LookAndFeel());
				    	// wybor koloru Substance 5.3 nie dziala od Javy 7 (getColorFromModel() zwraca null)
				    	UIManager.put("ColorChooserUI", BasicColorChooserUI.class.getName());
				    }catch (UnsupportedLookAndFeelException e) {
				    	e.printStackTrace();
				    }
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// Configuration and language must be loaded before the frame, because the constructor
			// reads LogViewerConfig.getLang(); a bad language file ends the process with status 1.
			LogViewerConfig.init();
		}catch(LangException e){
			JOptionPane.showMessageDialog(null,"Can't load language file, make sure there is correct one.","Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		// The frame is built and shown later on the event thread; a VersionException thrown by the
		// constructor ends the process with status 2.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					new LogViewer().setVisible(true);
				}catch(VersionException e){
					JOptionPane.showMessageDialog(null,"Version file missing.","Error", JOptionPane.ERROR_MESSAGE);
					System.exit(2);
				}
			}
		});
	}
	
    private static final long serialVersionUID = 1L;
    /**
     * Length of one data slot in minutes. 60/DATA_L gives 4 slots per hour and (60/DATA_L)*24
     * gives 96 slots per day, the unit used below for slot counts, day counts and range limits.
     */
    private static int         DATA_L        = 15; 
    
    /**
     * Upper end of the loaded date range, kept after loading for the printer and the event table.
     */
    private GregorianCalendar  m_topDate;
    private Lang               lang;
   
	/**
	 * zoomer repeats a zoom step while a zoom button is held down; timer polls the log loader's
	 * progress during onOpen.
	 */
	private Timer zoomer, timer;
	/**
	 * Eight graph colours; indexes 4 to 7 colour checkboxes 0 to 3, and index 2 colours checkbox
	 * 4.
	 */
	private Color[]           m_colors;
	private ProgressMonitor   progress;
	private TitledBorder      brd;
	JTabbedPane               data;
	
	private JLabel            m_rb_dayAvg;
	private JButton           btn_print  = new JButton(LogViewerImages.get(3)),
	                          btn_config = new JButton(LogViewerImages.get(4)),
	                          btn_load   = new JButton(LogViewerImages.get(5));
	private JScrollBar        scrl_h;
	/**
	 * Five series visibility checkboxes whose states go to the graph and into the saved
	 * configuration; boxes 0 and 1 exclude each other through BarPropertyChange.
	 */
	private JCheckBox[]       bars;
	private JLabel            m_lbl_allp   = new JLabel("0"),
	                          m_lbl_alla   = new JLabel("0"),
	                          m_lbl_allfa  = new JLabel("0"),
	                          m_lbl_avgp   = new JLabel("0"),
	                          m_lbl_avga   = new JLabel("0"),
	                          m_lbl_avgfa  = new JLabel("0"),
	                          m_lbl_days   = new JLabel("0");
	private JLabel            lbl0,lbl1,lbl2, lbl_daysTotal, lbl_people, lbl_alarm, lbl_falarms;
	/**
	 * Model of the time-range combo; its listener in M_CreateRadio turns the selected range into a
	 * slot merge factor for the graph, and setMaxV is fed a cap derived from the loaded span.
	 */
	private RangeComboBoxModel combo = new RangeComboBoxModel(2, false);
	private JComboBox         timeRangeCombo;
	private JComboBox         m_cmb;
	private JMenu             plik_m, conf_m, pomoc_m;
	private JMenuItem         otworz, drukuj, wyjdz, conf, synch, pomoc, export, info;
	private JTabbedPane       tbbPane;
	private JSplitPane        graphSp;
	private Helper            helper;
	private Version           version;
	
	private TablePanel        m_tblpanel  = new TablePanel(this);
	/**
	 * Index 0 holds the all-time flow filled by the loader, and index 1 holds the average flow
	 * that AvgCounter derives from it. Both are null until a load finishes, and setCard sets them
	 * back to null.
	 */
	private FlowControl[]     m_flow      = new FlowControl[2];
	private LogGraph          m_graph;
	private PrintLog          m_printLog;
	private EventList         m_eventList;
	private LogsLoader        m_loader;
	private CardPanel         cardPanel;
	private LogViewerLogOpen      cardDialog;
	private LogViewerSync         sync;
	
	/**
	 * Main class constructor
	 */
	public LogViewer() throws VersionException{
		// Version is built from the Settings XML path; its VersionException propagates to main,
		// which exits.
		version = new Version("CounterView - Presenter", Settings, "cvpresenter");
		lang  = LogViewerConfig.getLang();
		cardDialog = new LogViewerLogOpen(this);
		setTitle(version.getTitle());
		setSize(getToolkit().getScreenSize());
		setIconImage(LogViewerImages.get(8).getImage());
		// Closing is handled by the listener below, so onExit can save the configuration before
		// the process stops.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				onExit();
			}
		});
		if(getToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)){
            setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
        }
		cardPanel = new CardPanel(this);
		m_printLog = new PrintLog();
		m_colors = new Color[8];
		LogViewerConfig.get().addListener(this);
		// The same array object is passed to LogGraph below, and onConf later writes new colours
		// into it element by element.
		m_colors = LogViewerConfig.get().getGraphC();
		// Five show flags; index i matches bars[i] and the graph's series order.
		boolean[] s = LogViewerConfig.get().getShow(); 
		bars = new JCheckBox[5];   		
		// Checkboxes 0 to 3 take graph colours 4 to 7, so bar 2 gets colour 6. Each box draws a
		// 14×14 bevelled swatch as its unchecked and its checked icon.
		for (int i=0; i<4; ++i) {
   			bars[i] = new JCheckBox();
   			bars[i].setSelected(s[i]);
   			bars[i].setIcon(createBtn(m_colors[i+4], 14, 14, false));
   			bars[i].setSelectedIcon(createBtn(m_colors[i+4], 14, 14, true));
   			bars[i].addActionListener(new BarPropertyChange(i));
   		}
   		bars[4] = new JCheckBox();
   		bars[4].setSelected(s[4]);
   		bars[4].setIcon(createBtn(m_colors[2], 14, 14, false));
   		bars[4].setSelectedIcon(createBtn(m_colors[2], 14, 14, true));
   		bars[4].addActionListener(new BarPropertyChange(4));
   		
   		// The scrollbar must exist before LogGraph, which receives it. Its listener reads m_graph
   		// only when the value changes, after construction has assigned that field.
   		scrl_h = new JScrollBar(JScrollBar.HORIZONTAL);
   		scrl_h.setMinimum(0);
   		scrl_h.setMaximum(10);
   		scrl_h.addAdjustmentListener(new AdjustmentListener(){
   			public void adjustmentValueChanged(AdjustmentEvent e) {
   				m_graph.setX(scrl_h.getValue());
   			}
   		});
   		m_graph = new LogGraph(m_colors, scrl_h);
   		m_graph.setShow(s);
		// Menu and main panel are built before configUpdate runs, since configUpdate sets text on
		// the components they create.
		setJMenuBar(M_CreateMenu());
		graphSp = (JSplitPane)M_CreateMain();
		// Divider positions leave about 283 pixels for the right-hand controls and 200 pixels for
		// the table's side panel, measured from the frame width set above.
		graphSp.setDividerLocation(getWidth()-283);
		m_tblpanel.setDividerLocation(getWidth()-200);
		tbbPane = new JTabbedPane();
		tbbPane.addTab(lang.get("graph_graph"), LogViewerImages.get(9), graphSp);
		tbbPane.addTab(lang.get("graph_log"), LogViewerImages.get(10), m_tblpanel);
		getContentPane().add(tbbPane);
		// Both combos stay disabled until a load completes in onOpen.
		M_SetEnable(false);
		// Applies all translated texts, replacing the fixed menu titles set in M_CreateMenu.
		configUpdate(true);
	}//constructor
	
	/**
	 * Saves application configuration to Settings/presenter.cfg file
	 */
	public void save(){
		try{
			// Records are written one per line, each ending in a semicolon, in a fixed order:
			// language, eight graph colours as r,g,b, five checkbox flags, print options, three
			// table colours, table flags, log dir, cards location, last card, export dir, export
			// flags, export range.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File("Settings", "presenter.cfg")),Charset.forName("UTF-8")));
			out.println(lang.getLang()+";");
			for (int i=0; i<8; ++i) {
				int r = m_graph.getColor(i).getRed();
	   			int g = m_graph.getColor(i).getGreen();
	   			int b = m_graph.getColor(i).getBlue();
	   			out.println(r+","+g+","+b+";");
			}
			// Checkbox states are read from the widgets, so the saved flags are the ones the user
			// last left checked.
			boolean[] s = new boolean[5];
			for (int i=0; i<5; ++i)s[i]=bars[i].isSelected();
			out.println(s[0]+","+s[1]+","+s[2]+","+s[3]+","+s[4]+";");
			s = m_printLog.getOptions();
			boolean[] s1 = m_printLog.getAvgDay();
			boolean[] s2 = m_printLog.getDraw();
			// One print record: the getP value, five options, eight average-day flags, five draw
			// flags, the two scale switches and the two scale values, all comma-separated.
			out.println(m_printLog.getP()+","+s[0]+","+s[1]+","+s[2]+","+s[3]+","+s[4]+","
										   +s1[0]+","+s1[1]+","+s1[2]+","+s1[3]+","+s1[4]+","+s1[5]+","+s1[6]+","+s1[7]+","
										   +s2[0]+","+s2[1]+","+s2[2]+","+s2[3]+","+s2[4]+","
										   +m_printLog.isScaleTime()+","+m_printLog.isScaleWidth()+","+m_printLog.getScaleT()+","+m_printLog.getScaleW()
										   +";");
			for (int i=0; i<3; ++i) {
				int r = m_tblpanel.getColors()[i].getRed();
	   			int g = m_tblpanel.getColors()[i].getGreen();
	   			int b = m_tblpanel.getColors()[i].getBlue();
	   			out.println(r+","+g+","+b+";");
			}
			s = m_tblpanel.getShow();
			out.println(s[0]+","+s[1]+","+s[2]+";");
			out.println(LogViewerConfig.get().getLogDir()+";");
			out.println(LogViewerConfig.get().getCardsLocation()+";");
			// With no last card, a single "; ;" line takes the place of the card name and log
			// directory lines.
			if(LogViewerConfig.get().getLastCard() != null){
				out.println(LogViewerConfig.get().getLastCard().getCardName()+";");
				out.println(LogViewerConfig.get().getLastCard().getLogDirLocation()+";");
			}else{
				out.println("; ;");
			}
			out.println(LogViewerConfig.get().getExportDir().getAbsolutePath()+";");
			// The first flag is printed without a comma and the rest with a leading comma, so the
			// array needs at least one element.
			boolean[] b = LogViewerConfig.get().getExportedData();
			out.print(b[0]);
			for(int i=1; i< b.length; ++i){
				out.print(","+b[i]);
			}
			out.println(";");
			out.println(LogViewerConfig.get().getExportTimeRange()+";");
			out.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Executed when closing program
	 */
	private void onExit(){
		// Both the window close handler and the exit menu item come here, so each of them saves
		// before the JVM stops.
		save();
		System.exit(0);
	}
	
	/**
	 * Creates main container
	 * @return main container
	 */
	private Container M_CreateMain(){
		// The left panel holds the graph above its horizontal scrollbar; the right panel stacks
		// the controls in column 1.
		JPanel lpanel = new JPanel(new GridBagLayout());
		btn_load.setFocusPainted(false);
		btn_load.setMargin(new Insets(2,2,2,2));
		btn_load.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onOpen();
			}
		});
		btn_config.setFocusPainted(false);
		btn_config.setMargin(new Insets(2,2,2,2));
		btn_config.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onConf();
			}
		});
		btn_print.setFocusPainted(false);
		btn_print.setMargin(new Insets(2,2,2,2));
		btn_print.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onPrint();
			}
		});
		// One GridBagConstraints object is reused for every add. The fill, anchor and weights set
		// before each call are the values that component gets, so the order of these assignments
		// matters.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0f;
		gbc.weighty = 1.0f;
		// The graph takes all spare width and height, while the scrollbar below it only stretches
		// horizontally.
		add(lpanel, m_graph, gbc, 0, 0, 1, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0;
		add(lpanel, scrl_h, gbc, 0, 1, 1, 1);
		JPanel rpanel = new JPanel(new GridBagLayout());
		int row = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		add(rpanel, M_CreateZoom(), gbc, 1, row++, 1, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0f;
		gbc.anchor = GridBagConstraints.WEST;
		// The five series checkboxes take one row each, below the zoom buttons.
		for(int i=0; i<5; ++i){
			add(rpanel, bars[i], gbc, 1, row++, 1, 1);
		}
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0f;
		add(rpanel, createData(), gbc, 1, row++, 1, 1);
		add(rpanel, Box.createVerticalStrut(10), gbc, 1, row++, 1, 1);
		add(rpanel, cardPanel, gbc, 1, row++, 1, 1);
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 7.0f;
		// Vertical glue with weight 7 absorbs extra height, pushing the range combo and the
		// buttons to the bottom of the column.
		add(rpanel, Box.createVerticalGlue(), gbc, 1, row++, 1, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.0f;
		gbc.weightx = 1.0f;
		add(rpanel, M_CreateRadio(), gbc, 1, row++, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.0f;
		add(rpanel, Box.createVerticalStrut(10), gbc, 1, row++, 1, 1);
		
		JPanel bpanel = new JPanel(new GridBagLayout());
		add(bpanel, btn_load, gbc, 0, 0, 1, 1);
		add(bpanel, btn_print, gbc, 1, 0, 1, 1);
		add(bpanel, btn_config, gbc, 2, 0, 1, 1);
		add(rpanel, bpanel, gbc, 1, row++, 1, 1);
		add(rpanel, Box.createVerticalStrut(10), gbc, 1, row++, 1, 1);
		// Five-pixel struts in columns 0 and 2, spanning ten rows, give the control column side
		// margins.
		add(rpanel, Box.createHorizontalStrut(5), gbc, 0, 0, 1, 10);
		add(rpanel, Box.createHorizontalStrut(5), gbc, 2, 0, 1, 10);
		// The control column scrolls vertically when the window is too short, and never
		// horizontally.
		JScrollPane scrlPane = new JScrollPane(rpanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JSplitPane sp =  new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,lpanel,scrlPane);
		sp.setOneTouchExpandable(true);
		return sp;
	}
	
	/**
	 * Creates buttons for zoom
	 * @return created panel with buttons
	 */
	private JPanel M_CreateZoom(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		JButton z_in  = new JButton(LogViewerImages.get(13));
		z_in.setMargin(new Insets(0, 0, 0, 0));
		z_in.setFocusPainted(false);
		JButton z_out = new JButton(LogViewerImages.get(14));
		z_out.setMargin(new Insets(0, 0, 0, 0));
		z_out.setFocusPainted(false);
		JButton z_auto = new JButton(LogViewerImages.get(12));
		z_auto.setMargin(new Insets(0, 0, 0, 0));
		z_auto.setFocusPainted(false);
		// Holding the button fires setZoom(1) every 100 ms until the mouse is released or leaves
		// the button, and the action listener adds one step per click. A quick click therefore
		// zooms once, while a 350 ms hold gives three timer steps plus one click step.
		z_in.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				zoomer = new Timer(100, new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						m_graph.setZoom(1);
					}
				});
				zoomer.start();
			}
			public void mouseReleased(MouseEvent e){
				if(zoomer != null){
					zoomer.stop();
					zoomer = null;
				}
			}
			public void mouseExited(MouseEvent e){
				if(zoomer != null){
					zoomer.stop();
					zoomer = null;
				}
			}
		});
		z_in.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {	
				m_graph.setZoom(1);
			}
		});
		z_out.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				m_graph.setZoom(-1);
			}
		});
		// Mirrors the zoom-in handling with setZoom(-1). Both buttons share the zoomer field, so a
		// release or exit stops whichever timer is running.
		z_out.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				zoomer = new Timer(100, new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						m_graph.setZoom(-1);
					}
				});
				zoomer.start();
			}
			public void mouseReleased(MouseEvent e){
				if(zoomer != null){
					zoomer.stop();
					zoomer = null;
				}
			}
			public void mouseExited(MouseEvent e){
				if(zoomer != null){
					zoomer.stop();
					zoomer = null;
				}
			}
		});
		// The third button sends 0, where the other two send +1 and -1.
		z_auto.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				m_graph.setZoom(0);
			}
		});
		add(panel, Box.createVerticalStrut(5), gbc, 0, 0, 3, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 2, 3, 1);
		add(panel, z_in, gbc, 1, 1, 1, 1);
		add(panel, z_auto, gbc, 2, 1, 1, 1);
		add(panel, z_out, gbc, 3, 1, 1, 1);
		return panel;
	}
	
	/**
	 * Creates panel with info about log files
	 * @return panel with log info
	 */
	private JPanel createData(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;       
		data = new JTabbedPane();
		data.addTab(lang.get("graph_alltime"), createData1());
		data.addTab(lang.get("graph_average"), createData2());
		// Switching to the all-time tab puts m_flow[0] back on the graph and caps the range combo
		// by span; switching to the average tab recomputes the average through avg_loader.
		data.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				if(data.getSelectedIndex() == 0){
					if(m_graph != null && m_flow[0] != null){
						m_graph.setFlow(m_flow[0], false);
						// With 96 slots per day, more than 1344 slots (over 14 days) passes 7 to
						// setMaxV, more than 288 (over 3 days) passes 6, and anything else passes
						// 5. A load of exactly 288 slots gets 5.
						if(m_flow[0].length() > 14 * (60/DATA_L) * 24){
							combo.setMaxV(7);
						}else if(m_flow[0].length() > 3 * (60/DATA_L) * 24){
							combo.setMaxV(6);
						}else{						
							combo.setMaxV(5);
						}
					}
				}else if(data.getSelectedIndex() == 1){
					avg_loader.actionPerformed(null);
				}
			}
		});
		panel.add(data);
		return panel;
	}
	
	/**
	 * Recomputes the average flow for the m_cmb choice, shows its totals and puts it on the graph.
	 * It serves as the day combo's listener and is also called with a null event from the tab
	 * listener. Without loaded data it does nothing.
	 */
	ActionListener avg_loader = new ActionListener(){
		public void actionPerformed(ActionEvent e){
			if(m_flow[0] != null){
				m_flow[1] = AvgCounter.countAvg(m_flow[0], m_cmb.getSelectedIndex());
				// Averages always pass 5 as the range cap, whatever the loaded span.
				combo.setMaxV(5);
				// Passes are shown halved by integer division, so a total of 7 shows as 3, the
				// same as the all-time label.
				m_lbl_avgp.setText(""+(m_flow[1].getAllPasses() / 2));
				m_lbl_avga.setText(""+m_flow[1].getAllAlarms());
				m_lbl_avgfa.setText(""+m_flow[1].getAllFAlarms());
				m_graph.setFlow(m_flow[1],true);
			}
		}
	};
	
	private JPanel createData1(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		//fixed size
		gbc.anchor = GridBagConstraints.CENTER;
		// Even rows hold 5-pixel spacers and odd rows 3 to 9 hold caption and value pairs; the
		// 100-pixel strut across columns 1 and 2 keeps a minimum gap before the values.
		add(panel, Box.createHorizontalStrut(5), gbc, 1, 1, 1, 1);
		add(panel, Box.createHorizontalStrut(100), gbc, 1, 0, 2, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 2, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 4, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 6, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 8, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 10, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 12, 1, 1);
		//labels
        gbc.anchor = GridBagConstraints.LINE_START;
        lbl0 = new JLabel(lang.get("graph_people"));
        lbl1 = new JLabel(lang.get("graph_alarms"));
        lbl2 = new JLabel(lang.get("graph_falarms"));
        lbl_daysTotal = new JLabel(lang.get("graph_daystotal")+" :");
        add(panel, lbl0, gbc, 0, 3, 1, 1);
        add(panel, lbl1, gbc, 0, 5, 1, 1);
        add(panel, lbl2, gbc, 0, 7, 1, 1);
        add(panel, lbl_daysTotal, gbc, 0, 9, 1, 1);
		//data
        gbc.anchor = GridBagConstraints.CENTER;
		add(panel, m_lbl_allp, gbc, 2, 3, 1, 1);
		add(panel, m_lbl_alla, gbc, 2, 5, 1, 1);
		add(panel, m_lbl_allfa, gbc, 2, 7, 1, 1);
		add(panel, m_lbl_days, gbc, 2, 9, 1, 1);
		return panel;
	}
	
	private JPanel createData2(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;       
		m_rb_dayAvg=new JLabel(lang.get("graph_showavgfor"));
		m_cmb=new JComboBox();
		// The item order sets the index AvgCounter receives: 0 for the graph_day entry, then
		// Monday to Sunday as 1 to 7. configUpdate rebuilds the list in the same order.
		m_cmb.addItem(lang.get("graph_day"));
		m_cmb.addItem(lang.get("graph_monday"));
		m_cmb.addItem(lang.get("graph_tuesday"));
		m_cmb.addItem(lang.get("graph_wednesday"));
		m_cmb.addItem(lang.get("graph_thursday"));
		m_cmb.addItem(lang.get("graph_friday"));
		m_cmb.addItem(lang.get("graph_saturday"));
		m_cmb.addItem(lang.get("graph_sunday"));
		// Any selection change recalculates the average and switches the graph to it.
		m_cmb.addActionListener(avg_loader);
		add(panel, m_rb_dayAvg, gbc, 0, 0, 2, 1);
		add(panel, m_cmb, gbc, 2, 0, 1, 1);
		gbc.anchor = GridBagConstraints.CENTER;
		add(panel, Box.createHorizontalStrut(5), gbc, 1, 2, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 3, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 5, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 7, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 9, 1, 1);
		add(panel, Box.createVerticalStrut(5), gbc, 0, 11, 1, 1);
		lbl_people = new JLabel(lang.get("graph_people"));
		lbl_alarm = new JLabel(lang.get("graph_alarms"));
		lbl_falarms = new JLabel(lang.get("graph_falarms"));
		gbc.anchor = GridBagConstraints.WEST;
		add(panel, lbl_people, gbc, 0, 4, 1, 1);
		add(panel, lbl_alarm, gbc, 0, 6, 1, 1);
		add(panel, lbl_falarms, gbc, 0, 8, 1, 1);
		gbc.anchor = GridBagConstraints.CENTER;
		add(panel, m_lbl_avgp, gbc, 2, 4, 1, 1);
		add(panel, m_lbl_avga, gbc, 2, 6, 1, 1);
		add(panel, m_lbl_avgfa, gbc, 2, 8, 1, 1);
		return panel;
	}

	/**
	 * Creates time range change panel
	 * @return panel with time range change
	 */
	private JPanel M_CreateRadio() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0f;
		gbc.weighty = 0.0f;
		Border et = BorderFactory.createEtchedBorder();
		brd = BorderFactory.createTitledBorder(et, lang.get("graph_timedelim")+" :");
		panel.setBorder(brd);
		timeRangeCombo = new JComboBox(combo);
		add(panel, timeRangeCombo, gbc, 0, 0, 2, 1);
		// Each content change maps the chosen range to how many 15-minute slots the graph merges
		// per point: 1, 2, 4, 12, then 96 for a day (4×24) and 672 for a week (96×7). Any other
		// range leaves the factor as it was.
		combo.addListDataListener(new ListDataListener(){
			public void contentsChanged(ListDataEvent e) {
				RangeObject ro = (RangeObject)combo.getSelectedItem();
				if(ro.range == RangeObject.Range.MIN_15){
					m_graph.setDataC(1);
				}else if(ro.range == RangeObject.Range.MIN_30){
					m_graph.setDataC(2);
				}else if(ro.range == RangeObject.Range.H_1){
					m_graph.setDataC(4);
				}else if(ro.range == RangeObject.Range.H_3){
					m_graph.setDataC(12);
				}else if(ro.range == RangeObject.Range.D_1){
					m_graph.setDataC(96);
				}else if(ro.range == RangeObject.Range.D_7){
					m_graph.setDataC(672);
				}
			}
			// Only contentsChanged affects the graph; adding or removing items needs no update.
			public void intervalAdded(ListDataEvent e) {}
			public void intervalRemoved(ListDataEvent e) {}
		});
		return panel;
	}

	/**
	 * Executed when user chooses to open log files
	 */
	public void onOpen(){
		final OpenLog frame = new OpenLog(this);
		if (frame.open(this,lang.get("graph_openlogs"))) {
			// Any earlier load is stopped and its progress dialog closed first, so an old loader
			// and timer don't keep updating the shared fields.
			if(timer != null) timer.stop();
			if(m_loader != null) m_loader.stop();
			if(progress != null) progress.close();
			m_graph.setFlow(null, false);
			GregorianCalendar bottom=frame.getBottomDate();
			m_topDate=frame.getTopDate();
			m_graph.setDataC(1);			
			File log_dir = frame.getLogDir(); 
			// The slot count is the span in 15-minute slots plus one extra day of 96 slots. A
			// two-day span of 172,800,000 ms gives 192 + 96 = 288.
			long time = m_topDate.getTimeInMillis()-bottom.getTimeInMillis();
			int elem = (int)((double)time / (DATA_L*60*1000))+ (60/DATA_L) *24 ;
			m_flow[0] = new FlowControl(elem,bottom);
			m_eventList = new EventList(elem);
			// The monitor's range ends up as 0 to 1000, the scale of the loader's getCurrent, and
			// it pops up almost at once.
			progress = new ProgressMonitor(this, lang.get("graph_progress")+" :", null, 0, 1);
			UIManager.put("ProgressMonitor.progressText",lang.get("graph_loading"));
			progress.setProgress(0);
			progress.setMillisToDecideToPopup(1);
			progress.setMillisToPopup(2);
			progress.setMaximum(1000);
			// The loader gets a clone of the top date, so any change it makes to that calendar
			// doesn't reach m_topDate.
			m_loader = new LogsLoader(log_dir, bottom, (GregorianCalendar)m_topDate.clone(), m_flow[0], m_eventList, progress, lang);
			// Loading runs off the event thread; the 150 ms Swing timer below reads its progress
			// back on the event thread, where the widgets are updated.
			Thread t = new Thread(m_loader);
			t.start();
			timer = new Timer(150, new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					progress.setProgress(m_loader.getCurrent());
					//stop loading when cancelled or failed
					if(progress.isCanceled() || m_loader.getCurrent() == -1){
						timer.stop();
						progress.close();
						m_loader.stop();
					}
					//close when work done
					if(m_loader.getCurrent() >= 1000){
						timer.stop();
						progress.close();	
						// display info about all logs
						String error = new String();
						// Missing files are reported alone, and the damaged-files check runs only
						// when all files were present.
						if(!m_loader.isAllLogs()){
							error = lang.get("graph_nofiles");
						}else{
							if(!m_loader.isAllLogsCorrect()){
								if(!error.isEmpty()) error += "\n";
								error += lang.get("graph_damaged");
							}
						}
						if(!error.isEmpty()) JOptionPane.showMessageDialog(LogViewer.this, error, lang.get("warn"), JOptionPane.WARNING_MESSAGE);
						// compute & display all things
						int days = m_flow[0].length() / ((60/DATA_L) * 24);
						m_lbl_allp.setText(""+(m_flow[0].getAllPasses() / 2));
						m_lbl_alla.setText(""+m_flow[0].getAllAlarms());
						m_lbl_allfa.setText(""+m_flow[0].getAllFAlarms());
						m_lbl_days.setText(""+days);
						// The average is computed here for the current weekday choice, so the
						// average labels are filled before the average tab is opened.
						m_flow[1] = AvgCounter.countAvg(m_flow[0], m_cmb.getSelectedIndex());					
						m_lbl_avgp.setText(""+(m_flow[1].getAllPasses() / 2));
						m_lbl_avga.setText(""+m_flow[1].getAllAlarms());
						m_lbl_avgfa.setText(""+m_flow[1].getAllFAlarms());
						m_graph.setDataC(1);
						// change start graph from average to all time
						if(m_graph != null && m_flow[0] != null){
							m_graph.setFlow(m_flow[0], false);
							if(m_flow[0].length() > 14 * (60/DATA_L) * 24){
								combo.setMaxV(7);
							}else if(m_flow[0].length() > 3 * (60/DATA_L) * 24){
								combo.setMaxV(6);
							}else{						
								combo.setMaxV(5);
							}
						}
						// The loaded flow goes to the graph, the printer and the table, whose
						// range runs from the flow's start date to m_topDate. After that the
						// combos are enabled.
						m_graph.setFlow(m_loader.GetFlow(),false);
						m_printLog.setFlow(m_loader.GetFlow());
						m_printLog.setHighDate(m_topDate);
						m_eventList.displayAll();
						m_tblpanel.setTable(m_eventList, m_loader.GetFlow().getStartDate(), m_topDate);
						M_SetEnable(true);
					}
				}
			});
			timer.start();
		}
	}//onOpen
	
	/**
	 * Sets on/off some program features
	 * @param enable - set on/off
	 */
	private void M_SetEnable(boolean enable) {
		m_cmb.setEnabled(enable);
		timeRangeCombo.setEnabled(enable);
	}
	
	/**
	 * Executed when user chooses to print
	 */
	private void onPrint() {
		if (m_flow[0] != null) {
			// day tells PrintOption which data to print: -1 on the all-time tab, the day-combo
			// index 0 to 7 on the average tab, and 8 when neither tab index matches. Nothing
			// happens before data is loaded.
			int day=8;
			if(data.getSelectedIndex()==0){ day=-1;	}
			else if(data.getSelectedIndex()==1){ day=m_cmb.getSelectedIndex(); }
			PrintOption print_opt=new PrintOption(m_printLog,day);
			if ( print_opt.print(this,lang.get("graph_printing")) == PrintOption.PRINT){
				PrinterJob pj=print_opt.getPrinterJob();
				// A cancelled print dialog prints nothing; a PrinterException shows an error
				// message.
				if(pj.printDialog()) {
					try{ pj.print(); }
					catch(PrinterException e){
						JOptionPane.showMessageDialog( this, lang.get("graph_print_err"), lang.get("err"), JOptionPane.ERROR_MESSAGE );
					}
				}
			}
		}
	}

	/**
	 * Executed when user chooses to change configuration
	 */
	public void onConf() {
		// The dialog gets the current graph and table colours. On confirm it supplies colours 0 to
		// 7 for the graph and 8 to 10 for the table.
		Configuration frame = new Configuration(this, m_colors, m_tblpanel.getColors());
		if(frame.view(this,lang.get("graph_conf"))){
			Color[] col = frame.getNewSetUpColors();
			// Colours are copied into m_colors in place, keeping the array object that was passed
			// to LogGraph in the constructor.
			for (int i=0;i<8;i++) { m_colors[i]=col[i]; }
			m_graph.setColors(frame.getNewSetUpColors());
			// The icons hold images drawn from a colour, so they are redrawn here with the new
			// colours, using the same mapping as the constructor.
			bars[4].setIcon(createBtn(m_colors[2], 14, 14, false));
			bars[4].setSelectedIcon(createBtn(m_colors[2], 14, 14, true));
			for (int i=0;i<4;i++) {
				bars[i].setIcon(createBtn(m_colors[i+4], 14, 14, false));
				bars[i].setSelectedIcon(createBtn(m_colors[i+4], 14, 14, true));
			}
			//update colors in table
			Color[] ncol = {col[8], col[9], col[10]};
			m_tblpanel.setColors(ncol);
			LogViewerConfig.get().setLogDir(frame.getLogFolder());
			
			// The language is reloaded only when it differs. On failure, the message comes from
			// whatever language LogViewerConfig then holds.
			if(!lang.getLang().equals(frame.getLanguage())){
				try{
					LogViewerConfig.reloadLang(frame.getLanguage());
				}catch(LangException e){
					JOptionPane.showMessageDialog(LogViewer.this, LogViewerConfig.getLang().get("err_lang"), LogViewerConfig.getLang().get("err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	/**
	 * Executes when user chooses to show man
	 */
	private void onHelp(){
		// A visible help window is brought to the front instead of opening a second one.
		if(helper != null && helper.isVisible()){
			helper.toFront();
		}else{
			try {
				helper = new Helper(lang.get("lang"),new File("Help"+File.separator));
				helper.showMan("cv_presenter", lang.getLang());
			} catch (LangException e) {		
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Executes when user chooses to show info about program
	 */
	private void onInfo(){
		String lic = lang.get("lic_substance") + "\n\n"
				   + lang.get("lic_Apache");
		ImageIcon img;
		// If the image can't be read, the dialog is shown without an icon.
		try{
			img = new ImageIcon(ImageIO.read(new File("Img"+File.separator+"Presenter.png")));
		}catch(Exception e){
			img = null;
		}
		VersionDialog vd = new VersionDialog(this, version, img, lic, lang);
		vd.showInfo(this, version.getTitle());
	}
	
	/**
	 * Creates top menu
	 * @return top menu
	 */
	private JMenuBar M_CreateMenu(){
		JMenuBar menu = new JMenuBar();
		// The titles "Plik" and "Opcje" stay only until configUpdate replaces them with translated
		// text at the end of the constructor.
		plik_m = new JMenu("Plik");
		otworz = new JMenuItem(lang.get("graph_open"),KeyEvent.VK_O);
		// Shortcuts are Ctrl with O, P, X, C, H and I; synchronisation and export use Alt+S and
		// Alt+E.
		otworz.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		plik_m.add(otworz);
		drukuj = new JMenuItem(lang.get("graph_print"),KeyEvent.VK_P);
		drukuj.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,ActionEvent.CTRL_MASK));
		plik_m.add(drukuj);
		wyjdz=new JMenuItem(lang.get("graph_exit"),KeyEvent.VK_X);
		wyjdz.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,ActionEvent.CTRL_MASK));
		plik_m.add(wyjdz);
		conf_m = new JMenu("Opcje");
		conf=new JMenuItem(lang.get("graph_conf"),KeyEvent.VK_C);
		conf.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,ActionEvent.CTRL_MASK));
		conf_m.add(conf);
		synch=new JMenuItem(lang.get("graph_synch"),KeyEvent.VK_S);
		synch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.ALT_MASK));
		conf_m.add(synch);
		export = new JMenuItem(lang.get("cvp_export"),KeyEvent.VK_E);
		export.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,ActionEvent.ALT_MASK));
		conf_m.add(export);
		pomoc_m = new JMenu(lang.get("graph_help"));
		pomoc=new JMenuItem(lang.get("graph_help"),KeyEvent.VK_H);
		pomoc.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,ActionEvent.CTRL_MASK));
		pomoc_m.add(pomoc);
		info=new JMenuItem(lang.get("graph_info"),KeyEvent.VK_I);
		info.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,ActionEvent.CTRL_MASK));
		pomoc_m.add(info);

		menu.add(plik_m);
		menu.add(conf_m);
		menu.add(pomoc_m);
		otworz.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e) {
			   onOpen();
		   }
	    });
		drukuj.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e) {
			   onPrint();
		   }
        });
		wyjdz.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e) {
			   onExit();
		   }
        });
		pomoc.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e) {
			   onHelp();
		   }
		});
		info.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e) {
			   onInfo();
		   }
	    });
		conf.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e) {
			   onConf();
		   }
		});
		synch.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e) {
			   onSynch();
		   }
		});
		export.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e) {
			   onExport();
		   }
		});
		return menu;
	}//M_CreateMenu
	
	
	protected void onExport() {
		// The work is queued on the event thread. Export needs a card selected in the card dialog;
		// without one, an error is shown.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				if(cardDialog.getSelectedCard() != null){
					Logs2CSV logs2CVS = new Logs2CSV(LogViewer.this, cardDialog.getSelectedCard());
					logs2CVS.showCentered();
				}else{
					JOptionPane.showMessageDialog(LogViewer.this, LogViewerConfig.getLang().get("err_no_card_sel"), LogViewerConfig.getLang().get("err"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	protected void onSynch() {
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				// Sync needs a selected card that is an FTP card. An existing sync dialog is shown
				// again while its sync is running; otherwise a new one is created for the selected
				// card.
				if(cardDialog.getSelectedCard() == null){
					JOptionPane.showMessageDialog(LogViewer.this, LogViewerConfig.getLang().get("err_no_card_sel"), LogViewerConfig.getLang().get("err"), JOptionPane.ERROR_MESSAGE);
				}else if(!cardDialog.getSelectedCard().isFtp()){
					JOptionPane.showMessageDialog(LogViewer.this, LogViewerConfig.getLang().get("err_no_ftp"), LogViewerConfig.getLang().get("err"), JOptionPane.ERROR_MESSAGE);
				}else{
					if(sync != null && sync.isSyncInProgress()){
						sync.showCentered();
					}else{
						sync = new LogViewerSync(LogViewer.this, cardDialog.getSelectedCard());
						sync.showCentered();
					}
				}
			}
		});
	}
	
	/**
	 * Method used for getting new card
	 * @return new selected card
	 */
	public LogViewerCard getCard(){
		// Shows the card dialog under the chooser title, then returns whatever it holds as
		// selected, which may be null.
		cardDialog.setTitle(lang.get("card_chooser"));
		cardDialog.showCentered();
		return cardDialog.getSelectedCard();
	}
	
	/**
	 * Method used for changing current selected card
	 * @param card - a new card
	 * @param clear - true to clear loaded data when the card changes
	 */
	public void setCard(LogViewerCard card, boolean clear){
		// The old card is read before it is replaced, so the check below can tell whether the card
		// changed.
		LogViewerCard cardb = LogViewerConfig.get().getLastCard();
		LogViewerConfig.get().setLastCard(card);
		cardPanel.updateCard(card);
		m_tblpanel.updateCard(card);
		// Data is cleared only when asked and when the card is a different object, so reselecting
		// the same card keeps the loaded graph and table. Both flows and the event list become
		// null, so printing and averaging do nothing until the next load.
		if(clear && card != cardb){
			scrl_h.setVisible(false);
			m_graph.setFlow(null, false);
			m_graph.repaint();
			m_flow[0] = null;
			m_flow[1] = null;
			m_eventList = null;
			m_tblpanel.setTable(m_eventList, null, null);
			validate();
		}
		
	}
	
	/**
	 * Method used for listing cards
	 * @return selected card
	 */
	public LogViewerCard changeCard(){
		cardDialog.setTitle(lang.get("card_managment"));
		cardDialog.showCentered();
		LogViewerCard card = cardDialog.getSelectedCard(); 
		// A selected card becomes current with its data cleared. With no selection and an empty
		// list, the current card is set to null; with no selection but cards present, nothing
		// changes.
		if(card != null){
			setCard(card,true);
		}else if(cardDialog.isEmpty()){
			setCard(null,true);		
		}
		return card;
	}
	
	/**
	 * Internal method for adding components to container with GridBagLayout
	 * @param parent
	 * @param component
	 * @param constraints
	 * @param gridX
	 * @param gridY
	 * @param width
	 * @param height
	 */
	private void add(Container parent, Component component, GridBagConstraints constraints, int gridX, int gridY, int width, int height){
		// Writes position and span into the shared constraints before adding. GridBagLayout keeps
		// its own copy, so callers can change and reuse the object for the next component.
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		parent.add(component, constraints);
	}
	
	/**
	 * Method for generating buttons/checkbox icons
	 * @param c - button/checkbox color
	 * @param width
	 * @param height
	 * @param pressed - if true button is created in pressed mode
	 * @return generated button/checkbox icon
	 */
	private Icon createBtn(Color c, int width, int height, boolean pressed){
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		// Fills the square with a diagonal gradient between a brighter and a darker shade; the
		// pressed icon runs the gradient in the opposite direction.
		if (pressed) {
			g2.setPaint(new GradientPaint(width, height, c.brighter(),0.0f, 0.0f, c.darker(), true));
		}else{
			g2.setPaint(new GradientPaint(0.0f, 0.0f, c.brighter(),width, height, c.darker(), true));
		}
		g2.fillRect(0, 0, width, height);
		// The top and left edges get a two-pixel line, white when raised and black when pressed;
		// for 14×14, the lines sit at rows and columns 0 and 1.
		if (pressed) {
			g2.setColor(Color.BLACK);
		}else{
			g2.setColor(Color.WHITE);
		}
		g2.drawLine(0, 0, width-1, 0);
		g2.drawLine(1, 1, width-2, 1);
		g2.drawLine(0, 0, 0, height-1);
		g2.drawLine(1, 1, 1, height-2);
		// The bottom and right edges take the opposite colour at 12 and 13 for a 14-pixel size, so
		// the bevel looks inverted when pressed.
		if (pressed) {
			g2.setColor(Color.WHITE);
		}else {
			g2.setColor(Color.BLACK);
		}
		g2.drawLine(width-1, 0, width-1, height-1);
      	g2.drawLine(width-2, 1, width-2, height-2);
      	g2.drawLine(0, height-1, width-1, height-1);
      	g2.drawLine(1, height-2, width-2, height-2);
      	ImageIcon icon = new ImageIcon(img);
      	return icon;
	}
	
	/**
	 * Refreshes texts of the window after a language change
	 * @param langChange - true if the language has changed
	 */
	public void configUpdate(boolean langChange) {
		// Only a language change needs work here; other configuration changes leave this window
		// unchanged.
		if (!langChange) return;
		lang = LogViewerConfig.getLang();
		plik_m.setText(lang.get("graph_file"));
		otworz.setText(lang.get("graph_open"));
		drukuj.setText(lang.get("graph_print"));
		wyjdz.setText(lang.get("graph_exit"));
		conf_m.setText(lang.get("graph_options"));
		conf.setText(lang.get("graph_conf"));
		synch.setText(lang.get("graph_synch"));
		export.setText(lang.get("cvp_export"));
		pomoc_m.setText(lang.get("graph_help"));
		pomoc.setText(lang.get("graph_help"));
		info.setText(lang.get("graph_info"));
		tbbPane.setTitleAt(0, lang.get("graph_graph"));
		tbbPane.setTitleAt(1, lang.get("graph_log"));
		data.setTitleAt(0, lang.get("graph_alltime"));
		data.setTitleAt(1, lang.get("graph_average"));
		btn_load.setToolTipText(lang.get("graph_open"));
		btn_print.setToolTipText(lang.get("graph_print"));
		btn_config.setToolTipText(lang.get("graph_conf"));
		// Keys match the checkboxes by index, five keys for the five bars, in the order bars[0] to
		// bars[4].
		String[] series = {"conf_cin", "conf_cpass", "conf_calarm", "conf_cfalarm", "conf_cnodata"};
		for (int i = 0; i < bars.length; i++) {
			bars[i].setText(lang.get(series[i]));
		}
		lbl0.setText(lang.get("graph_people"));
		lbl1.setText(lang.get("graph_alarms"));
		lbl2.setText(lang.get("graph_falarms"));
		lbl_daysTotal.setText(lang.get("graph_daystotal")+" :");
		lbl_people.setText(lang.get("graph_people"));
		lbl_alarm.setText(lang.get("graph_alarms"));
		lbl_falarms.setText(lang.get("graph_falarms"));
		m_rb_dayAvg.setText(lang.get("graph_showavgfor"));
		// the day list is renamed without loading the average day again
		int day = m_cmb.getSelectedIndex();
		m_cmb.removeActionListener(avg_loader);
		m_cmb.removeAllItems();
		String[] days = {"graph_day", "graph_monday", "graph_tuesday", "graph_wednesday", "graph_thursday", "graph_friday", "graph_saturday", "graph_sunday"};
		for (String d : days) {
			m_cmb.addItem(lang.get(d));
		}
		m_cmb.setSelectedIndex(day);
		m_cmb.addActionListener(avg_loader);
		brd.setTitle(lang.get("graph_timedelim")+" :");
		// Range names are refreshed through the model's static changeLang.
		RangeComboBoxModel.changeLang(lang);
		setTitle(version.getTitle());
		validate();
		repaint();
	}

	/**
	 * Method used for checking if the card list is empty
	 * @return true if there are no cards
	 */
	public boolean isCardEmpty(){
		return cardDialog.isEmpty();
	}

/*******************************************************************************
 *                                 CONSTANTS                                   *
 ******************************************************************************/
	
	private static final String AppShortName = "cvpresenter";
	private static final String AppFullName  = "CounterView - Presenter";
	/**
	 * Path of the version settings XML, cvpresenter.xml in the Settings folder, built with the
	 * local file separator and passed to Version in the constructor.
	 */
	private static final String Settings = "Settings" + File.separator + AppShortName + ".xml";

	/**
	 * Listener class used for changing checkbox state on bars selection matrix
	 *
	 */
	private class BarPropertyChange implements ActionListener{
		
		/**
		 * Index of the checkbox this listener is attached to.
		 */
		private int i;
		
		public BarPropertyChange(int i){
			this.i = i;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Reads all five states after the click, then keeps series 0 and 1 from both being
			// checked: checking 0 clears 1, and checking 1 clears 0. With box 1 checked, clicking
			// box 0 gives {true, false, ...}. The graph gets the adjusted array.
			boolean[] show = new boolean[5];
			for (int c=0; c<5; ++c) {
   				show[c]=bars[c].isSelected();
   			}
			if (i==0 && show[0]) {
				show[1]=false;
				bars[1].setSelected(false);
			}
			if (i==1 && show[1]) {
				show[0]=false;
				bars[0].setSelected(false);
			}
			m_graph.setShow(show);
		}
		
	}
	
}
