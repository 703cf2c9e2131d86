/*
 * Runs a help viewer window: it finds an XML manual under homeDir/Helps/<app name>, builds a topic
 * tree and an HTML pane from it, and lets the user browse topics with back, forward and home
 * history. showMan resolves the file, createGUI tears down and rebuilds the whole frame for that
 * file, and loadPage renders one topic into the pane while recording its path in page. Tree
 * events, hyperlinks and the back, forward and home buttons share prevList and nextList as stacks
 * of page paths. When no file matches or something fails, onError falls back to the SelectManual
 * dialog and closes the window if the user cancels.
 */
package pl.soltara.helper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.TreeSelectionModel;

import pl.soltara.helper.document.HelpDocument;
import pl.soltara.helper.document.HelpTopic;
import pl.soltara.helper.images.HelperImg;
import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;

public class Helper extends JFrame implements HyperlinkListener{
	
	private HelpDocument helpDoc;
	/**
	 * Back history: push and poll both work at the head, so it behaves as a stack of page paths,
	 * most recent first.
	 */
	private LinkedList<String> prevList;
	/**
	 * Forward history, filled only by onPrev and cleared by each tree or link navigation.
	 */
	private LinkedList<String> nextList;
	private JEditorPane mainPane; // kontekst HELP
	private JTree tree; //drzewo HELP
	private HTMLEditorKit mainEK;
	private JPanel toolBar;
	/**
	 * Path of the topic currently shown, set by loadPage(HelpTopic); this is the value pushed onto
	 * the history stacks.
	 */
	private String page;
	private JButton btn_manual;
	private JButton btn_next;
	private JButton btn_prev;
	private JButton btn_home;
	private JButton btn_exit;
	private JLabel lbl_title;
	private File homeDir;
	private JSplitPane splitPane;
	private Lang lang;
	/**
	 * Manual currently displayed; createGUI compares against it by reference, so only the same
	 * File object skips a rebuild.
	 */
	private File manFile;

	/**
	 * Takes an optional application name as the first argument and opens its manual, with an empty
	 * language code and a home of new File(""), which getAbsolutePath resolves to the working
	 * directory; a LangException is reported in an error dialog.
	 */
	public static void main(String[] args) {
		try{
            String appName = "";
            if(args!=null){
                if(args.length>0){
                    appName = args[0]; 
                }
            }
           
            Helper help = new Helper("", new File(""));
            help.showMan(appName.toLowerCase());
        }catch(LangException e){
            JOptionPane.showMessageDialog(null, "Can't load language file, make sure there is correct one.", "Error", JOptionPane.ERROR_MESSAGE);
        }
	}
	
	/**
	 * Hides and releases the frame; the window-closing handler, the Exit button and a cancelled
	 * selection in onError all end here.
	 */
	public void onExit(){
		setVisible(false);
		dispose();
	}
	
