/*
 * Modal dialog for choosing a card file (.inf or .mcc) and the folder holding that card's logs.
 * Cards come from a meta.dat file in the cards folder, and any readable card files in that folder
 * that meta.dat does not list are added to them. The dialog lets the user add, remove and select
 * cards, and change the cards folder. OK, Cancel and the window close button all rewrite meta.dat
 * from the in-memory list. After the dialog hides, the caller reads getSelectedCard, which Cancel
 * and closing set to null. The shared cards list backs the JList only through array snapshots, so
 * every change to it is followed by setListData.
 */
package pl.soltara.cv.presenter.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.images.LogViewerImages;
import pl.soltara.cv.presenter.log.LogDirUtils;
import pl.soltara.cv.presenter.utils.ConfigChangeListener;
import pl.soltara.utils.GBC;
import pl.soltara.utils.Utils;
import pl.soltara.utils.lang.Lang;

/**
 * The Class LogViewerLogOpen.
 */
public class LogViewerLogOpen extends JDialog {

	private static final long		serialVersionUID	= 1L;

	/** The lang. */
	private Lang					lang				= LogViewerConfig.getLang();

	/** The cards meta. */
	private File					cardsMeta;

	/** The cards. */
	private ArrayList<LogViewerCard>	cards;

	/** The selected card. */
	private LogViewerCard			selectedCard;

	/** The card list. */
	private JList					cardList;

	/** The cards and logs location fields. */
	private JTextField				localCardsLocation, localLogsLocation;

	/** The dialog buttons. */
	private JButton					add, rem, selectLogFolder, ok, cancel;

	/** The period labels. */
	private JLabel					dateFrom, dateTo, lbl_from, lbl_to;

	/** The panel borders. */
	private TitledBorder			brd, brdLogs, brdCards;

