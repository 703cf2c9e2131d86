/*
 * Builds the print options panel, shown inside a modal JDialog that print creates, for either live
 * or history oscilloscopes. The constructor counts the oscilloscopes matching that mode, creates
 * one note area for each seeded from the PrintSupervisor texts, and hands a PrintTask to the
 * PrinterJob. createList adds the local text box, the print-all option and one checkbox with a
 * note per oscilloscope, filling draw_osc, which is the same list the PrintTask holds. Print and
 * Preview copy the checked texts into the PrintTask. print blocks until the dialog is hidden, then
 * onExit writes every text back to the supervisor and the result tells whether Print was pressed.
 */
package pl.soltara.meconfig.print;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.dev.MDev;
import pl.soltara.meconfig.images.MecoImg;
import pl.soltara.meconfig.utils.Oscilloscope;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;

public class PrintDialog extends JPanel {

	/**
	 * Toggles one oscilloscope's entry in draw_osc and shows or hides its note widgets; osc_nbr is
	 * the index shared by draw_osc and the note arrays.
	 */
	private class ActOsc implements ActionListener {
		private int osc_nbr;

		public ActOsc(int oscNbr) {
			super();
			osc_nbr = oscNbr;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Boolean val = new Boolean(
					!(Boolean) draw_osc.get(osc_nbr).booleanValue());
			draw_osc.set(osc_nbr, (Boolean) val);
			ta_notes[osc_nbr].setVisible(val);
			lbl_notes[osc_nbr].setVisible(val);
			scr_notes[osc_nbr].setVisible(val);
			// Repacking resizes the dialog after the widgets appear or disappear.
			frame.pack();
		}
	}

	private boolean returnVal; // true if the user chose to print
	private JDialog frame;
	private boolean history;
	private HashPrintRequestAttributeSet attributes;	
	private Collection<Oscilloscope> vo_list;	
	private PrinterJob print;
	/**
	 * One flag per listed oscilloscope, added in createList in display order; the PrintTask
	 * receives this same list, so toggles reach printing without being passed again.
	 */
	private ArrayList<Boolean> draw_osc;
	private PrintTask printTask;
	private PrintSupervisor parent;
	private JCheckBox chk_local;
	private JTextArea ta_local;
	private JScrollPane scr_local;
	private JLabel lbl_local;
	private JCheckBox[] chk_notes;
	private JLabel[] lbl_notes;
	private JTextArea[] ta_notes;
	private JScrollPane[] scr_notes;

	public PrintDialog(PrintSupervisor parent, Collection<Oscilloscope> vo_list, PrinterJob print, MDev dev, boolean history) {
		super(new GridBagLayout());
		this.vo_list = vo_list == null ? new LinkedList<>() : vo_list;
		this.print = print;
		attributes = new HashPrintRequestAttributeSet();
		this.history = history;
		this.parent = parent;
		int osc_nbr = 0;
		// Oscilloscopes are counted only when the supervisor's text array for this mode is
		// non-null; otherwise osc_nbr stays 0, the note arrays stay null, and the later null
		// checks on ta_notes skip all note handling.
		if ((history ? parent.getHOscText() : parent.getOscText())!=null) {
			if (history) {
				for (Oscilloscope o : this.vo_list)
					if (o.isHistory())
						osc_nbr++;
			} else {
				for (Oscilloscope o : this.vo_list)
					if (!o.isHistory())
						osc_nbr++;
			}
		}
		// The list starts empty; the capacity only reserves room, and createList adds the entries.
		draw_osc = new ArrayList<Boolean>(osc_nbr);
		printTask = new PrintTask(dev, draw_osc, history);
		if (osc_nbr != 0) {
			ta_notes = new JTextArea[osc_nbr];
			lbl_notes = new JLabel[osc_nbr];
			scr_notes = new JScrollPane[osc_nbr];
			chk_notes = new JCheckBox[osc_nbr];
		}
		// Printing and preview both draw this one PrintTask, so they show the same content.
		this.print.setPrintable(printTask);
		String[] txt = null;
		if (history)
			txt = parent.getHOscText();
		else
			txt = parent.getOscText();
		// txt[i] is read by position among the matching oscilloscopes, so txt needs at least
		// osc_nbr entries; PrintSupervisor sizes its arrays from the same history split.
		for (int i = 0; i < osc_nbr; i++) {
			ta_notes[i] = new JTextArea(2, 50);
			ta_notes[i].setFont(new Font("Monospaced", Font.PLAIN, 12));
			ta_notes[i].setLineWrap(true);
			ta_notes[i].setWrapStyleWord(true);
			ta_notes[i].setText(txt[i]);
			lbl_notes[i] = new JLabel(MeconfigSettings.getLangKey("print_dlg_note") + ":  ");
			scr_notes[i] = new JScrollPane(ta_notes[i]);
		}
		// Three columns with 25 pixel struts at columns 0 and 2 frame the content; rows 0 and 2
		// are spacers, the list sits in row 1 and the buttons in row 3, and only the list gets
		// weighty 1, so it takes extra height.
		GBC gbc = new GBC();
		gbc.anchor = GBC.CENTER;
		GBC.add(this, Box.createHorizontalStrut(25), gbc, 0, 1, 1, 1);
		GBC.add(this, Box.createHorizontalStrut(25), gbc, 2, 1, 1, 1);
		gbc.fill = GBC.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		GBC.add(this, Box.createVerticalStrut(15), gbc, 0, 0, 3, 1);
		GBC.add(this, Box.createVerticalStrut(15), gbc, 0, 2, 3, 1);
		GBC.add(this, createBtns(), gbc, 1, 3, 1, 1);
		gbc.fill = GBC.BOTH;
		gbc.weighty = 1;
		GBC.add(this, createList(), gbc, 1, 1, 1, 1);
	}
	
