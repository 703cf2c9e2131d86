/*
 * Builds the Swing panels for the updater's dialogs: a yes/no question, a progress view with a
 * cancel button, and good-news and bad-news notices. Each pairs an icon from MecoImg with text and
 * a centred button row in a GridBagLayout. createGUI then puts one of these panels into a window's
 * content pane, packs the window and centres it over its parent or the screen. The methods keep no
 * state, so each builder call creates fresh panels around the buttons, bar and labels the caller
 * passes in.
 */
package pl.soltara.updater;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import pl.soltara.updater.img.MecoImg;
import pl.soltara.utils.GBC;

/**
 * Creator for graphic interface.
 */

public class GUIMaker {
	
	/**
	 * Create question graphic interface.
	 * @param btn_yes Button yes.
	 * @param btn_no Button no.
	 * @param question Question.
	 * @return Panel with good graphic interface.
	 */
	
	public static JPanel createQGUI(JButton btn_yes, JButton btn_no, String question) {
		// Two grids are used: btnPanel holds only the button row and is nested as a single cell of
		// panel, so the buttons can be centred apart from the icon and text columns.
		JPanel panel = new JPanel(new GridBagLayout());
		JPanel btnPanel = new JPanel(new GridBagLayout());
		// One constraints object is changed between calls, so each anchor, fill and weight
		// assignment applies to every add after it until the next assignment; reordering these
		// lines changes the layout.
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1; gbc.weighty = 0;
		
		// Glue with horizontal weight 1 on both sides of the buttons takes up spare width equally,
		// which keeps the button group centred as the dialog widens.
		GBC.add(btnPanel, Box.createHorizontalGlue(), gbc, 0, 0, 1, 1);
		GBC.add(btnPanel, Box.createHorizontalGlue(), gbc, 4, 0, 1, 1);
		
		// Buttons get zero weight and no fill so they keep their preferred size instead of
		// stretching along with the glue.
		gbc.anchor = GridBagConstraints.NORTH; gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		
		GBC.add(btnPanel, btn_yes, gbc, 1, 0, 1, 1);
		// A fixed 10-pixel gap separates the yes and no buttons.
		GBC.add(btnPanel, Box.createHorizontalStrut(10), gbc, 2, 0, 1, 1);
		GBC.add(btnPanel, btn_no, gbc, 3, 0, 1, 1);
		
		GBC.add(panel, Box.createHorizontalStrut(10), gbc, 0, 1, 1, 3);
		
		JLabel icon = new JLabel(new ImageIcon(MecoImg.UPDATER.getImage()));
		GBC.add(panel, icon, gbc, 0, 1, 1, 3);
		// From here the text column gets weight 1 and horizontal fill, so it, and not the icon
		// column, takes any extra width.
		gbc.anchor = GridBagConstraints.EAST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1; gbc.weighty = 0;
		GBC.add(panel, new JLabel(question), gbc, 2, 0, 1, 1);
		// A 20-pixel vertical gap separates the question from the button row.
		GBC.add(panel, Box.createVerticalStrut(20), gbc, 2, 1, 1, 1);
		GBC.add(panel, btnPanel, gbc, 2, 2, 1, 1);
		
		return panel;
	}
	
	/**
	 * Create update graphic interface.
	 * @param btn_cancel Button cancel.
	 * @param proBar Progress bar.
	 * @param lbl_note Label for note.
	 * @return Panel with good graphic interface.
	 */
	
	public static JPanel createUGUI(JButton btn_cancel, JProgressBar proBar, JLabel lbl_note) {
		JPanel panel = new JPanel(new GridBagLayout());
		JPanel btnPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		
		gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1; gbc.weighty = 0;
		
		GBC.add(btnPanel, Box.createHorizontalGlue(), gbc, 0, 0, 1, 1);
		GBC.add(btnPanel, Box.createHorizontalGlue(), gbc, 2, 0, 1, 1);
		// The cancel button is added after weight is reset to 0, so it keeps its preferred size
		// between the two glue cells.
		gbc.fill = GridBagConstraints.NONE; gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 0;
		GBC.add(panel, Box.createHorizontalStrut(10), gbc, 1, 1, 1, 5);
		GBC.add(btnPanel, btn_cancel, gbc, 1, 0, 1, 1);
		
		GBC.add(panel, new JLabel(new ImageIcon(MecoImg.UPDATER.getImage())), gbc, 0, 1, 1, 5);
		gbc.anchor = GridBagConstraints.EAST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1; gbc.weighty = 0;
		// Centring the text inside the label matters because the horizontal fill stretches the
		// label across the whole column.
		lbl_note.setHorizontalAlignment(SwingConstants.CENTER);
		GBC.add(panel, lbl_note, gbc, 2, 1, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(6), gbc, 2, 2, 1, 1);
		GBC.add(panel, proBar, gbc, 2, 3, 1, 1);
		// The 300-pixel strut gives the text column a minimum width, so the progress bar and note
		// do not shrink to the width of a short message.
		GBC.add(panel, Box.createHorizontalStrut(300), gbc, 2, 4, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(6), gbc, 2, 4, 1, 1);
		GBC.add(panel, btnPanel, gbc, 2, 5, 1, 1);
		
		return panel;
	}
	
