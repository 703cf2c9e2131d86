/*
 * Shows a modal window that lists the program's warnings from a shared Log list, newest first, and
 * gives each one a hidden hint text chosen by the log's id. The constructor builds the fixed
 * layout once into a content container: a header, a scrollable list and an OK button. show creates
 * the JDialog that holds this container, and hide throws the JDialog away, so the same container
 * moves into each new dialog. update rebuilds the rows on the Swing event thread and closes the
 * window when the list is empty. A language change, reported by either config listener, reruns
 * update and resets the texts of the title, header and buttons.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.images.MecoImage;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;

/**
 * Klasa dialogu pokazująca ostrzeżenia programu.
 */
public class WarningDialog implements ConfigChangeListener {

	/**
	 * Okno dialogu.
	 */
	private JDialog frame;

	/**
	 * Zawartość dialogu.
	 */
	private Container panel = new Container();

	/**
	 * Panel ostrzeżeń.
	 */
	private Container warningsPanel;

	/**
	 * Panel pojendynczego ostrzeżenia.
	 */
	private JPanel warning;

	/**
	 * Lista ostrzeżeń.
	 */
	private LinkedList<Log> warnings;

	/**
	 * Rodzic okna dialogowego.
	 */
	private Window parent;

	/**
	 * Etykieta nagłówka.
	 */
	private JLabel lbl;

	/**
	 * Przycisk OK.
	 */
	private JButton btnOk;

	/**
	 * Przycisk pokazywania rozwiązania ostrzeżenia.
	 */
	private JButton btnCW;

	/**
	 * Ustawienia językowe.
	 */
	private Lang lang;

	/**
	 * Toggles one warning's hint pane between shown and hidden. A single instance serves the hint
	 * button as an action listener, and the warning panel and the hint pane itself as a mouse
	 * listener.
	 */
	private class SolListener extends MouseAdapter implements ActionListener {
		private Component cmp;

		/**
		 * The panel argument is not stored, so swap revalidates the dialog's own content container
		 * instead. The listener registers itself on cmp here, and the caller adds it to the panel
		 * and the button.
		 */
		public SolListener(Container panel, Component cmp) {
			this.cmp = cmp;
			cmp.addMouseListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			swap();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Only the left button toggles the hint, so a right or middle click on a warning
			// leaves it unchanged.
			if (e.getButton() == MouseEvent.BUTTON1)
				swap();
		}

		private void swap() {
			// The container must be revalidated after a visibility change so GridBagLayout gives
			// the pane's rows space or takes it back. frame can be null when the hint is toggled
			// after hide.
			cmp.setVisible(!cmp.isVisible());
			panel.validate();
			if (frame != null)
				frame.validate();
		}
	}

	/**
	 * Konstruktor dialogu.
	 * 
	 * @param warnings
	 *            Lista ostrzeżeń.
	 */
	public WarningDialog(LinkedList<Log> warnings) {
		panel.setLayout(new GridBagLayout());
		warningsPanel = new Container();
		warningsPanel.setLayout(new GridBagLayout());
		this.warnings = warnings;

		// zmiana języka ukłądu
		lang = UAppConfig.getLang();
		// On a language change this listener rebuilds every row, so each Log's text is produced
		// again with the new Lang. The rebuild also reaches configUpdate(true).
		UAppConfig.addListener(new ConfigChangeListener() {
			@Override
			public void configUpdate(boolean langChange) {
				if (langChange)
					update();

			}
		});

		// createGUI must run after lang is read, because it takes the header and OK texts from
		// lang. It must also run before update, whose configUpdate call writes into lbl and btnOk.
		createGUI();
		update();
		UAppConfig.addListener(this);
	}

	/**
	 * Wyświetl okno (modalne).
	 * 
	 * @param window
	 *            Okno rodzica.
	 */
	public void show(JFrame window) {
		// A new JDialog is built on the first show, after hide has nulled it, or when the owner
		// changes. Otherwise the existing dialog is only made visible and raised.
		if (parent != window || frame == null) {
			if (frame != null) {
				hide();
			}
			// parent keeps the caller's argument even when it is null, while the dialog itself
			// gets a new JFrame as owner. Centering then receives null.
			parent = window;
			if (window == null)
				window = new JFrame();
			frame = new JDialog(window, UAppConfig
					.getLangKey("warning_title"),
					Dialog.ModalityType.APPLICATION_MODAL);
			// Adding panel to the new content pane takes it out of any earlier dialog, since a
			// Swing component has only one parent.
			frame.getContentPane().add(panel);
			frame.setIconImage(new ImageIcon(MecoImage.class
					.getResource("utility.png")).getImage());
			center(parent);
		}
		// With APPLICATION_MODAL, setVisible(true) blocks the calling thread until the dialog is
		// hidden, for example by OK.
		if (!frame.isVisible())
			frame.setVisible(true);
		frame.toFront();
	}