	/**
	 * Called from createList; the label, area and scroll pane stored here are the fields the
	 * chk_local listener hides and shows, and glue in columns 0 and 3 keeps them centred.
	 */
	private Component createLocale() {
		JPanel panel = new JPanel(new GridBagLayout());
		GBC gbc = new GBC();
		gbc.fill = GBC.HORIZONTAL;
		gbc.weightx = 1;
		GBC.add(panel, Box.createHorizontalGlue(), gbc, 0, 0, 1, 1);
		GBC.add(panel, Box.createHorizontalGlue(), gbc, 3, 0, 1, 1);

		gbc.anchor = GBC.CENTER;
		gbc.fill = GBC.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		lbl_local = new JLabel(MeconfigSettings.getLangKey("print_dlg_local") + ": ");
		GBC.add(panel, lbl_local, gbc, 1, 0, 1, 1);
		ta_local = new JTextArea(parent.getLocalText(), 4, 45);
		ta_local.setFont(new Font("Monospaced", Font.PLAIN, 12));
		ta_local.setLineWrap(true);
		ta_local.setWrapStyleWord(true);
		ta_local.setText(parent.getLocalText());
		scr_local = new JScrollPane(ta_local);
		GBC.add(panel, scr_local, gbc, 2, 0, 1, 1);
		return panel;
	}

