/*
 * Turns bytes written to it as an OutputStream into text in a Swing log area, and opens a window
 * whose check boxes rebuild where Debugger sends its errors, warnings and infos. Each write stores
 * one byte in a 100-byte buffer; the buffer is decoded as UTF-8 and appended when it fills, and
 * flush appends whatever is partly filled. show builds the window: a grid of error, warning, info
 * and format panels, a row of buttons, and the scrolling log. The text area is made in the
 * constructor, so output written before show is kept. Each stream check box calls its matching
 * change method, which clears that Debugger category and adds one stream for each box that is
 * ticked.
 */
package pl.soltara.utils.debug;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.soltara.utils.GBC;

public class DebuggerFrame extends OutputStream
{
	/**
	 * Byte buffer of pending output; only the first filled bytes are valid.
	 */
	private byte[] word = new byte[100];
	/**
	 * Count of bytes in word not yet appended to logs, from 0 up to word.length.
	 */
	private int filled = 0;
	private JTextArea logs;
	private JCheckBox showErr;
	private JCheckBox showErrSys;
	private JCheckBox saveErr;
	private JCheckBox showWrn;
	private JCheckBox showWrnSys;
	private JCheckBox saveWrn;
	private JCheckBox showInfo;
	private JCheckBox showInfoSys;
	private JCheckBox saveInfo;
	private JTextField errPath;
	private JTextField wrnPath;
	private JTextField infoPath;
	/**
	 * Set by createStreamsPanel and read by the hide button, which toggles this panel's
	 * visibility.
	 */
	private Container optionsPanel;
	private JButton hide;
	
	/**
	 * Only the log area is built here, so write and flush work before any window exists.
	 */
	public DebuggerFrame()
	{
		logs = new JTextArea(20, 20);
	}
	
	/**
	 * Each call makes a new frame; closing it disposes only that window and leaves logs and the
	 * Debugger settings unchanged.
	 */
	public void show()
	{
		JFrame f = new JFrame();
		f.setTitle("DebugerConsole v. 1.0.0");
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.getContentPane().add(createPanel());
		f.pack();
		f.setVisible(true);
	}

	private JPanel createPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();
		
		// Struts take column 0, column 2 and rows 0, 2, 4 and 6, leaving the content in column 1
		// at rows 1, 3 and 5.
		GBC.addHStrut(p, 5, 0, 0, 1, 1);
		GBC.addHStrut(p, 5, 2, 0, 1, 1);
		GBC.addVStrut(p, 5, 1, 0, 1, 1);
		GBC.addVStrut(p, 5, 1, 2, 1, 1);
		GBC.addVStrut(p, 5, 1, 4, 1, 1);
		GBC.addVStrut(p, 5, 1, 6, 1, 1);

		// A 550-wide strut in row 7 across all three columns sets the window's minimum width.
		GBC.addHStrut(p, 550, 0, 7, 3, 1);
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		// weighty 0 keeps the options and button rows at their preferred height, so only the log
		// area, added with weighty 1, takes extra vertical space.
		gbc.weighty = 0.0;
		GBC.add(p, createStreamsPanel(), gbc, 1, 1, 1, 1);
		GBC.add(p, createBtnPanel(), gbc, 1, 3, 1, 1);
		
		gbc.weighty = 1.0;
		GBC.add(p, new JScrollPane(logs), gbc, 1, 5, 1, 1);
		
