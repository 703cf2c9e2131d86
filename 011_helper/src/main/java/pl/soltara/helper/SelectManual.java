/*
 * Lists each .xml file in a subdirectory of homeDir/Helps that Manual can parse and lets the user
 * pick one in a modal dialog. The constructor builds the panel once, one row per manual, with the
 * first row preselected; ManualSelectionLstnr updates the chosen file and the row colours when a
 * radio button is clicked. selectionDlg wraps the panel in a modal JDialog, blocks until it is
 * hidden and returns the chosen file, or null after Cancel or closing the window.
 */
package pl.soltara.helper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import pl.soltara.helper.document.Manual;
import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

public class SelectManual extends JPanel {
	/**
	 * Bound to one row: clicking its radio button makes that row's file the current choice and
	 * recolours every row so only its own panel is highlighted.
	 */
	private class ManualSelectionLstnr implements ActionListener{
		private File file;
		private Component cmp;
		public ManualSelectionLstnr( File file, Component cmp ){
			this.file = file;
			this.cmp = cmp;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			manual = file;
			selected = file;
			// The loop variable shadows the cmp field; after the loop cmp again means this
			// listener's row. A null background makes the other rows inherit their parent's
			// colour.
			for( Component cmp : mans ) cmp.setBackground(C_NO_SELECTION);
			cmp.setBackground(C_SELECTION);
		}	
	}
	private final static Color C_SELECTION = new Color(200,222,244);
	private final static Color C_NO_SELECTION = null;
	private JDialog frame;
	/**
	 * Value returned by selectionDlg: set by a row click, kept by OK, nulled by Cancel or closing
	 * the window.
	 */
	private File manual;
	/**
	 * Last row clicked, kept across openings so reopening restores that choice into manual.
	 */
	private File selected;
	private File homeDir;
	private Lang lang;
	
	/**
	 * Row panels in display order, used to clear highlights.
	 */
	private LinkedList<Component> mans;
	
	public SelectManual(File homeDir, Lang lang){
		this.homeDir = homeDir;
		mans = new LinkedList<Component>();
		setLayout(new BorderLayout());
		
		this.lang = lang;
		
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel lbl = new JLabel(lang.get("ch_manual"));
		lbl.setHorizontalAlignment(JLabel.CENTER);
		GridBagConstraints gbc = new GridBagConstraints();
		
		GBC.add(panel, Box.createVerticalStrut(5), gbc, 0, 0, 1, 1);
		GBC.add(panel, lbl, gbc, 0, 1, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(5), gbc, 0, 2, 1, 1);
		
		add(panel,BorderLayout.NORTH);
		add(createContentPanel(),BorderLayout.CENTER);
		add(createBtnsPanel(),BorderLayout.SOUTH);
	}
	