	/**
	 * Wyśrodkuj względem okna rodzica.
	 * 
	 * @param c
	 *            Okno rodzica
	 */
	private void center(Container c) {
		// Nothing is centred before the first show. update calls this after each rebuild.
		if (frame != null)
			GUIUtils.center(frame, c, 0, 500);
	}

	/**
	 * Stwórz GUI.
	 */
	private void createGUI() {
		GridBagConstraints gbc = GBC.gbc();

		// create components
		lbl = new JLabel(lang.get("warning_lbl"));
		btnOk = new JButton(lang.get("btn_ok"));
		btnOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// OK only hides the window and keeps the JDialog, so a later show with the same
				// owner reuses it without rebuilding.
				frame.setVisible(false);
			}
		});

		// odstępy boczne
		GBC.addHStrut(panel, 10, 0, 0, 1, 1);
		GBC.addHStrut(panel, 10, 2, 0, 1, 1);
		// Grid layout: columns 0 and 2 hold 10 px side struts and column 1 holds the content. Rows
		// are header 1, list 3 and OK 5, with 10 px struts in rows 0, 2, 4 and 6 and a 190 px
		// strut in row 3 that sets the list's minimum height.
		GBC.addVStrut(panel, 10, 1, 0, 1, 1);
		// nagłówek
		GBC.add(panel, lbl, gbc, 1, 1, 1, 1);
		GBC.addVStrut(panel, 10, 1, 2, 1, 1);
		// minimalna wysokość listy ostrzeżeń
		GBC.addVStrut(panel, 190, 0, 3, 1, 1);
		GBC.addVStrut(panel, 10, 1, 4, 1, 1);
		// przycisk OK
		GBC.add(panel, btnOk, gbc, 1, 5, 1, 1);
		GBC.addVStrut(panel, 10, 1, 6, 1, 1);

		// lista ostrzeżeń wypełnia resztę okna
		gbc.fill = GridBagConstraints.BOTH;
		// Only the scroll pane gets weight, so when the dialog is resized all extra space goes to
		// the warning list and the header and OK button keep their size.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		GBC.add(panel, new JScrollPane(warningsPanel), gbc, 1, 3, 1, 1);
	}

	/**
	 * Uakturalnij okno - wyświetl ostrzeżenia znajdujace się w liście
	 * {@link #warnings}.
	 */
	public void update() {
		// pokaż listę ostrzeżeń
		if (warnings.size() == 0) { // jeśli nie ma żadnych ostrzeżeń - ukryj
									// okno
			hide();
			// This check runs on the caller's thread and returns before the rebuild, so the old
			// rows stay in place until the next non-empty update.
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// removeAll drops the previous rows together with their listeners, so each call
				// builds every warning again. The work is done through invokeLater because it
				// changes live Swing components.
				warningsPanel.removeAll();
				warningsPanel.repaint();
				GridBagConstraints gbc = GBC.gbc();
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				// odstęp 8 px między ostrzeżeniami
				int y = 0;
				final int vSpace = 8;
				final int hSpace = 20;
				GBC.addHStrut(warningsPanel, hSpace, 0, y, 1, 1);
				GBC.addHStrut(warningsPanel, hSpace, 2, y, 1, 1);
				GBC.addVStrut(warningsPanel, vSpace, 1, y, 1, 1);
				y++;

				// najnowsze ostrzeżenia na górze
				gbc.fill = GridBagConstraints.BOTH;
				// After the top strut y is 1. With two warnings, the newest (index 1) goes to row
				// 2 with a strut in row 3, and index 0 goes to row 4 with a strut in row 5. The
				// glue then takes row 6 and pushes the rows to the top.
				for (int i = warnings.size() - 1; i >= 0; i--) {
					GBC.add(warningsPanel, createWarning(i), gbc, 1, 2 * y, 1,
							1);
					GBC.addVStrut(warningsPanel, vSpace, 1, 2 * y + 1, 1, 1);
					y++;
				}
				// dopychacz na końcu listy
				GBC.addVGlue(warningsPanel, 1, 2 * y, 1, 1);

				warningsPanel.validate();
				// This reapplies the current language to the title, header and buttons. It has no
				// effect while no dialog exists.
				configUpdate(true);

				center(parent);
			}
		});
	}

	/**
	 * Stwórz ostrzeżenie.
	 * 
	 * @param i
	 *            Indeks ostrzeżenia.
	 * 
	 * @return Obiekt {@link Component}
	 *         reprezentujący skonstruowane
	 *         ostrzeżenie.
	 */
	private Component createWarning(int i) {
		// Each call replaces the warning and btnCW fields with the newest row's panel and button.
		warning = new JPanel(new GridBagLayout());
		Border etched = BorderFactory.createEtchedBorder();
		warning.setBorder(etched);
		final Log log = warnings.get(i);
		// The language is set before toString so that the label text comes out in the current
		// language.
		log.setLang(lang);
		JLabel lbl = new JLabel(log.toString());
		lbl.setForeground(Color.red.darker());
		final JTextArea ta_sol = new JTextArea(4, 5);
		ta_sol.setEditable(false);
		ta_sol.setLineWrap(true);
		ta_sol.setWrapStyleWord(true);
		// A null background makes the text area take its parent's colour, so the hint looks like
		// plain text rather than an input field.
		ta_sol.setBackground(null);
		JScrollPane lbl_sol = new JScrollPane(ta_sol);
		// The same listener goes on the panel, the hint pane and the button, so a click on any of
		// the three toggles the hint.
		SolListener lst = new SolListener(warningsPanel, lbl_sol);
		warning.addMouseListener(lst);

		btnCW = new JButton(lang.get("warning_sol_btn"));
		btnCW.addActionListener(lst);

		lbl_sol.setVisible(false);
		String sol = "";
		// Any id without its own case, including a new log id, gets the generic no-help text.
		if (log.getId() == 3) // nieprawidłowa konfiguracja
			sol += lang.get("warning_sol_badconf");
		else if (log.getId() == 10) // brak polaczenia magistralowego
			sol += lang.get("warning_sol_busnocomm");
		else if (log.getId() == 9) // brak polaczenia urzadzeniowego
			sol += lang.get("warning_sol_devnocomm");
		else if (log.getId() == 21) // nie skonfigurowano żadnej magistrali
			sol += lang.get("warning_sol_nobus");
		else if (log.getId() == 2) // nie skonfigurowano żadnych urządzeń
			sol += lang.get("warning_sol_noconf");
		else if (log.getId() == 36) // nie wykryto sterownika PC10
			sol += lang.get("warning_sol_pc10");
		else if (log.getId() == 39) // problem z TX8210
			sol += lang.get("warning_sol_tx8210");
		else if (log.getId() == 38) // błąd wysyłki maila
			sol += lang.get("warning_sol_mailerr");
		else if (log.getId() == 25) // błąd serwera FTP
			sol += lang.get("warning_sol_ftp_err");
		else
			// brak komunikatu pomocy
			sol += lang.get("warning_sol_no_help");

		ta_sol.setText(sol);

		GridBagConstraints gbc = GBC.gbc();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;

		// add struts
		GBC.addVStrut(warning, 10, 0, 0, 1, 1);
		// Row 1 holds a 10 px strut, the label in column 1, a strut, the button in column 3 and a
		// strut in column 4.
		GBC.addHStrut(warning, 10, 0, 1, 1, 1);
		GBC.add(warning, lbl, gbc, 1, 1, 1, 1);
		GBC.addHStrut(warning, 10, 2, 1, 1, 1);

		gbc.fill = GridBagConstraints.NONE;
		// Fill and weight are reset before the button is added, so only the label stretches and
		// the button keeps its preferred size.
		gbc.weightx = 0.0;

		GBC.add(warning, btnCW, gbc, 3, 1, 1, 1);
		GBC.addHStrut(warning, 10, 4, 1, 1, 1);

		GBC.addVStrut(warning, 7, 0, 2, 1, 1);
		// The hint pane spans columns 1 to 3 of row 3, under the label and button, and with BOTH
		// fill it matches their combined width.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		// pole rozwiązania (domyślnie ukryte)
		GBC.add(warning, lbl_sol, gbc, 1, 3, 3, 1);
		GBC.addVStrut(warning, 5, 0, 4, 1, 1);

		return warning;
	}

	/**
	 * Ukryj okno.
	 */
	public void hide() {
		// Nothing happens when the dialog was never shown or is already hidden, for example after
		// OK. In that case the JDialog is kept.
		if (frame != null && frame.isVisible()) {
			frame.setVisible(false);
			frame.dispose();
			// With frame nulled, the next show builds a new JDialog. panel and its rows survive
			// and are added to that new dialog.
			frame = null;
			System.gc();
		}
	}

	/**
	 * Gdy zaktualizowano konfigurację.
	 * 
	 */
	public void configUpdate(boolean langChange) {
		// Texts are reapplied only while a dialog exists. lang is read again, so later rows also
		// use the new language.
		if (frame != null && langChange) {
			lang = UAppConfig.getLang();
			// ustaw zasoby językowe
			frame.setTitle(lang.get("warning_title"));
			lbl.setText(lang.get("warning_lbl"));
			btnOk.setText(lang.get("btn_ok"));
			btnCW.setText(lang.get("warning_sol_btn"));
		}
	}
}
