/*
 * Builds the oscilloscope screen: the VO display, a list of devices that is shown only when the
 * channels come from more than one device, and a channel panel with a radio button and a hold
 * checkbox for each Oscilloscope of the selected device. The constructor calls setVOs, which lays
 * everything out and selects the first device; that selection fires the listener that calls
 * createChannelPanel. Clicking a radio button attaches its Oscilloscope to VO. selectedIndex
 * remembers, for each device, which channel to select again. In project mode a recording checkbox
 * opens a file chooser, hands the stream to VO and disables channel switching until stopRecording
 * runs.
 */
package pl.soltara.meconfig.components;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pl.soltara.communication.dev.Dev;
import pl.soltara.meconfig.MeConfigGUISupervisor;
import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.meconfig.utils.Oscilloscope;
import pl.soltara.utils.GBC;

/***
 * JPanel reprezentujący oscyloskop
 */
@SuppressWarnings("serial")
public class VOPanel extends JPanel {
	// Data
	private VO vo;
	/**
	 * Holds each distinct Dev once, in order of first appearance in list.
	 */
	private JList listOfDevs;
	private JPanel chanels;
	private ButtonGroup grp;
	/**
	 * Every Oscilloscope across all devices, as passed to the constructor.
	 */
	private List<Oscilloscope> list;
	/**
	 * Indexed by device position in listOfDevs, and holds the channel index within that device, or
	 * -1 when none is remembered yet; its length is list.size(), which is never smaller than the
	 * number of devices.
	 */
	private int[] selectedIndex;
	private JLabel lbl_stopAll;
	/**
	 * Kept in a field so the hold-all checkbox and its label come back in the same state when
	 * createChannelPanel rebuilds the panel.
	 */
	private boolean isStopAll;
	/** Zawiera referencje do poszczególnych checkboxów */
	private JCheckBox[] chk_boxes;
	private JCheckBox chkRec;
	private JLabel lblRec;

	/**
	 * Attached to each channel radio button; a click, including the programmatic doClick in
	 * createChannelPanel, switches VO to that Oscilloscope.
	 */
	private class changeVO implements ActionListener {
		private Oscilloscope o;

		public changeVO(Oscilloscope o) {
			this.o = o;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			vo.setOscilloscope(o);
		}
	}

	private class holdVO implements ActionListener {
		private Oscilloscope o;

		public holdVO(Oscilloscope o) {
			this.o = o;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A ticked box means the channel is held, so the tooltip now offers to run it again.
			if (((JCheckBox) e.getSource()).isSelected()) {
				o.hold();
				((JCheckBox) e.getSource())
						.setToolTipText(MeconfigSettings.getLang().get("vo_dynamic"));
			} else {
				o.unHold();
				((JCheckBox) e.getSource()).setToolTipText(MeconfigSettings.getLang().get("vo_stop"));
			}
		}
	}