	/**
	 * Builds the dialog only when none exists or the owner changed, sizing it from the packed
	 * panel: width clamped to 400..half the screen width, height to 300..half the screen height,
	 * then centred on the owner. E.g. a 350x500 panel on a 1920x1080 screen becomes 400x500, and
	 * with the owner at (100,100) sized 950x700 it is placed at (375,200).
	 */
	public File selectionDlg(Frame parent, String title) {
		Frame owner = parent;
		if( frame==null || frame.getOwner()!=owner ){
			frame = new JDialog(owner, true);
			frame.getContentPane().setLayout(new BorderLayout());
			frame.getContentPane().add(this,BorderLayout.CENTER);
			frame.pack();
			
			int width = getWidth();
			int height = getHeight();
			int maxWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			int maxHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			if( width<400 ) width = 400;
			else{ 
				if( width>maxWidth/2 ) width = maxWidth/2; 
			}

			if( height<300 ) height = 300;
			else{
				if( height>maxHeight/2 ) height = maxHeight/2; 
			}
			int loc_x = owner.getX() + owner.getWidth()/2 - width/2;
			int loc_y = owner.getY() + owner.getHeight()/2 - height/2;
			
			// center on screen if centering on the owner would go off screen
			if( loc_x<0 || loc_y<0 ){
				loc_x = maxWidth/2 - width/2;
				loc_y = maxHeight/2 - height/2;
			}
			
			frame.setBounds(loc_x, loc_y, width, height);
		}
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {		
				manual = null;
				frame.setVisible(false);
			}
		});
		frame.setResizable(false);
		frame.setTitle(title);
		// Restores the last clicked file before showing, since a previous Cancel may have nulled
		// manual.
		manual = selected;
		// The dialog is modal, so this call blocks until OK, Cancel or closing hides it; manual
		// then holds the answer.
		frame.setVisible(true);
		return manual;
	}
	
	private Component createBtnsPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		GBC.add( panel, Box.createHorizontalGlue(), gbc, 0, 0, 1, 1 );
		GBC.add( panel, Box.createHorizontalGlue(), gbc, 4, 0, 1, 1 );
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		
		JButton btn_ok = new JButton(lang.get("ok"));
		JButton btn_cancel = new JButton(lang.get("cancel"));
		
		// OK only hides the dialog, leaving manual as the clicked row's file.
		btn_ok.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.setVisible(false);
			}
		});
		btn_cancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				manual = null;
				frame.setVisible(false);
			}
		});
		
		GBC.add( panel, Box.createVerticalStrut(5), gbc, 0, 0, 3, 1 );
		GBC.add( panel, btn_ok, gbc, 1, 1, 1, 1 );
		GBC.add( panel, Box.createHorizontalStrut(10), gbc, 2, 1, 1, 1 );
		GBC.add( panel, btn_cancel, gbc, 3, 1, 1, 1 );
		GBC.add( panel, Box.createVerticalStrut(5), gbc, 0, 2, 3, 1 );
		
		return panel;
	}
	
	private Component createContentPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		LinkedList<Manual> manuals = new LinkedList<Manual>();
		File[] dirs = (new File(homeDir.getAbsolutePath()+File.separator+"Helps")).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
		
		if( dirs!=null ){
			for( File dir : dirs ){
				File[] manFiles = dir.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith(".xml");
					}
				});
				
				if( manFiles!=null ) for( File file : manFiles ){
					try{
						manuals.add(new Manual(file));
					}catch(Exception e){ }
				}
			}
		}
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weighty = 0;
		int i = 0;
		ButtonGroup group = new ButtonGroup();
		for( Manual man : manuals ){
			JPanel manPanel = new JPanel( new GridBagLayout() );
			mans.add(manPanel);
			JRadioButton radioBtn = new JRadioButton();
			radioBtn.addActionListener(new ManualSelectionLstnr(man.getFile(),manPanel));
			// Fully transparent (alpha 0) so the row highlight shows behind the radio button.
			radioBtn.setBackground(new Color(0,0,0,0));
			group.add(radioBtn);
			JTextArea taTitle = new JTextArea(man.getTitle(),1,10);
			JTextArea taDescr = new JTextArea(man.getDescription(),4,10);
			taTitle.setEditable(false);
			taDescr.setEditable(false);
			taTitle.setLineWrap(true);
			taDescr.setLineWrap(true);
			taTitle.setWrapStyleWord(true);
			taDescr.setWrapStyleWord(true);
			
			JScrollPane scrPTitle = new JScrollPane(taTitle);
			JScrollPane scrPDescr = new JScrollPane(taDescr);
			scrPTitle.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrPDescr.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			
			// gbc is shared across rows, so fill and weightx go back to NONE and 0 here after the
			// previous row left them HORIZONTAL and 1.0.
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			
			GBC.add( manPanel, Box.createHorizontalStrut(5), gbc, 0, 0, 1, 5 );
			GBC.add( manPanel, radioBtn, gbc, 0, 0, 1, 5 );
			GBC.add( manPanel, Box.createHorizontalStrut(5), gbc, 0, 0, 1, 5 );
			GBC.add( manPanel, Box.createHorizontalStrut(5), gbc, 1, 0, 1, 5 );
			GBC.add( manPanel, Box.createHorizontalStrut(5), gbc, 5, 0, 1, 5 );
			GBC.add( manPanel, Box.createHorizontalStrut(5), gbc, 3, 1, 1, 1 );
			GBC.add( manPanel, Box.createVerticalStrut(5), gbc, 2, 0, 3, 1 );
			GBC.add( manPanel, Box.createVerticalStrut(5), gbc, 2, 2, 3, 1 );
			GBC.add( manPanel, Box.createVerticalStrut(5), gbc, 2, 4, 3, 1 );
			
			GBC.add( manPanel, new JLabel( lang.get("ch_title")+" :" ), gbc, 2, 1, 1, 1 );
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			GBC.add( manPanel, scrPTitle, gbc, 4, 1, 1, 1 );
			GBC.add( manPanel, scrPDescr, gbc, 2, 3, 3, 1 );
			
			GBC.add(panel, manPanel, gbc, 0, i, 1, 1);
			i++;
		}
		
		// With manuals, a trailing glue row with weighty 1 takes the spare height so rows stay at
		// the top, and the first radio button is clicked so a manual starts selected and
		// highlighted.
		if( group.getButtonCount()>0 ){
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1;
			GBC.add( panel, Box.createVerticalGlue(), gbc, 0, i, 1, 1 );
			((JRadioButton)group.getElements().nextElement()).doClick();
		} else {
			// With none, the no_mans message sits in row 1 between two glue rows, which centres it
			// vertically.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			JLabel lbl = new JLabel(lang.get("no_mans"));
			lbl.setHorizontalAlignment(JLabel.CENTER);
			GBC.add(panel, lbl, gbc, 0, 1, 1, 1);
			
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1;
			GBC.add(panel, Box.createVerticalGlue(), gbc, 0, 0, 1, 1);
			GBC.add(panel, Box.createVerticalGlue(), gbc, 0, 2, 1, 1);
		}
		
		JScrollPane scr_pane = new JScrollPane(panel);
		scr_pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		return scr_pane;
	}
}