	/**
	 * Print and Preview both pass the local text and each note to the PrintTask, each replaced by
	 * an empty string when its checkbox is cleared.
	 */
	private Component createBtns() {
		JPanel panel = new JPanel();
		JButton print = new JButton(MeconfigSettings.getLangKey("btn_print"));
		JButton proper = new JButton(MeconfigSettings.getLangKey("btn_prop"));
		JButton cancel = new JButton(MeconfigSettings.getLangKey("btn_cancel"));
		print.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (chk_local.isSelected())
					printTask.setLocal(ta_local.getText());
				else
					printTask.setLocal("");
				if (ta_notes != null) {
					String[] txt = new String[ta_notes.length];
					for (int i = 0; i < ta_notes.length; i++) {
						if (chk_notes[i].isSelected())
							txt[i] = ta_notes[i].getText();
						else
							txt[i] = "";
					}
					printTask.setNotes(txt);
				}
				// Hiding the frame ends the blocking setVisible call in print, which then runs
				// onExit and returns this value.
				returnVal = true;
				frame.setVisible(false);
			}

		});
		proper.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The same attribute set is passed each time, so choices made here persist while
				// the dialog lives.
				PrintDialog.this.print.printDialog(attributes);
			}

		});
		cancel.addActionListener(new ActionListener() {

			@ Override
			public void actionPerformed(ActionEvent e) {
				returnVal = false;
				frame.setVisible(false);
			}

		});
		JButton view = new JButton(MeconfigSettings.getLangKey("btn_preview"));
		view.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (chk_local.isSelected())
					printTask.setLocal(ta_local.getText());
				else
					printTask.setLocal("");
				if (ta_notes != null) {
					String[] txt = new String[ta_notes.length];
					for (int i = 0; i < ta_notes.length; i++) {
						if (chk_notes[i].isSelected()) {
							txt[i] = ta_notes[i].getText();
						} else {
							txt[i] = "";
						}
					}
					printTask.setNotes(txt);
				}
				// The preview uses the job's default page format, not the attributes chosen under
				// Properties.
				PreView prev = new PreView(frame, printTask, PrintDialog.this.print.defaultPage());
				prev.setVisible(true);
			}
			
		});
		panel.add(print);
		panel.add(proper);
		panel.add(cancel);
		panel.add(view);
		return panel;
	}
	
	/**
	 * Runs after the dialog closes by any button or the window close, and saves the full text of
	 * every note, checked or not, to the supervisor array for this mode, so the next dialog opens
	 * with it.
	 */
	private void onExit() {
		parent.setLocalText(ta_local.getText());
		if (!history && ta_notes != null) {
			String [] txt = new String[ta_notes.length];
			for (int i = 0; i < ta_notes.length; i++) {
				txt[i] = ta_notes[i].getText();
			}
			parent.setOscText(txt);
		}
		if (history && ta_notes != null) {
			String [] txt = new String[ta_notes.length];
			for (int i = 0; i < ta_notes.length; i++) {
				txt[i] = ta_notes[i].getText();
			}
			parent.setOscHText(txt);
		}
		frame.setVisible(false);
	}

	private Component createList() {
		JPanel panel1 = new JPanel(new GridBagLayout());
		chk_local = new JCheckBox(MeconfigSettings.getLangKey("print_dlg_printloc"));
		chk_local.setSelected(true);
		chk_local.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				lbl_local.setVisible(((JCheckBox)e.getSource()).isSelected());
				ta_local.setVisible(((JCheckBox)e.getSource()).isSelected());
				scr_local.setVisible(((JCheckBox)e.getSource()).isSelected());
				frame.pack();
			}

		});
		int i = 0;
		GBC gbc = new GBC();
		gbc.anchor = GBC.WEST;
		gbc.fill = GBC.HORIZONTAL;
		gbc.weightx = 1;
		GBC.add(panel1, chk_local, gbc, 0, 0, 1, 1);
		GBC.add(panel1, createLocale(), gbc, 0, 1, 1, 1);
		// The print-all option exists only for live oscilloscopes, and its initial false is pushed
		// to the PrintTask so both sides agree.
		if (!history) {
			JCheckBox chk = new JCheckBox(MeconfigSettings.getLangKey("print_dlg_printlall"));
			chk.setSelected(false);
			printTask.setPrintAll(false);
			chk.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					printTask.setPrintAll(((JCheckBox)e.getSource()).isSelected());
				}

			});
			GBC.add(panel1, chk, gbc, 0, 2, 1, 1);
		}
		if (ta_notes != null) {
			JPanel panel = new JPanel(new GridBagLayout());
			Border et = BorderFactory.createEtchedBorder();
			Border brd = BorderFactory.createTitledBorder(et, MeconfigSettings.getLangKey("print_dlg_addvo"));
			panel.setBorder(brd);
			// each oscilloscope takes two grid rows, hence the i/2 index
			for (Oscilloscope o : vo_list) {
				if (history) {
					if (!o.isHistory())
						continue;
				} else {
					if (o.isHistory())
						continue;
				}
				gbc.anchor = GBC.CENTER;
				gbc.fill = GBC.HORIZONTAL;
				gbc.weightx = 1;
				// i steps by 2, so the third matching oscilloscope has i = 4, uses index 2 and
				// occupies rows 4 and 5.
				chk_notes[i/2] = new JCheckBox(o.getName());
				// Adding here, in the same order as chk_notes, keeps draw_osc indices equal to the
				// i/2 index that ActOsc receives.
				draw_osc.add(new Boolean(true));
				chk_notes[i/2].setSelected(true);
				chk_notes[i/2].addActionListener(new ActOsc(i/2));
				GBC.add(panel, chk_notes[i/2], gbc, 0, i, 4, 1);
				GBC.add(panel, Box.createHorizontalGlue(), gbc, 0, i+1, 1, 1);
				GBC.add(panel, Box.createHorizontalGlue(), gbc, 4, i+1, 1, 1);
				gbc.anchor = GBC.EAST;
				gbc.fill = GBC.NONE;
				gbc.weightx = 0;
				GBC.add(panel, lbl_notes[i/2], gbc, 1, i+1, 1, 1);
				gbc.anchor = GBC.WEST;
				GBC.add(panel, scr_notes[i/2], gbc, 2, i+1, 1, 1);
				i += 2;
			}
			gbc.fill = GBC.HORIZONTAL;
			gbc.weightx = 1;
			GBC.add(panel1, panel, gbc, 0, 3, 1, 1);
			return panel1;
		} else {
			return panel1;
		}
	}

	/**
	 * Shows the options dialog over the Frame containing cmp and returns true only if Print was
	 * pressed; Cancel or closing the window leaves returnVal false.
	 */
	public boolean print(Component cmp, String title) {
		returnVal = false;
		Frame owner = (Frame) SwingUtilities.getAncestorOfClass(
				Frame.class, cmp);
		// The dialog is reused for the same owner; otherwise a new one is made and this panel is
		// added to it, which moves the panel out of any earlier dialog.
		if (frame == null || frame.getOwner() != owner) {
			frame = new JDialog(owner, Dialog.ModalityType.DOCUMENT_MODAL);
			frame.getContentPane().add(this);
		}
		frame.setResizable(false);
		frame.setTitle(title);
		if (history)
			frame.setIconImage(MeconfigSettings.getImage(
					MecoImg.M_HPRINT).getImage());
		else
			frame.setIconImage(MeconfigSettings.getImage(
					MecoImg.M_PRINT).getImage());
		GUIUtils.center(frame);
		// DOCUMENT_MODAL makes this call block until a button hides the frame, so onExit runs only
		// after the user is done.
		frame.setVisible(true);
		onExit();
		return returnVal;
	}

}