		return p;
	}

	private Container createBtnPanel()
	{
		Container c = GBC.container();
		GridBagConstraints gbc = GBC.gbc();
		
		JButton save = new JButton("Save to file...");
		save.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveAs();
			}
		});
		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				logs.setText("");
			}
		});
		// Kept in a field because its own listener rewrites its label.
		hide = new JButton("Hide options");
		hide.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Flips visibility, then reads the new state, so a visible panel gives "Hide
				// options" and a hidden one gives "Show options".
				optionsPanel.setVisible(!optionsPanel.isVisible());
				hide.setText((optionsPanel.isVisible() ? "Hide" : "Show") + " options");
				optionsPanel.validate();
			}
		});
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		GBC.add(c, save, gbc, 0, 0, 1, 1);
		GBC.addHStrut(c, 10, 1, 0, 1, 1);
		GBC.add(c, hide, gbc, 2, 0, 1, 1);
		GBC.addHStrut(c, 10, 3, 0, 1, 1);
		GBC.add(c, clear, gbc, 4, 0, 1, 1);
		
		return c;
	}

	private void saveAs()
	{
		// Starts in the working directory; Cancel or closing the dialog saves nothing.
		JFileChooser file = new JFileChooser("./");
		int res = file.showDialog(null, "Save as...");
		if(res == JFileChooser.APPROVE_OPTION)
		{
			save(file.getSelectedFile());
		}
	}

	/**
	 * Writes the whole current log text as UTF-8, replacing any file already there.
	 */
	private void save(File file)
	{
		try
		{
			PrintWriter out = new PrintWriter(file, "UTF-8");
			out.write(logs.getText());
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}

	private Container createStreamsPanel()
	{
		// Assigned before return so the hide button can reach this panel later.
		optionsPanel = GBC.container();
		GridBagConstraints gbc = GBC.gbc();
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		
		// Two-by-two layout: errors top-left, warnings top-right, infos bottom-left, format
		// options bottom-right, with 3-pixel struts between.
		GBC.add(optionsPanel, createErr(), gbc, 0, 0, 1, 1);
		GBC.addHStrut(optionsPanel, 3, 1, 0, 1, 1);
		GBC.add(optionsPanel, createWrn(), gbc, 2, 0, 1, 1);
		GBC.addVStrut(optionsPanel, 3, 0, 1, 1, 1);
		GBC.add(optionsPanel, createInfo(), gbc, 0, 2, 1, 1);
		GBC.add(optionsPanel, createOptionsPanel(), gbc, 2, 2, 1, 1);
		
		return optionsPanel;
	}

	private JPanel createInfo()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();
		
		Border etb = BorderFactory.createEtchedBorder();
		TitledBorder brd = BorderFactory.createTitledBorder(etb, "");
		p.setBorder(brd);
		
		showInfo = new JCheckBox("Show info in console.");
		// Console display starts on and the other two start off, but Debugger is only told when a
		// box is clicked.
		showInfo.setSelected(true);
		showInfo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeInfoStreams();
			}
		});
		
		showInfoSys = new JCheckBox("Show info on System.out.");
		showInfoSys.setSelected(false);
		showInfoSys.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeInfoStreams();
			}
		});
		
		saveInfo = new JCheckBox("Save info to file.");
		saveInfo.setSelected(false);
		saveInfo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeInfoStreams();
			}
		});
		
		infoPath = new JTextField("info.debug", 10);
		// Not editable, so the path changes only through the output button's chooser.
		infoPath.setEditable(false);
		JButton btn = new JButton("output");
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser opens at the current path, which starts as the bare name info.debug.
				JFileChooser file = new JFileChooser(new File(infoPath.getText()));
				int res = file.showDialog(null, "Save as...");
				if(res == JFileChooser.APPROVE_OPTION)
				{
					// The new path is used only on the next changeInfoStreams, that is when one of
					// the three info boxes is clicked; a file stream already added keeps its old
					// target.
					infoPath.setText(file.getSelectedFile().getAbsolutePath());
				}
			}
		});
		
		GBC.addHStrut(p, 3, 0, 0, 1, 1);
		GBC.addHStrut(p, 3, 2, 0, 1, 1);
		GBC.addHStrut(p, 3, 4, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 2, 1, 1);
		GBC.addVStrut(p, 3, 1, 4, 1, 1);
		GBC.addVStrut(p, 3, 1, 6, 1, 1);
		GBC.addVStrut(p, 3, 1, 8, 1, 1);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		GBC.add(p, showInfo, gbc, 1, 1, 3, 1);
		GBC.add(p, showInfoSys, gbc, 1, 3, 3, 1);
		GBC.add(p, saveInfo, gbc, 1, 5, 3, 1);
		// The path field sits at column 3 and the button at column 1 of row 7, while the check
		// boxes span columns 1 to 3.
		GBC.add(p, infoPath, gbc, 3, 7, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		GBC.add(p, btn, gbc, 1, 7, 1, 1);
		
		return p;
	}

	/**
	 * Rebuilds the info streams from scratch in console, System.out, file order, so unticking a
	 * box drops its stream; with all three unticked no info stream is left.
	 */
	private void changeInfoStreams()
	{
		Debugger.clearInfoStreams();
		if(showInfo.isSelected())
			Debugger.addConsoleInfoStream();
		if(showInfoSys.isSelected())
			Debugger.addInfoStream(System.out);
		if(saveInfo.isSelected())
			Debugger.addInfoStream(new File(infoPath.getText()));
	}

	private JPanel createWrn()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();
		
		Border etb = BorderFactory.createEtchedBorder();
		TitledBorder brd = BorderFactory.createTitledBorder(etb, "");
		p.setBorder(brd);
		
		showWrn = new JCheckBox("Show warnings in console.");
		// Console display starts on, the other two off.
		showWrn.setSelected(true);
		showWrn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeWrnStreams();
			}
		});
		
		showWrnSys = new JCheckBox("Show warnings on System.out.");
		showWrnSys.setSelected(false);
		showWrnSys.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeWrnStreams();
			}
		});
		
		saveWrn = new JCheckBox("Save warnings to file.");
		saveWrn.setSelected(false);
		saveWrn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeWrnStreams();
			}
		});
		
		wrnPath = new JTextField("warnings.debug", 10);
		wrnPath.setEditable(false);
		JButton btn = new JButton("output");
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser file = new JFileChooser(new File(wrnPath.getText()));
				int res = file.showDialog(null, "Save as...");
				if(res == JFileChooser.APPROVE_OPTION)
				{
					wrnPath.setText(file.getSelectedFile().getAbsolutePath());
				}
			}
		});
		
		GBC.addHStrut(p, 3, 0, 0, 1, 1);
		GBC.addHStrut(p, 3, 2, 0, 1, 1);
		GBC.addHStrut(p, 3, 4, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 2, 1, 1);
		GBC.addVStrut(p, 3, 1, 4, 1, 1);
		GBC.addVStrut(p, 3, 1, 6, 1, 1);
		GBC.addVStrut(p, 3, 1, 8, 1, 1);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		GBC.add(p, showWrn, gbc, 1, 1, 3, 1);
		GBC.add(p, showWrnSys, gbc, 1, 3, 3, 1);
		GBC.add(p, saveWrn, gbc, 1, 5, 3, 1);
		GBC.add(p, wrnPath, gbc, 3, 7, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		GBC.add(p, btn, gbc, 1, 7, 1, 1);
		
		return p;
	}

	/**
	 * Works like changeInfoStreams but for warnings; the file target comes from wrnPath at the
	 * time of the click.
	 */
	private void changeWrnStreams()
	{
		Debugger.clearWrnStreams();
		if(showWrn.isSelected())
			Debugger.addConsoleWrnStream();
		if(showWrnSys.isSelected())
			Debugger.addWrnStream(System.out);
		if(saveWrn.isSelected())
			Debugger.addWrnStream(new File(wrnPath.getText()));		
	}

	private JPanel createErr()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();
		
		Border etb = BorderFactory.createEtchedBorder();
		TitledBorder brd = BorderFactory.createTitledBorder(etb, "");
		p.setBorder(brd);
		
		showErr = new JCheckBox("Show errors in console.");
		showErr.setSelected(true);
		showErr.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeErrStreams();
			}
		});
		
		showErrSys = new JCheckBox("Show errors on System.err.");
		// Unlike infos and warnings, errors start with both the console and System.err boxes
		// ticked.
		showErrSys.setSelected(true);
		showErrSys.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeErrStreams();
			}
		});
		
		saveErr = new JCheckBox("Save errors to file.");
		saveErr.setSelected(false);
		saveErr.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeErrStreams();
			}
		});
		
		errPath = new JTextField("errors.debug", 10);
		errPath.setEditable(false);
		JButton btn = new JButton("output");
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser file = new JFileChooser(new File(errPath.getText()));
				int res = file.showDialog(null, "Save as...");
				if(res == JFileChooser.APPROVE_OPTION)
				{
					errPath.setText(file.getSelectedFile().getAbsolutePath());
				}
			}
		});
		
		GBC.addHStrut(p, 3, 0, 0, 1, 1);
		GBC.addHStrut(p, 3, 2, 0, 1, 1);
		GBC.addHStrut(p, 3, 4, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 2, 1, 1);
		GBC.addVStrut(p, 3, 1, 4, 1, 1);
		GBC.addVStrut(p, 3, 1, 6, 1, 1);
		GBC.addVStrut(p, 3, 1, 8, 1, 1);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		GBC.add(p, showErr, gbc, 1, 1, 3, 1);
		GBC.add(p, showErrSys, gbc, 1, 3, 3, 1);
		GBC.add(p, saveErr, gbc, 1, 5, 3, 1);
		GBC.add(p, errPath, gbc, 3, 7, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		GBC.add(p, btn, gbc, 1, 7, 1, 1);
		
		return p;
	}

	/**
	 * Clears and rebuilds the error streams; the second box adds System.err rather than
	 * System.out.
	 */
	private void changeErrStreams()
	{
		Debugger.clearErrStreams();
		if(showErr.isSelected())
			Debugger.addConsoleErrStream();
		if(showErrSys.isSelected())
			Debugger.addErrStream(System.err);
		if(saveErr.isSelected())
			Debugger.addErrStream(new File(errPath.getText()));
	}

	private JPanel createOptionsPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();
		
		Border etb = BorderFactory.createEtchedBorder();
		TitledBorder brd = BorderFactory.createTitledBorder(etb, "");
		p.setBorder(brd);
		
		JComboBox dateFormat = new JComboBox();
		dateFormat.addItem(new String("Off"));
		dateFormat.addItem(new String("Time"));
		dateFormat.addItem(new String("Full"));
		// Selected before the listener is added, so this initial Full choice is not sent to
		// Debugger.
		dateFormat.setSelectedIndex(2);
		dateFormat.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(e.getSource() instanceof JComboBox)
				{
					JComboBox df = (JComboBox) e.getSource();
					// Matches on item text ignoring case and sends its list position: Off 0, Time
					// 1, Full 2.
					if(df.getSelectedItem().toString().equalsIgnoreCase("Off"))
					{
						Debugger.setDateDisplayFormat(0);
					}
					else if(df.getSelectedItem().toString().equalsIgnoreCase("Time"))
					{
						Debugger.setDateDisplayFormat(1);
					}
					else if(df.getSelectedItem().toString().equalsIgnoreCase("Full"))
					{
						Debugger.setDateDisplayFormat(2);
					}
				}
			}
		});
		
		JCheckBox dispWrnStackPos = new JCheckBox("Display warnings stack position.");
		// A ChangeListener fires on any change of the button model, such as pressing or rollover,
		// so the current value may be sent to Debugger many times.
		dispWrnStackPos.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if(e.getSource() instanceof JCheckBox)
				{
					JCheckBox cb = (JCheckBox) e.getSource();
					Debugger.setDisplayWrnStackPosition(cb.isSelected());
				}				
			}
		});
		// Called after the listener is added, so the change from unticked to ticked sends true to
		// Debugger when the panel is built.
		dispWrnStackPos.setSelected(true);
		
		JCheckBox dispInfoStackPos = new JCheckBox("Display infos stack position.");
		dispInfoStackPos.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if(e.getSource() instanceof JCheckBox)
				{
					JCheckBox cb = (JCheckBox) e.getSource();
					Debugger.setDisplayInfoStackPosition(cb.isSelected());
				}				
			}
		});
		// As above, this pushes true for info stack positions at build time.
		dispInfoStackPos.setSelected(true);
		
		GBC.addHStrut(p, 3, 0, 0, 1, 1);
		GBC.addHStrut(p, 3, 2, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 2, 1, 1);
		GBC.addVStrut(p, 3, 1, 4, 1, 1);
		GBC.addVStrut(p, 3, 1, 6, 1, 1);
		GBC.addVStrut(p, 3, 1, 8, 1, 1);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// Single column layout: label, combo box and two check boxes on rows 1, 3, 5 and 7, with
		// struts in the even rows.
		GBC.add(p, new JLabel("Time display format:"), gbc, 1, 1, 1, 1);
		GBC.add(p, dateFormat, gbc, 1, 3, 1, 1);
		GBC.add(p, dispWrnStackPos, gbc, 1, 5, 1, 1);
		GBC.add(p, dispInfoStackPos, gbc, 1, 7, 1, 1);
		
		return p;
	}

	/**
	 * Decodes the filled part of the buffer, appends it, moves the caret to the end so the view
	 * scrolls to the newest text, and empties the buffer.
	 */
	public void flush() throws IOException
	{
		logs.append(new String(word, 0, filled, "UTF-8"));
		logs.setCaretPosition(logs.getText().length());
		filled = 0;
	}

	/**
	 * Only the low 8 bits of b are kept. When the buffer is full, all 100 bytes are appended
	 * before the new byte is stored, so 250 written bytes append 100 at the 101st write and 100 at
	 * the 201st, and the last 50 wait for flush.
	 */
	public void write(int b) throws IOException
	{
		if(filled == word.length)
		{
			// This path appends without moving the caret; only flush scrolls the view.
			logs.append(new String(word, "UTF-8"));
			filled = 0;
		}
		word[filled++] = (byte) b;
	}
}