	public VOPanel(MeConfigGUISupervisor parent,
			List<Oscilloscope> list) {
		super(new GridBagLayout());
		this.list = list;
		vo = new VO(this);
		chanels = new JPanel(new GridBagLayout());
		listOfDevs = new JList();
		// The null check skips the moment when the selection is cleared, for example when the list
		// data is replaced.
		listOfDevs.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				if (listOfDevs.getSelectedValue() != null)
					createChannelPanel();
			}
		});
		listOfDevs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVOs();
		// The height comes from VO's fixed 256, so the panel is exactly as tall as the trace.
		setMinimumSize(new Dimension(getWidth(), vo.getHeight()));
		setMaximumSize(new Dimension(getWidth(), vo.getHeight()));
		setPreferredSize(new Dimension(getWidth(), vo.getHeight()));
	}

	/***
	 * Ustawia VOPanel jako widoczny/niewidoczny i przekazuje to również do VO
	 * 
	 * @param isVisible
	 */
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		vo.setVisible(isVisible);
	}

	/***
	 * Zwraca wysokość samego VO
	 * 
	 * @return wysokość VO
	 */
	@Override
	public int getHeight() {
		return vo.getHeight();
	}

	/***
	 * Zwraca referencję do VO
	 * 
	 * @return VO
	 */
	public VO getVO() {
		return vo;
	}

	/***
	 * Ta metoda ustawia wszystko co potrzebne aby ładnie wyświetlić panel
	 * na podstawie listy oscyloskopów podanej przy tworzeniu klasy
	 */
	public void setVOs() {
		if (list != null && list.size() > 0) {
			// contains uses equals, so several channels on the same Dev yield one entry.
			LinkedList<Dev> devs = new LinkedList<>();
			for (Oscilloscope o : list) {
				if (!devs.contains(o.getDevice())) {
					devs.add(o.getDevice());
				}
			}
			selectedIndex = new int[list.size()];
			Arrays.fill(selectedIndex, -1);
			GBC gbc = new GBC();
			gbc.setContainer(this);
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1;
			//VO
			gbc.add(vo, 0, 0, 1, 3);
			// LIST
			listOfDevs.setListData(devs.toArray());
			// With several devices the scrollable list takes its own column; otherwise a strut
			// fills that space.
			if (devs.size() > 1) {
				gbc.addHStrut(5, 1, 0, 1, 1);
				// LIST
				gbc.weightx = 1;
				gbc.addRight(new JScrollPane(listOfDevs));
				gbc.weightx = 0;
				// STRUT
				gbc.addHStrutRight(5);
			} else {
				gbc.addHStrut(0, 1, 0, 3, 1);
			}
			// CHANNEL LIST
			gbc.weightx = 1;
			// If no device is selected yet, this returns at once; the setSelectedIndex(0) below
			// fires the listener that actually fills the panel.
			createChannelPanel();
			gbc.addRight(new JScrollPane(chanels));
			// Logo
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.weightx = 1;
			gbc.weighty = 0;
			JLabel lbl = new JLabel(MeconfigSettings.getImage(0));
			lbl.setHorizontalAlignment(SwingConstants.CENTER);
			gbc.add(lbl, 1, 1, 4, 1);
			gbc.addVStrut(5, 1, 2, 4, 1);
			listOfDevs.setSelectedIndex(0);
			this.revalidate();
			this.repaint();
		} else {
			// With no oscilloscopes, VO is detached and grp is cleared, which also makes
			// stopRecording do nothing.
			grp = null;
			vo.setOscilloscope(null);
		}
	}

	private void createChannelPanel() {
		// The device position is the key into selectedIndex.
		int pos = listOfDevs.getSelectedIndex();
		Dev dev = (Dev) listOfDevs.getSelectedValue();
		if (dev == null)
			return;
		chanels.removeAll();
		chanels.repaint();
		int size = 0;
		// Channels of this device are counted first so chk_boxes can be sized before the buttons
		// are made.
		for (Oscilloscope o : list) {
			if (o.getDevice().equals(dev))
				size++;
		}
		chk_boxes = new JCheckBox[size];
		grp = new ButtonGroup();
		GBC gbc = new GBC();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		int i = 0;
		for (Oscilloscope o : list) {
			if (o.getDevice().equals(dev)) {
				changeVO act = new changeVO(o);
				holdVO holdAct = new holdVO(o);
				JRadioButton b = new JRadioButton(o.getName().replace("*", ""));
				JCheckBox c = new JCheckBox();
				c.setSelected(o.isHold());
				// A "*" in the name marks the default channel; it is hidden from the label, and
				// only the first starred channel is remembered, and only when nothing was
				// remembered before.
				if (o.getName().indexOf("*") >= 0 && selectedIndex[pos] < 0)
					selectedIndex[pos] = i;
				chk_boxes[i] = c;
				// History channels show the same icon whether ticked or not and get no hold
				// listener, so they cannot be held from here.
				if (o.isHistory()) {
					c.setIcon(MeconfigSettings.getImage(21));
					c.setSelectedIcon(MeconfigSettings.getImage(21));
					c.setToolTipText(MeconfigSettings.getLang().get("vo_hist"));
				} else {
					c.setIcon(o.isHold4ever() ? MeconfigSettings.getImage(18) : MeconfigSettings
							.getImage(19));
					c.setSelectedIcon(o.isHold4ever() ? MeconfigSettings.getImage(18) : MeconfigSettings
							.getImage(20));
					// Permanently held channels also show a fixed icon and the stopped tooltip;
					// only other channels get holdAct.
					c.addActionListener(o.isHold4ever() ? null : holdAct);
					c.setToolTipText(o.isHold4ever() ? MeconfigSettings.getLang().get("vo_stoped")
							: MeconfigSettings.getLang().get("vo_stop"));
				}
				grp.add(b);
				b.addActionListener(act);
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1;
				//LABEL
				GBC.add(chanels, b, gbc, 0, i, 1, 1);
				gbc.fill = GridBagConstraints.NONE;
				gbc.weightx = 0;
				//CHECKBOX
				GBC.add(chanels, c, gbc, 1, i, 1, 1);
				i++;
			}
		}
		// Dodaje przycisk WSZYSTKO
		if (moreThan1()) {
			// The hold-all row appears only when more than one channel in the whole list, not just
			// this device, can be held.
			lbl_stopAll = new JLabel();
			if (isStopAll) {
				lbl_stopAll.setText("   "
						+ MeconfigSettings.getLang().get("vo_start_all_label"));
			} else {
				lbl_stopAll.setText("   "
						+ MeconfigSettings.getLang().get("vo_stop_all_lbl"));
			}
			JCheckBox stop_btn = new JCheckBox();
			stop_btn.setIcon(MeconfigSettings.getImage(19));
			stop_btn.setSelectedIcon(MeconfigSettings.getImage(20));
			stop_btn.setToolTipText(MeconfigSettings.getLang().get("vo_stop_all"));
			stop_btn.setSelected(isStopAll);
			stop_btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (((JCheckBox) e.getSource()).isSelected()) {
						holdAll();
						((JCheckBox) e.getSource()).setToolTipText(MeconfigSettings
								.getLang().get("vo_dynamic_all"));
					} else {
						runAll();
						((JCheckBox) e.getSource()).setToolTipText(MeconfigSettings
								.getLang().get("vo_stop_all"));
					}
				}
			});
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			//LABEL
			GBC.add(chanels, lbl_stopAll, gbc, 0, i, 1, 1);
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			//CHECKBOX
			GBC.add(chanels, stop_btn, gbc, 1, i++, 1, 1);
		}
		// Nagrywanie
		if (MeconfigSettings.isProject()) {
			// Recording is offered only when MeconfigSettings.isProject() returns true.
			chkRec = new JCheckBox();
			chkRec.setSelected(false);
			chkRec.setHorizontalTextPosition(SwingConstants.LEADING);
			chkRec.setIcon(MeconfigSettings.getImage(51));
			chkRec.setSelectedIcon(MeconfigSettings.getImage(18));
			chkRec.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (((JCheckBox) e.getSource()).isSelected()) {
						startRecording();
					} else {
						stopRecording();
					}
				}
			});
			lblRec = new JLabel("   "
					+ MeconfigSettings.getLang().get("vo_start_rec") + ": ");
			//LABEL
			GBC.add(chanels, lblRec, gbc, 0, i, 1, 1);
			//CHECKBOX
			GBC.add(chanels, chkRec, gbc, 1, i++, 1, 1);
		}
		//FILL_GAP
		GBC.addVGlue(chanels, 1, i, 1, 1);
		Enumeration<AbstractButton> enu = grp.getElements();
		int count = 0;
		boolean selected = false;
		while (enu.hasMoreElements()) {
			AbstractButton ab = enu.nextElement();
			// The remembered channel is selected again by clicking its button, which also runs
			// changeVO; for example, selectedIndex[pos] = 2 clicks the third button.
			if (count == selectedIndex[pos]) {
				ab.doClick();
				selected = true;
				break;
			}
			count++;
		}
		// Without a remembered channel, the first button is clicked so VO always shows a channel
		// of this device.
		if (!selected) {
			((AbstractButton) grp.getElements().nextElement()).doClick();
		}
		chanels.revalidate();
	}

	private void holdAll() {
		isStopAll = true;
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
		this.lbl_stopAll.setText("   "
				+ MeconfigSettings.getLang().get("vo_start_all_label"));
		int i = 0;
		for (Oscilloscope o : list) {
			// History and permanently held channels are skipped, the same rule moreThan1 uses.
			if (!o.isHistory() && !o.isHold4ever()) {
				o.hold();
				vo.repaint();
			}
			i++;
		}
		// Only the checkboxes of the current device are ticked; channels of other devices are held
		// as well, and their boxes pick that up from isHold when the panel is rebuilt.
		for (JCheckBox chk : chk_boxes) {
			chk.setSelected(true);
		}
	}

	private void runAll() {
		isStopAll = false;
		this.lbl_stopAll.setText("   "
				+ MeconfigSettings.getLang().get("vo_stop_all_lbl"));
		int i = 0;
		for (Oscilloscope o : list) {
			if (!o.isHistory() && !o.isHold4ever())
				o.unHold();
			i++;
		}
		for (JCheckBox chk : chk_boxes) {
			chk.setSelected(false);
		}
	}

	/***
	 * Metoda zwraca true jeżeli na liście znajduje się więcej niż 1 wskaźnik,
	 * który nie jest wskaźnikiem historii ani nie jest trwale zatrzymany
	 * 
	 * @return true dla więcej niż jednego takiego wskaźnika
	 */
	private boolean moreThan1() {
		boolean good = false;
		for (Oscilloscope o : list) {
			if (!o.isHistory() && !o.isHold4ever()) {
				// Returns as soon as a second eligible channel is found, so the scan stops early.
				if (good)
					return true;
				else
					good = true;
			}
		}
		return false;
	}

	public void startRecording() {

		// The Oscilloscope folder is created relative to the working directory if it is missing;
		// the result of mkdir is not checked.
		File cDir = new File("Oscilloscope");
		cDir.mkdir();
		JFileChooser fChooser = new JFileChooser(cDir);
		fChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fChooser.setMultiSelectionEnabled(false);
		// Domyślna nazwa pliku z bieżącej daty i godziny
		GregorianCalendar gc = new GregorianCalendar();
		StringBuilder sb = new StringBuilder(15);
		sb.append(gc.get(Calendar.HOUR_OF_DAY)).append("_");
		sb.append(gc.get(Calendar.MINUTE)).append("_");
		sb.append(gc.get(Calendar.DAY_OF_MONTH)).append("_");
		// Calendar.MONTH counts from zero, so January is written as 0 in the default name
		// hour_minute_day_month_year.m.
		sb.append(gc.get(Calendar.MONTH)).append("_");
		sb.append(gc.get(Calendar.YEAR)).append(".m");
		fChooser.setSelectedFile(new File(cDir, sb.toString()));
		if (fChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = fChooser.getSelectedFile();
			// The .m extension is added when the chosen name lacks it.
			if (!f.getAbsolutePath().endsWith(".m"))
				f = new File(f.getAbsolutePath() + ".m");
			try {
				FileOutputStream out = new FileOutputStream(f);
				vo.startRecording(out);
				// The channel buttons are disabled so the source cannot change in the middle of a
				// recording; stopRecording enables them again.
				Enumeration<AbstractButton> enu = grp.getElements();
				while (enu.hasMoreElements()) {
					AbstractButton ab = enu.nextElement();
					ab.setEnabled(false);
				}
				lblRec.setText("   "
						+ MeconfigSettings.getLang().get("vo_stop_rec") + ": ");
			} catch (Exception e) {
				// A file that cannot be opened goes through the same error dialog and cleanup as a
				// failed write.
				stopRecording(e);
			}
		} else {
			// Cancelling the dialog unticks the checkbox so it matches the state of not recording.
			chkRec.setSelected(false);
		}
	}

	public void stopRecording(Exception e) {
		// Shows the exception message in an error dialog, then runs the normal stop.
		JOptionPane.showMessageDialog(this, MeconfigSettings.getLang().get("err") + ": "
				+ e.getMessage(), MeconfigSettings.getLang().get("err"),
				JOptionPane.ERROR_MESSAGE);
		stopRecording();
	}

	public void stopRecording() {
		// grp is null only when no oscilloscopes were given, and then there is no recording to
		// close or buttons to enable.
		if (grp != null) {
			vo.stopRecording();
			Enumeration<AbstractButton> enu = grp.getElements();
			while (enu.hasMoreElements()) {
				AbstractButton ab = enu.nextElement();
				ab.setEnabled(true);
			}
			if (lblRec != null)
				lblRec.setText("   "
						+ MeconfigSettings.getLang().get("vo_start_rec") + ": ");
		}
	}
}