	/**
	 * Lang is built before the window is configured, so a LangException aborts construction.
	 */
	public Helper(String lang, File homeDir) throws LangException{
		this.homeDir = homeDir;
		this.lang = new Lang("help", lang, homeDir);
		try{
			// A missing or unreadable help.png leaves the default icon; the IOException is
			// ignored.
			setIconImage(ImageIO.read(new File(homeDir.getAbsolutePath()+File.separator+"help.png")));
		}catch(IOException e){ }
		// Closing is left to the listener below so it goes through onExit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				onExit();
			}
		});
	}
	
	/**
	 * Uses the language code Lang was loaded with.
	 */
	public void showMan( String appName ){
		showMan(appName,lang.getLang());
	}
	
	/**
	 * Both a missing match and any exception during lookup or GUI building lead to onError and the
	 * manual picker.
	 */
	public void showMan( String appName, String lng ){
		try{
			File file = loadMan(appName,lng);
			
			if( file!=null ){
				createGUI(file);
				setVisible(true);
			} else {
				onError();
			}
		}catch(Exception e){
			onError();
		}
	}
	
	/**
	 * Returns the first .xml in Helps/<appName> whose name ends with lng + ".xml", e.g.
	 * manual_pl.xml for lng "pl", in listFiles order. If the directory does not exist, listFiles
	 * returns null and the loop throws, which showMan catches.
	 */
	private File loadMan( String appName, String lng ) throws Exception{
		File manDir = new File(homeDir.getAbsolutePath()+File.separator+"Helps"+File.separator+appName.toLowerCase());
		File[] manFiles = manDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".xml");
			}
		});
		
		for( File file : manFiles ){
			if( file.getName().endsWith(lng+".xml") ) return file;
		}
		
		return null;
	}
	
	/**
	 * Hides the viewer and asks the user to pick a manual; a build failure calls onError again, so
	 * the dialog reappears until a manual loads or the user cancels.
	 */
	private void onError(){
		setVisible(false);
		SelectManual select = new SelectManual(homeDir,lang);
		File man = select.selectionDlg(this, lang.get("ch_manual"));
				
		if( man!=null ) {
			try {
				createGUI(man);
				setVisible(true);
			} catch (Exception ex) {
				onError();
				ex.printStackTrace();
			}
		} else onExit();
	}
	
	/**
	 * Rebuilds the whole frame for one manual: the frame is hidden, emptied and disposed first so
	 * repeated calls do not stack components, then every widget, both history lists and the
	 * HelpDocument are recreated.
	 */
	private void createGUI(File file) throws Exception{
		if( file==manFile ) return;
		manFile = file;
		setVisible(false);
		getContentPane().removeAll();
		dispose();
		setTitle(lang.get("title_bar")+" v. 1.04.01");
		
		// btn_manual and lbl_title must exist before createToolBar, which places them in the
		// toolbar.
		btn_manual = new JButton(lang.get("ch_manual"),HelperImg.T_FOLOP);
		prevList = new LinkedList<String>();
		nextList = new LinkedList<String>();
		helpDoc = new HelpDocument(file,lang);
		lbl_title = new JLabel();
		mainPane = new JEditorPane("text/html",null);
		tree = new JTree(helpDoc);
		toolBar = createToolBar();
		mainEK = new HTMLEditorKit();
		
		lbl_title.setHorizontalAlignment(JLabel.CENTER);
		btn_manual.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SelectManual select = new SelectManual(homeDir,lang);
				File man = select.selectionDlg(Helper.this, lang.get("ch_manual"));
						
				if( man!=null ) {
					try {
						createGUI(man);
					} catch (Exception ex) {
						onError();
						ex.printStackTrace();
					}
				}
			}
		});

		mainPane.setEditable(false);
		mainPane.setEditorKit(mainEK);
		mainPane.addHyperlinkListener(this);
		tree.setEditable(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new MecoHelpTreeRenderer());
		// Expanding or collapsing a node also navigates, recorded in history like a selection.
		tree.addTreeExpansionListener(new TreeExpansionListener(){
			@Override
			public void treeExpanded(TreeExpansionEvent e) {
				HelpTopic topic = (HelpTopic)e.getPath().getLastPathComponent();
				loadPage(topic);
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent e) {
				// show the parent of the collapsed node
				int id = e.getPath().getPathCount()-2;
				// pathCount-2 indexes the parent: collapsing B in root/A/B gives 3-2=1 and shows
				// A; collapsing the root gives -1, clamped to 0 so the root itself is shown.
				if( id<0 ) id = 0;
				HelpTopic topic = (HelpTopic)e.getPath().getPathComponent(id);
				
				loadPage(topic);
			}
			
			// Pushes the current page first so Back returns to it, then drops forward history
			// because this starts a new branch.
			private void loadPage(HelpTopic topic) {
				prevList.push(page);
				btn_prev.setEnabled(true);
				Helper.this.loadPage(topic);
				nextList.clear();
				btn_next.setEnabled(false);
			}
		});
		// Same history bookkeeping as the expansion listener, for a plain selection.
		tree.addTreeSelectionListener( new TreeSelectionListener(){
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				prevList.push(page);
				btn_prev.setEnabled(true);
				HelpTopic topic = (HelpTopic)e.getPath().getLastPathComponent();
				loadPage(topic);
				nextList.clear();
				btn_next.setEnabled(false);
			}
		} );
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createHtmlPane(),BorderLayout.CENTER);
		getContentPane().add(toolBar,BorderLayout.NORTH);
		// The home page is rendered before pack so the packed size accounts for its content.
		loadHomePage();
		pack();
		// After pack the size is raised to at least 950x700, or cut to 90% of the screen when
		// larger than it; e.g. a packed width of 2100 on a 1920-wide screen becomes 0.9*1920 =
		// 1728.
		int width = getWidth();
		int height = getHeight();
		int maxWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		int maxHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		if( width<950 ) width = 950;
		else{ 
			if( width>maxWidth ) width = (int)(0.9*maxWidth); 
		}
		
		if( height<700 ) height = 700;
		else{
			if( height>maxHeight ) height = (int)(0.9*maxHeight); 
		}

		setSize(width,height);
		
		// Set after sizing so the tree column gets 250 pixels of the final width.
		splitPane.setDividerLocation(250);
		setVisible(true);
	}
	
	private Component createHtmlPane() {
	    // construct split pane
	    splitPane = new JSplitPane();
	    splitPane.add(new JScrollPane(tree),"left");
	    splitPane.add(new JScrollPane(mainPane),"right");
	    splitPane.setDividerSize(3);
	    splitPane.setOneTouchExpandable(false);
	    splitPane.setContinuousLayout(false);
	    return splitPane;
	}
	
	/**
	 * Clears page, then shows the document root.
	 */
	private void loadHomePage(){
		page = "";
		loadPage((HelpTopic)helpDoc.getRoot());
	}
	
	/**
	 * Back and Forward start disabled because both history lists are empty.
	 */
	private JPanel createToolBar(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setBackground(new Color(240,240,240));
		btn_prev = create_btn(lang.get("menu_prev"), HelperImg.M_PREV);
		btn_prev.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				onPrev();
			}
		});
		btn_next = create_btn(lang.get("menu_next"), HelperImg.M_NEXT);
		btn_next.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				onNext();
			}
		});
		btn_home = create_btn(lang.get("menu_home"), HelperImg.M_HOME);
		btn_home.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				onHome();
			}
		});
		btn_exit = create_btn(lang.get("menu_exit"), HelperImg.M_EXIT);
		btn_exit.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				onExit();
			}
		});
		
		btn_prev.setEnabled(false);
		btn_next.setEnabled(false);
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;		
		GBC.add(panel, btn_prev, gbc, 0, 0, 1, 1);
		GBC.add(panel, btn_next, gbc, 1, 0, 1, 1);
		GBC.add(panel, btn_home, gbc, 2, 0, 1, 1);
		GBC.add(panel, btn_exit, gbc, 3, 0, 1, 1);
		GBC.add(panel, btn_manual, gbc, 5, 0, 1, 1);
		gbc.weightx = 1;
		// A 400-pixel strut with weightx 1 on a second row keeps the toolbar from packing narrower
		// than that.
		GBC.add(panel, Box.createHorizontalStrut(400), gbc, 0, 1, 6, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		GBC.add(panel, lbl_title, gbc, 4, 0, 1, 1);
		
		return panel;
	}
	
	/**
	 * Creates an icon-only button with its label as tooltip; since it has no border, the mouse
	 * listener swaps the background between light blue and the toolbar grey to show hover.
	 */
	private JButton create_btn( String toolTip, ImageIcon icon ){
		JButton btn = new JButton( icon );
		
		btn.setToolTipText(toolTip);
		btn.setMargin(new Insets(0, 0, 0, 0));
		btn.setFocusPainted(false);
		btn.setBorderPainted(false);
		btn.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseEntered( MouseEvent e ){
				((JButton) e.getSource()).setBackground(new Color(200,222,244));
			}
			@Override
			public void mouseExited( MouseEvent e ){
				((JButton) e.getSource()).setBackground(new Color(240,240,240));
			}
		} );
		btn.setBorderPainted(false);
		btn.setBackground(new Color(240,240,240));
		
		return btn;
	}
	
	/**
	 * Resolves a link target through helpDoc.getPage; if lookup or rendering fails, the
	 * page_not_loaded text is shown and page keeps its previous value.
	 */
	private void loadPage(String id){
		try {
			loadPage( helpDoc.getPage(id) );
		} catch (Exception e) {
			e.printStackTrace();
			loadErrorPage();
		}
	}
	
	private void loadErrorPage(){
		mainPane.setText(lang.get("page_not_loaded"));
	}
	
	/**
	 * Records the topic's path in page, puts its title in the toolbar label and tooltip, renders
	 * the HTML helpDoc builds with the pane's style sheet, and moves the caret to 0 to scroll to
	 * the top.
	 */
	private void loadPage(HelpTopic topic) {
		try{
			page = topic.getPath();
			lbl_title.setText(topic.getTitle());
			lbl_title.setToolTipText(topic.getTitle());
			String src = helpDoc.createPage(mainEK.getStyleSheet(), topic);
			mainPane.setText(src);
			mainPane.setCaretPosition(0);
		}catch( Exception e ){
			lbl_title.setText(topic.getTitle());
			lbl_title.setToolTipText(topic.getTitle());
			String src = helpDoc.createPage(mainEK.getStyleSheet(), topic);
			mainPane.setText(src);
			mainPane.setCaretPosition(0);
		}
	}
	
	/**
	 * Only clicks (ACTIVATED) navigate, hover events are ignored; the link's description text is
	 * used as the page id.
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if( event.getEventType()==HyperlinkEvent.EventType.ACTIVATED ){
			prevList.push(page);
			btn_prev.setEnabled(true);
			loadPage( event.getDescription() );
			nextList.clear();
			btn_next.setEnabled(false);
		}
	}
	
	/**
	 * One step forward: the current page goes onto the back stack and the head of the forward
	 * stack is shown.
	 */
	private void onNext(){
		prevList.push(page);
		loadPage( nextList.poll() );
		if( nextList.isEmpty() ) btn_next.setEnabled(false);
		if( !btn_prev.isEnabled() ) btn_prev.setEnabled(true);
	}
	
	/**
	 * Mirror of onNext: the current page goes onto the forward stack and the head of the back
	 * stack is shown.
	 */
	private void onPrev(){
		nextList.push(page);
		loadPage( prevList.poll() );
		if( prevList.isEmpty() ) btn_prev.setEnabled(false);
		if( !btn_next.isEnabled() ) btn_next.setEnabled(true);
	}
	
	/**
	 * Records the current page so Back can return from the home page.
	 */
	private void onHome(){
		prevList.push(page);
		loadHomePage();
	}
}