	/**
	 * Instantiates a new log viewer log open.
	 *
	 * @param parent the parent
	 */
	public LogViewerLogOpen(JFrame parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// Relabels the visible texts when the language changes; the components are created further
		// down in this constructor, so this only works once construction has finished.
		LogViewerConfig.get().addListener(new ConfigChangeListener() {
			@Override
			public void configUpdate(boolean langChange) {
				if (langChange) {
					lang = LogViewerConfig.getLang();
					ok.setText(lang.get("btn_ok"));
					cancel.setText(lang.get("btn_cancel"));
					brd.setTitle(lang.get("cal_period") + " :");
					lbl_from.setText(lang.get("cal_from") + ": ");
					lbl_to.setText(lang.get("cal_to") + ": ");
					brdLogs.setTitle(lang.get("cd_chnglogdir") + " :");
					brdCards.setTitle(lang.get("cd_chngcrddir") + " :");
					add.setText(lang.get("btn_add"));
					rem.setText(lang.get("btn_rem"));
				}
			}
		});
		setResizable(false);
		// Starts from the configured cards folder; listCards may replace this path with the
		// relative "cards" folder if that folder is missing.
		cardsMeta = new File(LogViewerConfig.get().getCardsLocation() + File.separator + "meta.dat");
		cards = new ArrayList<LogViewerCard>();
		// Loading must happen before the JList is filled, since setListData copies the list at
		// that moment.
		listCards();
		cardList = new JList<Object>();
		cardList.setListData(cards.toArray());
		Container c = getContentPane();
		// Right column rows 1-6 alternate struts with the cards-folder, logs-folder and period
		// panels; the card list spans rows 0-7 on the left and the buttons span both columns in
		// row 8.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0;
		gbc.weighty = 1;
		GBC.add(c, createCardListPanel(), gbc, 0, 0, 1, 8);
		gbc.weightx = 1;
		gbc.weighty = 0;
		GBC.addVStrut(c, 15, 1, 0, 1, 1);
		GBC.add(c, createCardsDirPanel(), gbc, 1, 1, 1, 1);
		GBC.addVStrut(c, 10, 1, 2, 1, 1);
		GBC.add(c, createLogsDirPanel(), gbc, 1, 3, 1, 1);
		GBC.addVStrut(c, 10, 1, 4, 1, 1);
		GBC.add(c, createFromToPanel(), gbc, 1, 5, 1, 1);
		GBC.addVStrut(c, 10, 1, 6, 1, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		GBC.addVGlue(c, 1, 7, 1, 1);
		GBC.add(c, createCloseButtons(), gbc, 0, 8, 2, 1);
		// Closing the window saves the list and keeps the chosen cards folder, as OK does, but
		// returns no card, as Cancel does.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				save();
				LogViewerConfig.get().setCardsLocation(cardsMeta.getParentFile().getAbsolutePath());
				selectedCard = null;
			}
		});

		// loadCard needs the panels above to exist, because it writes into the log location field
		// and the date labels.
		loadCard();
		// With cards present but none preselected, OK stays disabled until the user picks one;
		// with an empty list OK stays enabled.
		if (cardList.isSelectionEmpty() && !cards.isEmpty()) {
			ok.setEnabled(false);
		}
		pack();
	}

	/**
	 * Creates the close buttons.
	 *
	 * @return the container
	 */
	private Container createCloseButtons() {
		Container c = GBC.container();
		GridBagConstraints gbc = GBC.gbc();
		GBC.addVStrut(c, 5, 1, 0, 1, 1);
		GBC.addVStrut(c, 5, 1, 2, 1, 1);
		GBC.addHGlue(c, 0, 1, 1, 1);
		GBC.addHStrut(c, 15, 2, 0, 1, 1);
		GBC.addHGlue(c, 4, 1, 1, 1);
		ok = new JButton(lang.get("btn_ok"));
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Saving before storing the folder keeps meta.dat and the configured cards
				// location pointing at the same place.
				save();
				LogViewerConfig.get().setCardsLocation(cardsMeta.getParentFile().getAbsolutePath());
				setVisible(false);
			}
		});
		cancel = new JButton(lang.get("btn_cancel"));
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel still saves removals and additions made in this session, but leaves the
				// configured cards location as it was.
				save();
				selectedCard = null;
				setVisible(false);
			}
		});
		GBC.add(c, ok, gbc, 1, 1, 1, 1);
		GBC.add(c, cancel, gbc, 3, 1, 1, 1);
		return c;
	}

	/**
	 * Load card.
	 */
	private void loadCard() {
		// Restores the last used card and swaps in the matching list entry, compared by name
		// without regard to case, so the selection refers to an object in the JList. If no entry
		// matches, the configured object is kept.
		selectedCard = LogViewerConfig.get().getLastCard();
		if (selectedCard != null) {
			for (LogViewerCard card : cards) {
				if (selectedCard.getCardName().equalsIgnoreCase(card.getCardName())) {
					selectedCard = card;
				}
			}
			cardList.setSelectedValue(selectedCard, true);
			// Corrupt cards show an empty log folder and cannot have one chosen; otherwise the
			// period labels are filled from that folder.
			localLogsLocation.setText(selectedCard.isFileCorrupt() ? "" : selectedCard.getLogDirLocation());
			selectLogFolder.setEnabled(!selectedCard.isFileCorrupt());
			if (!selectedCard.isFileCorrupt()) {
				verifyDir(new File(selectedCard.getLogDirLocation()));
			}
		}
	}

	/**
	 * Creates the from to panel.
	 *
	 * @return the j panel
	 */
	private JPanel createFromToPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		Border etb = BorderFactory.createEtchedBorder();
		brd = BorderFactory.createTitledBorder(etb, lang.get("cal_period") + " : ");
		p.setBorder(brd);
		GridBagConstraints gbc = GBC.gbc();
		GBC.addVStrut(p, 5, 1, 2, 4, 1);
		lbl_from = new JLabel(lang.get("cal_from") + ": ");
		lbl_to = new JLabel(lang.get("cal_to") + ": ");
		// Placeholders until verifyDir finds dates in a log folder.
		dateFrom = new JLabel("  ---  ");
		dateTo = new JLabel("  ---  ");
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1;
		GBC.add(p, lbl_from, gbc, 1, 0, 1, 1);
		GBC.add(p, dateFrom, gbc, 2, 0, 1, 1);
		GBC.add(p, lbl_to, gbc, 3, 0, 1, 1);
		GBC.add(p, dateTo, gbc, 4, 0, 1, 1);
		return p;
	}

	/**
	 * Creates the logs dir panel.
	 *
	 * @return the j panel
	 */
	private JPanel createLogsDirPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		Border etb = BorderFactory.createEtchedBorder();
		brdLogs = BorderFactory.createTitledBorder(etb, lang.get("cd_chnglogdir") + " : ");
		p.setBorder(brdLogs);
		GridBagConstraints gbc = GBC.gbc();
		GBC.addVStrut(p, 5, 1, 0, 1, 1);
		GBC.addVStrut(p, 5, 1, 2, 1, 1);
		GBC.addHStrut(p, 2, 0, 0, 1, 1);
		GBC.addHStrut(p, 2, 2, 0, 1, 1);
		GBC.addHStrut(p, 2, 4, 0, 1, 1);
		localLogsLocation = new JTextField("");
		localLogsLocation.setEditable(false);
		// Disabled until a card is selected, because the handler writes the chosen folder into
		// selectedCard.
		selectLogFolder = new JButton(LogViewerImages.get(6));
		selectLogFolder.setMargin(new Insets(1, 1, 1, 1));
		selectLogFolder.setEnabled(false);
		selectLogFolder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser file = new JFileChooser(LogViewerConfig.get().getLogDir());
				file.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int wynik = file.showOpenDialog(LogViewerLogOpen.this);
				if (wynik == JFileChooser.APPROVE_OPTION) {
					File dir = file.getSelectedFile();
					// Updates the period labels for the new folder; the folder is stored on the
					// card even when no dates are found in it.
					verifyDir(dir);
					selectedCard.setLogDirLocation(dir.getAbsolutePath());
					localLogsLocation.setText(selectedCard.getLogDirLocation());
					localLogsLocation.setCaretPosition(localLogsLocation.getText().length());
				}
			}
		});
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		GBC.add(p, selectLogFolder, gbc, 3, 1, 1, 1);
		gbc.weightx = 1;
		GBC.add(p, localLogsLocation, gbc, 1, 1, 1, 1);
		return p;
	}

	/**
	 * Creates the cards dir panel.
	 *
	 * @return the j panel
	 */
	private JPanel createCardsDirPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		Border etb = BorderFactory.createEtchedBorder();
		brdCards = BorderFactory.createTitledBorder(etb, lang.get("cd_chngcrddir") + " : ");
		p.setBorder(brdCards);
		GridBagConstraints gbc = GBC.gbc();
		GBC.addVStrut(p, 5, 1, 0, 1, 1);
		GBC.addVStrut(p, 5, 1, 2, 1, 1);
		GBC.addHStrut(p, 2, 0, 0, 1, 1);
		GBC.addHStrut(p, 2, 2, 0, 1, 1);
		GBC.addHStrut(p, 2, 4, 0, 1, 1);

		localCardsLocation = new JTextField(cardsMeta.getParentFile().getAbsolutePath());
		localCardsLocation.setEditable(false);
		JButton selectFolder = new JButton(LogViewerImages.get(6));
		selectFolder.setMargin(new Insets(1, 1, 1, 1));
		selectFolder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser file = new JFileChooser(LogViewerConfig.get().getCardsLocation());
				file.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int wynik = file.showOpenDialog(LogViewerLogOpen.this);
				if (wynik == JFileChooser.APPROVE_OPTION) {
					// Switching folders rescans it, and OK is disabled until a card from the new
					// list is selected.
					cardsMeta = new File(file.getSelectedFile().getAbsolutePath() + File.separator + "meta.dat");
					listCards();
					cardList.setListData(cards.toArray());
					localCardsLocation.setText(file.getSelectedFile().getAbsolutePath());
					localCardsLocation.setCaretPosition(localCardsLocation.getText().length());
					ok.setEnabled(false);
				}
			}
		});
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		GBC.add(p, selectFolder, gbc, 3, 1, 1, 1);
		gbc.weightx = 1;
		GBC.add(p, localCardsLocation, gbc, 1, 1, 1, 1);
		return p;
	}

	/**
	 * Creates the card list panel.
	 *
	 * @return the j panel
	 */
	private JPanel createCardListPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		cardList.setVisibleRowCount(4);
		// Each row is drawn by the card's own panel instead of a text label; a value that is not a
		// card yields no component.
		cardList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long	serialVersionUID	= 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
				if (value instanceof LogViewerCard) {
					LogViewerCard log = (LogViewerCard) value;
					return log.getPanel();
				} else {
					return null;
				}
			}

		});
		cardList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (cardList.getSelectedValue() instanceof LogViewerCard) {
					selectedCard = (LogViewerCard) cardList.getSelectedValue();
					// Cards are fully loaded only when they are first selected, using the
					// configured log directory.
					if (!selectedCard.isFullLoad()) {
						selectedCard.reload(LogViewerConfig.get().getLogDir());
					}
					dateFrom.setText("---");
					dateTo.setText("---");
					localLogsLocation.setText(selectedCard.isFileCorrupt() ? "" : selectedCard.getLogDirLocation());
					selectLogFolder.setEnabled(!selectedCard.isFileCorrupt());
					if (!selectedCard.isFileCorrupt()) {
						verifyDir(new File(selectedCard.getLogDirLocation()));
					}
					// Selecting any card is what turns OK back on after it was disabled elsewhere.
					ok.setEnabled(true);
				}
			}
		});
		GridBagConstraints gbc = GBC.gbc();
		GBC.addVStrut(p, 3, 1, 0, 1, 1);
		GBC.addVStrut(p, 3, 1, 2, 1, 1);
		GBC.addHStrut(p, 180, 0, 5, 5, 1);
		GBC.addHGlue(p, 0, 1, 1, 1);
		GBC.addHStrut(p, 10, 2, 1, 1, 1);
		GBC.addHGlue(p, 4, 1, 1, 1);
		add = new JButton(lang.get("btn_add"));
		rem = new JButton(lang.get("btn_rem"));
		GBC.add(p, add, gbc, 1, 1, 1, 1);
		GBC.add(p, rem, gbc, 3, 1, 1, 1);
		rem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (cardList.getSelectedValue() instanceof LogViewerCard) {
					LogViewerCard card = (LogViewerCard) cardList.getSelectedValue();
					// Removes the card file from disk, or schedules its deletion at JVM exit if it
					// cannot be deleted now; meta.dat only changes when the dialog next saves.
					if (!card.getCard().delete()) {
						card.getCard().deleteOnExit();
					}
					cards.remove(cardList.getSelectedValue());
					cardList.setListData(cards.toArray());
					// An empty list leaves OK enabled, so the dialog can still be confirmed;
					// otherwise OK waits for a new selection.
					if (cards.isEmpty()) {
						ok.setEnabled(true);
					} else {
						ok.setEnabled(false);
					}
				}
			}
		});
		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser file = new JFileChooser();
				file.setCurrentDirectory(cardsMeta.getParentFile());
				file.setFileFilter(new Filtr());
				int wynik = file.showDialog(LogViewerLogOpen.this, lang.get("jdlg_open"));
				if (wynik == JFileChooser.APPROVE_OPTION) {
					File infile = file.getSelectedFile();
					if (infile.exists() == true) {
						String tmpfilename = new String(infile.getName());
						// A name that matches an existing card file, ignoring case, prompts for
						// another name, and the scan starts again from the first card. Cancelling
						// the prompt gives null, which matches nothing and ends the loop.
						for (int i = 0; i < cards.size(); i++) {
							if (cards.get(i).getCard().getName().equalsIgnoreCase(tmpfilename)) {
								tmpfilename = (String) JOptionPane.showInputDialog(LogViewerLogOpen.this, lang.get("jdlg_newname"),
									lang.get("jdlg_exist"), JOptionPane.PLAIN_MESSAGE, null, null, tmpfilename);
								// restart the check from the first card after the increment
								i = -1;
							}
						}
						if (tmpfilename != null) {
							// Adds back the source file's extension if the user typed a name
							// without it; for example, entering "north" for a.mcc gives
							// "north.mcc".
							if (infile.getName().endsWith(".inf") && !tmpfilename.endsWith(".inf")) {
								tmpfilename = tmpfilename + ".inf";
							} else if (infile.getName().endsWith(".mcc") && !tmpfilename.endsWith(".mcc")) {
								tmpfilename = tmpfilename + ".mcc";
							}
						}
						if (tmpfilename != null) {
							File moved = new File(cardsMeta.getParent() + "/" + tmpfilename);
							try {
								// A copy failure is only printed; the card is still created for
								// the target path.
								Utils.copyFiles(infile, moved);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							cards.add(new LogViewerCard(moved, LogViewerConfig.get().getLogDir()));
							cardList.setListData(cards.toArray());
							ok.setEnabled(false);
						}
					}
				}
			}
		});
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		GBC.add(p, new JScrollPane(cardList), gbc, 0, 3, 5, 1);
		return p;
	}

	/**
	 * List cards.
	 */
	private void listCards() {
		// Fallback order: the configured meta.dat; otherwise the configured folder scanned without
		// meta; otherwise the relative cards/meta.dat; otherwise that folder scanned, creating it
		// when it is absent.
		if (!cardsMeta.exists()) {
			if (cardsMeta.getParentFile().exists()) {
				initCards(cardsMeta.getParentFile(), false);
			} else {
				cardsMeta = new File("cards" + File.separator + "meta.dat");
				if (!cardsMeta.exists()) {
					if (cardsMeta.getParentFile().exists()) {
						initCards(cardsMeta.getParentFile(), false);
					} else {
						File cardsDir = new File("cards" + File.separator);
						if (!(cardsDir.isDirectory() && cardsDir.exists())) {
							cardsDir.mkdir();
						}
						cardsMeta = new File(cardsDir, "meta.dat");
						initCards(cardsDir, false);
					}
				} else {
					initCards(cardsMeta.getParentFile(), true);
				}
			}
		} else {
			initCards(cardsMeta.getParentFile(), true);
		}
	}

	/**
	 * Inits the cards.
	 *
	 * @param path the path
	 * @param isMeta the is meta
	 */
	private void initCards(File path, boolean isMeta) {
		// Replaces the whole list; only non-empty, readable .inf or .mcc files are picked up from
		// the folder.
		cards.clear();
		File[] cardfiles = path.listFiles(new FileFilter() {
			public boolean accept(File f) {
				if ((f.getAbsolutePath().toLowerCase().endsWith(".inf") || f.getAbsolutePath().toLowerCase().endsWith(".mcc")) && f.canRead()
					&& f.length() > 0) {
					return true;
				} else {
					return false;
				}
			}
		});
		if (isMeta) {
			try {
				BufferedReader input = new BufferedReader(new FileReader(cardsMeta));
				StringTokenizer tokens;
				String line = null;
				String lineText = null;
				while ((line = input.readLine()) != null) {
					// Each line is re-decoded from its bytes as UTF-8 and must have seven ';'
					// fields: file, log folder, country, city, alias, ftp flag, corrupt flag.
					lineText = new String(line.getBytes(), "UTF-8");
					tokens = new StringTokenizer(lineText, ";");
					cards.add(new LogViewerCard(new File(tokens.nextToken()), tokens.nextToken().trim(), tokens.nextToken().trim(), tokens
						.nextToken().trim(), tokens.nextToken().trim(), Boolean.parseBoolean(tokens.nextToken()), Boolean.parseBoolean(tokens.nextToken())));
				}
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (cardfiles != null && cardfiles.length != 0) {
			boolean found;
			// Only cards read from meta.dat are checked for duplicates. A scanned file becomes a
			// new card unless its absolute path equals a listed card name, ignoring case.
			int size = cards.size();
			for (File file : cardfiles) {
				found = false;
				for (int i = 0; i < size; i++) {
					if (file.getAbsolutePath().equalsIgnoreCase(cards.get(i).getCardName())) {
						found = true;
						break;
					}
				}
				if (found == false) {
					cards.add(new LogViewerCard(file, LogViewerConfig.get().getLogDir()));
				}
			}
		}
	}

	private void save() {
		PrintWriter out;
		try {
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(cardsMeta.getAbsolutePath()), Charset.forName("UTF-8")));
			for (LogViewerCard card : cards) {
				// Writes the seven-field line that initCards reads back; the spaces before ';'
				// after country, city and alias are removed by trim when the file is read.
				out.println(card.getCardName() + ";" + card.getLogDirLocation() + ";" + card.getCountry() + " ;" + card.getCity() + " ;"
					+ card.getAlias() + " ;" + card.isFtp() + ";" + card.isFileCorrupt());
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Verify dir.
	 *
	 * @param file the file
	 * @return true, if successful
	 */
	private boolean verifyDir(File file) {
		// Index 0 and index 1 give the start and end of the folder's log period; if either is
		// null, both labels show placeholders.
		GregorianCalendar from = LogDirUtils.getDate(file.getAbsolutePath(), 0);
		GregorianCalendar to = LogDirUtils.getDate(file.getAbsolutePath(), 1);
		if (from != null && to != null) {
			// Calendar months start at zero, so one is added; a month index of 0 is shown as 1, in
			// day-month-year order.
			dateFrom.setText(from.get(Calendar.DAY_OF_MONTH) + "-" + (from.get(Calendar.MONTH) + 1) + "-" + from.get(Calendar.YEAR));
			dateTo.setText(to.get(Calendar.DAY_OF_MONTH) + "-" + (to.get(Calendar.MONTH) + 1) + "-" + to.get(Calendar.YEAR));
			return true;
		} else {
			dateFrom.setText("---");
			dateTo.setText("---");
			return false;
		}
	}

	/**
	 * The Class Filtr.
	 */
	private class Filtr extends javax.swing.filechooser.FileFilter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File p) {
			// Directories are accepted so the user can move through folders in the chooser.
			if (p.getName().toLowerCase().endsWith(".inf") || p.isDirectory() || p.getName().toLowerCase().endsWith(".mcc")) {
				return true;
			}
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription() {
			return lang.get("file_fltr") + "(*.mcc), (*.inf)";
		}

	}

	/**
	 * Center.
	 */
	private void center() {
		// Packing first gives the real dialog size used in the arithmetic below.
		pack();
		Container w = getParent();
		int x = 0, y = 0;
		if (w != null) {
			// Centres the dialog on its parent: a parent at x 100 with width 800 and a dialog 300
			// wide gives 100 + 400 - 150 = 350.
			x = w.getX() + (w.getWidth() / 2) - (getWidth() / 2);
			y = w.getY() + (w.getHeight() / 2) - (getHeight() / 2);
		} else {
			int width = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			x = (width / 2) - (getWidth() / 2);
			y = (height / 2) - (getHeight() / 2);
		}
		// Clamped so a dialog larger than its parent or the screen never starts off the top or
		// left edge.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		setLocation(x, y);
	}

	/**
	 * Show centered.
	 */
	public void showCentered() {
		// Each showing picks up card files added to the folder since the last scan, then restores
		// the last card before the dialog is laid out and shown.
		refreshCards();
		cardList.setListData(cards.toArray());
		loadCard();
		center();
		pack();
		setVisible(true);
	}

	private void refreshCards() {
		// Unlike initCards, this keeps the current list, reloads cards whose files are still
		// present, and does not check whether new files are readable or empty.
		File[] cardfiles = cardsMeta.getParentFile().listFiles(new FileFilter() {
			public boolean accept(File f) {
				if (f.getAbsolutePath().toLowerCase().endsWith(".inf") || f.getAbsolutePath().toLowerCase().endsWith(".mcc")) {
					return true;
				} else {
					return false;
				}
			}
		});
		if (cardfiles != null && cardfiles.length != 0) {
			int size = cards.size();
			boolean found;
			for (File file : cardfiles) {
				found = false;
				// Only entries that existed before this scan are compared, so two files in one
				// pass never match each other.
				for (int i = 0; i < size; i++) {
					if (file.getAbsolutePath().equalsIgnoreCase(cards.get(i).getCardName())) {
						cards.get(i).reload(LogViewerConfig.get().getLogDir());
						found = true;
						break;
					}
				}
				if (found == false) {
					cards.add(new LogViewerCard(file, LogViewerConfig.get().getLogDir()));
				}
			}
		}
	}

	/**
	 * Gets the selected card.
	 *
	 * @return the selected card
	 */
	public LogViewerCard getSelectedCard() {
		// Null after Cancel or window closing; otherwise the last card selected or restored.
		return selectedCard;
	}

	/**
	 * Gets the ftp cards.
	 *
	 * @return the ftp cards
	 */
	public ArrayList<LogViewerCard> getFtpCards() {
		// Selects the cards marked for FTP, keeping their order.
		ArrayList<LogViewerCard> ftpCards = new ArrayList<LogViewerCard>(cards.size());
		for (LogViewerCard card : cards) {
			if (card.isFtp()) {
				ftpCards.add(card);
			}
		}
		return ftpCards;
	}

	/**
	 * Gets the cards.
	 *
	 * @return the cards
	 */
	public ArrayList<LogViewerCard> getCards() {
		// Returns the live list, so changes made by the caller are written to meta.dat at the next
		// save.
		return cards;
	}

	public boolean isEmpty() {
		return cards.isEmpty();
	}

}