	/**
	 * Fill the content pane with the panel and center the window.
	 * @param parent Parent window.
	 * @param window This window.
	 * @param cpane Content pane.
	 * @param panel Container.
	 */
	
	public static void createGUI(Window parent, Window window, Container cpane, JPanel panel) {
		// Existing children are removed first, so the method can be called again on the same
		// window to swap one dialog panel for another.
		cpane.removeAll();
		// The four empty panels on the edges act as padding around the centre panel.
		cpane.add(new JPanel(), BorderLayout.NORTH);
		cpane.add(new JPanel(), BorderLayout.EAST);
		cpane.add(new JPanel(), BorderLayout.WEST);
		cpane.add(new JPanel(), BorderLayout.SOUTH);
		cpane.add(panel, BorderLayout.CENTER);
		window.validate();
		// pack sizes the window to its preferred size; it has to run before getWidth and getHeight
		// are read below for the centring.
		window.pack();
		
		
		int loc_x = 0;
		int loc_y = 0;
		
		// With no parent the reference point is the screen centre, otherwise it is the centre of
		// the parent window.
		if(parent == null) {
			loc_x = (int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2.0);
			loc_y = (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2.0);
		} else {
			loc_x = parent.getX() + (parent.getWidth()/2);
			loc_y = parent.getY() + (parent.getHeight()/2);
		}
		
		// Subtracting half the window size turns the centre point into a top-left corner, e.g.
		// screen 1920x1080 and window 400x200 give (960-200, 540-100) = (760, 440).
		loc_x -= window.getWidth()/2;
		loc_y -= window.getHeight()/2;
		// Clamping to 0 keeps the title bar on screen when the window is larger than the area it
		// is centred on.
		if(loc_x < 0) loc_x = 0;
		if(loc_y < 0) loc_y = 0;
		
		window.setLocation(loc_x, loc_y);
	}
	
	/**
	 * Create good news graphic interface.
	 * @param btn_ok Button ok.
	 * @param note Note.
	 * @return Panel with good graphic interface.
	 */
	
	public static JPanel createGGUI(JButton btn_ok, String note) {
		JPanel panel = new JPanel(new GridBagLayout());
		JPanel btnPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1; gbc.weighty = 0;
		
		GBC.add(btnPanel, Box.createHorizontalGlue(), gbc, 0, 0, 1, 1);
		GBC.add(btnPanel, Box.createHorizontalGlue(), gbc, 2, 0, 1, 1);
		gbc.anchor = GridBagConstraints.NORTH; gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		GBC.add(btnPanel, btn_ok, gbc, 1, 0, 1, 1);
		// A 10-pixel strut spanning the rows keeps a gap beside the icon.
		GBC.add(panel, Box.createHorizontalStrut(10), gbc, 1, 1, 1, 4);
		
		JLabel icon = new JLabel(new ImageIcon(MecoImg.UPDATER.getImage()));
		
		GBC.add(panel, icon, gbc, 0, 1, 1, 4);
		gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1; gbc.weighty = 0;
		
		JLabel label = new JLabel(note);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		GBC.add(panel, label, gbc, 2, 1, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(30), gbc, 2, 2, 1, 1);
		// The remaining text rows keep the same weight and fill, so the button row below spans the
		// full text column.
		GBC.add(panel, Box.createHorizontalGlue(), gbc, 2, 3, 1, 1);
		GBC.add(panel, btnPanel, gbc, 2, 4, 1, 1);
		
		return panel;
	}
	
	/**
	 * Create bad news graphic interface.
	 * @param btn_ok Button ok.
	 * @param note Note.
	 * @return Panel with bad news graphic interface.
	 */
	
	public static JPanel createBGUI(JButton btn_ok, String note) {
		JPanel panel = new JPanel(new GridBagLayout());
		JPanel btnPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1; gbc.weighty = 0;
		
		GBC.add(btnPanel, Box.createHorizontalGlue(), gbc, 0, 0, 1, 1);
		GBC.add(btnPanel, Box.createHorizontalGlue(), gbc, 2, 0, 1, 1);
		gbc.anchor = GridBagConstraints.NORTH; gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		GBC.add(btnPanel, btn_ok, gbc, 1, 0, 1, 1);
		GBC.add(panel, Box.createHorizontalStrut(10), gbc, 1, 1, 1, 4);
		
		// The icon comes from MecoImg.ERROR; otherwise the layout matches createGGUI cell for
		// cell.
		JLabel icon = new JLabel(new ImageIcon(MecoImg.ERROR.getImage()));
		
		GBC.add(panel, icon, gbc, 0, 1, 1, 4);
		gbc.anchor = GridBagConstraints.CENTER; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1; gbc.weighty = 0;
		
		JLabel label = new JLabel(note);
		label.setHorizontalAlignment(SwingConstants.CENTER); 
		
		GBC.add(panel, label, gbc, 2, 1, 1, 1);
		GBC.add(panel, Box.createVerticalStrut(30), gbc, 2, 2, 1, 1);
		GBC.add(panel, Box.createHorizontalGlue(), gbc, 2, 3, 1, 1);
		GBC.add(panel, btnPanel, gbc, 2, 4, 1, 1);
		
		return panel;
	}
}
