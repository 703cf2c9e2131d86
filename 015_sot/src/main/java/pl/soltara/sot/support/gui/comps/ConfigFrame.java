/*
 * Shows a modal settings dialog with three tabs (Application, MeConfig, Network) and writes the
 * edited values back to the shared configuration. Controls are built once in the constructor; each
 * call to show refills them from ServiceConfig and MeconfigSettings and opens a fresh JDialog over
 * the same panel. Any edit sets isModified and enables Apply. Apply and OK then run updateConfig,
 * which stores every value, saves, and fires a config event. The object is registered as a
 * ConfigChangeListener, so a language change re-texts its labels and buttons through configUpdate.
 */
package pl.soltara.sot.support.gui.comps;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.soltara.meconfig.config.MeconfigSettings;
import pl.soltara.serial.SerialNbrDialog;
import pl.soltara.sot.support.config.ServiceConfig;
import pl.soltara.sot.support.images.MecoImage;
import pl.soltara.utils.GBC;
import pl.soltara.utils.GUIUtils;
import pl.soltara.utils.config.AbstractConfig;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.debug.Debugger;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;

/** Okno konfiguracji programu. Umożliwia zmianę takich opcji, jak: zapisywanie ustawień podczas wychodzenia z programu itd.
 */
public class ConfigFrame implements ConfigChangeListener {
	/** Ramka */
	private JDialog frame;

	/** Listener wykrywający zmianę wartości parametru konfiguracyjnego. */
	class ValueChangeListener implements ActionListener {
		/**
		 * Shared by the language combo, the application-ID button and every check box. Any action
		 * on them marks the form dirty so that updateConfig will actually write. It also enables
		 * Apply, which loadConf and updateConfig disable again.
		 */
		public void actionPerformed(ActionEvent e) {
			isModified = true;
			btnApply.setEnabled(true);
		}
	}

	/** Przycisk Ok */
	private JButton btnOk = new JButton();
	/** Przycisk Zastosuj */
	private JButton btnApply = new JButton();
	/** Przycisk Anuluj */
	private JButton btnCancel = new JButton();

	/**
	 * Caption labels sit next to their control in a row. Their texts are set only in configUpdate,
	 * with a ": " suffix.
	 */
	private JLabel lblLang = new JLabel();
	private JLabel lblAppID = new JLabel();
	private JLabel lblStartPort = new JLabel();
	private JLabel lblEndPort = new JLabel();
	private JLabel lblShowStat = new JLabel();
	private JLabel lblChatFrame = new JLabel();

	/**
	 * Each item is a language description whose code sits between the last "<" and the last ">".
	 * For example, "English <en>" yields "en". Both initComps and updateConfig parse items this
	 * way.
	 */
	private JComboBox cmbLang = new JComboBox();

	/**
	 * The button's text holds the application ID itself. updateConfig stores this text as the ID.
	 */
	private JButton btnAppID = new JButton();

	/**
	 * Both spinner ranges keep a gap of at least 3 between the ports. Start is capped at 65532 and
	 * end starts at 1027, which matches the clamping in the change listeners.
	 */
	private JSpinner spinStartPort = new JSpinner(new SpinnerNumberModel(ServiceConfig.getStartPort(), 1024, 65532, 1));
	private JSpinner spinEndPort = new JSpinner(new SpinnerNumberModel(ServiceConfig.getEndPort(), 1027, 65535, 1));

	private JCheckBox chkShowStat = new JCheckBox();
	private JCheckBox chkChatFrame = new JCheckBox();
	private JCheckBox chkMenuChange = new JCheckBox();
	private JCheckBox chkAutoSave = new JCheckBox();
	private JCheckBox chkToolbar = new JCheckBox();
	private JCheckBox chkConfTemp = new JCheckBox();
	private JCheckBox chkExpandedOnStart = new JCheckBox();

	private JTabbedPane tabbedPane = new JTabbedPane();

	/** Panel z głównymi komponentami. */
	private JPanel panel = new JPanel(new BorderLayout());

	/** Czy opcje się zmieniły? */
	private boolean isModified;


	/** Obrazek ramki */
	private Image icon;

	/**
	 * Language code most recently read from the configuration or parsed from the combo selection.
	 */
	private String lng;

	/** Konstruktor klasy. Tworzy kontrolki. */
	public ConfigFrame(Image icon) {
		// Order matters here. configUpdate(true) runs while frame is still null, so it only sets
		// texts and skips pack. The icon is only needed later, in show.
		initComps();
		createGUI();
		configUpdate(true);
		this.icon = icon;
		AbstractConfig.addListener(this);
	}

	/** Inicjuje komponenty GUI */
	private void initComps() {
		lng = AbstractConfig.getLanguage();

		ValueChangeListener lst = new ValueChangeListener();

		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateConfig();
				frame.setVisible(false);
			}
		});

		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateConfig();
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.setVisible(false);
			}
		});

		// The result may be null. The combo then stays empty and the selection loop below does
		// nothing.
		String[] langs = Lang.getAllLangs("sot_as");
		if (langs != null)
			for (int i=0; i<langs.length; i++)
				cmbLang.addItem(langs[i]);


		for (int i=0; i<cmbLang.getItemCount(); i++) {
			String tmp = cmbLang.getItemAt(i).toString();
			// The code between the last angle brackets is compared with the configured language to
			// preselect the matching item.
			tmp = tmp.substring(tmp.lastIndexOf("<")+1, tmp.lastIndexOf(">"));
			if (tmp.equals(AbstractConfig.getLanguage())) {
				cmbLang.setSelectedIndex(i);
				break;
			}
		}
		// The listener is attached after the initial selection, so preselecting an item does not
		// mark the form as modified.
		cmbLang.addActionListener(lst);


		spinStartPort.setValue(ServiceConfig.getStartPort());
		// The listener is attached after the initial setValue, so filling the spinner does not
		// count as an edit.
		spinStartPort.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int endPort = (Integer) spinEndPort.getValue();
				int startPort = (Integer) spinStartPort.getValue();
				// This keeps the start port at least 3 below the end port. For example, with end
				// 2000, typing 1999 is reset to 1997. That setValue fires this listener again, and
				// the second pass then passes the check.
				if (startPort > endPort - 3)
					spinStartPort.setValue(endPort - 3);
				isModified = true;
				btnApply.setEnabled(true);
			}
		});

		spinEndPort.setValue(ServiceConfig.getEndPort());
		spinEndPort.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int endPort = (Integer) spinEndPort.getValue();
				int startPort = (Integer) spinStartPort.getValue();
				// This is the mirror of the start-port rule. With start 1500, an end of 1501 is
				// pushed up to 1503.
				if (endPort < startPort+3)
					spinEndPort.setValue(startPort+3);
				isModified = true;
				btnApply.setEnabled(true);
			}
		});


		// The shared listener marks the form modified on every click, whether or not the dialog
		// below accepts a key.
		btnAppID.addActionListener(lst);
		btnAppID.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SerialNbrDialog serialDlg = new SerialNbrDialog(MeconfigSettings.getAppID(), AbstractConfig.getLang());
				// The button text changes only when the serial dialog validates a key. It opens
				// over the current frame with the configure icon.
				if (serialDlg.validateKeyDialog(frame, MecoImage.I_CONFIGURE.getImage()))
					btnAppID.setText(serialDlg.getKey());
			}
		});

		chkShowStat.addActionListener(lst);
		chkChatFrame.addActionListener(lst);
		chkMenuChange.addActionListener(lst);
		chkAutoSave.addActionListener(lst);
		chkToolbar.addActionListener(lst);
		chkConfTemp.addActionListener(lst);
		chkExpandedOnStart.addActionListener(lst);
	}

	/** Ustawia komponenty GUI. */
	private void createGUI() {
		// Tab titles are fixed strings, and configUpdate does not retranslate them.
		tabbedPane.add("Application", createAppPanel());
		tabbedPane.add("MeConfig", createMeConfigPanel());
		tabbedPane.add("Network", createNetworkPanel());

		panel.add(tabbedPane, BorderLayout.CENTER);
		panel.add(createBtnPanel(), BorderLayout.SOUTH);
	}

	/** Tworzy panel z przyciskami.
	 * @return Zwraca obiekt zawierający komponenty panelu przycisków. */
	private Component createBtnPanel() {
		GBC gbc = new GBC();
		JPanel panel = GBC.panel();
		gbc.setContainer(panel);
		// The top vertical strut gives the button row an 8-pixel margin. The horizontal glue added
		// next pushes the three buttons to the right edge.
		gbc.addVStrut(8, 0,0,1,1);

		gbc.gridy++;
		gbc.addHGlueRight();
		gbc.addRight(btnOk);
		gbc.addHStrutRight(5);
		gbc.addRight(btnApply);
		gbc.addHStrutRight(5);
		gbc.addRight(btnCancel);
		gbc.addHStrutRight(5);

		gbc.addVStrutUnder(8);

		return panel;
	}

	/** Tworzy panel Aplikacja.
	 * @return Zwraca obiekt zawierający komponenty panelu Aplikacja. */
	private Component createAppPanel() {
		GBC gbc = new GBC();
		JPanel panel = GBC.panel();
		gbc.setContainer(panel);
		gbc.addVStrut(20, 0,0,1,1);

		gbc.gridy++;
		// Each addRow call fills one grid row and then advances gbc.gridy. Successive calls
		// therefore stack rows downward.
		addRow(lblAppID, btnAppID, gbc);
		addRow(lblLang, cmbLang, gbc);

		gbc.addVStrutUnder(30);
		gbc.addVGlueUnder();

		return panel;
	}

	/** Tworzy panel MeConfig.
	 * @return Zwraca obiekt zawierający komponenty panelu MeConfig. */
	private Component createMeConfigPanel() {
		GBC gbc = new GBC();
		JPanel panel = GBC.panel();
		gbc.setContainer(panel);
		gbc.addVStrut(20, 0,0,1,1);

		gbc.gridy++;
		addRow(chkMenuChange, gbc);
		addRow(chkAutoSave, gbc);
		addRow(chkConfTemp, gbc);
		addRow(chkExpandedOnStart, gbc);
		addRow(chkToolbar, gbc);

		// The trailing strut and vertical glue keep the rows packed at the top of the tab.
		gbc.addVStrutUnder(30);
		gbc.addVGlueUnder();

		return panel;
	}

	/** Tworzy panel Network.
	 * @return Zwraca obiekt zawierający komponenty panelu Network. */
	private Component createNetworkPanel() {
		GBC gbc = new GBC();
		JPanel panel = GBC.panel();
		gbc.setContainer(panel);
		gbc.addVStrut(20, 0,0,1,1);

		gbc.gridy++;
		addRow(lblStartPort, spinStartPort, gbc);
		addRow(lblEndPort, spinEndPort, gbc);
		addRow(lblShowStat, chkShowStat, gbc);
		addRow(lblChatFrame, chkChatFrame, gbc);

		gbc.addVStrutUnder(30);
		gbc.addVGlueUnder();

		return panel;
	}

	/** Dodaje dwa komponenty i ew. przesunięcia między tymi komponentami po lewej i prawej stronie.
	 * @param cmp1 Lewa opcja.
	 * @param cmp2 Prawa opcja.
	 * @param gbc Obiekt GBC, który będzie dodawał komponenty. */
	private void addRow(Component cmp1, Component cmp2, GBC gbc) {
		// Resetting gridx starts a new row at column 0. The 10, 7 and 40 pixel struts frame the
		// right-anchored label and the left-anchored control.
		gbc.gridx = 0;
		gbc.addHStrutRight(10);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.addRight(cmp1);
		gbc.addHStrutRight(7);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.addRight(cmp2);
		gbc.addHStrutRight(40);

		gbc.addVStrutUnder(5);
		// Advancing gridy here is what lets the next row start on a fresh line.
		gbc.gridy++;
	}

	/** Dodaje tylko check box. Tekst check boxa umieszczony jest przed polem wyboru.
	 * @param cmp Check box.
	 * @param gbc Obiekt GBC, który będzie dodawał komponent. */
	private void addRow(JCheckBox cmp, GBC gbc) {
		// Text is placed before the box so that the check box lines up like a label-plus-control
		// row.
		cmp.setHorizontalTextPosition(JCheckBox.LEADING);
		gbc.gridx = 0;
		gbc.addHStrutRight(10);
		gbc.anchor = GridBagConstraints.EAST;
		// A width of 3 spans the label, gap and control columns of the two-component rows. It is
		// reset to 1 afterward so later additions are not widened.
		gbc.gridwidth = 3;
		gbc.addRight(cmp);
		gbc.gridwidth = 1;
		gbc.addHStrutRight(40);

		gbc.addVStrutUnder(5);
		gbc.gridy++;
	}

	/** Wyświetla ramkę konfiguracji.
	 * @param parent Okno rodzica konfiguracji. */
	public void show(Window parent) {
		// loadConf runs before the dialog opens, so edits discarded with Cancel are replaced by
		// the stored values. Because the dialog is application-modal, setVisible blocks until OK
		// or Cancel hides it. Every call creates a new JDialog around the same panel.
		loadConf();
		frame = new JDialog(parent, Dialog.ModalityType.APPLICATION_MODAL);
		frame.setIconImage(icon);
		frame.setContentPane(panel);
		GUIUtils.center(frame);
		frame.setVisible(true);
	}

	/** Wczytuje dane konfiguracji z pliku properties. */
	private void loadConf() {
		// Check boxes set with setSelected fire no action event. The spinners' setValue does fire
		// their change listeners, though, and those mark the form modified.
		btnAppID.setText(MeconfigSettings.getAppID());

		spinStartPort.setValue(ServiceConfig.getStartPort());
		spinEndPort.setValue(ServiceConfig.getEndPort());
		chkShowStat.setSelected(ServiceConfig.isShowStat());
		chkChatFrame.setSelected(ServiceConfig.isChat());
		chkMenuChange.setSelected(ServiceConfig.isAutoMenuChange());
		chkAutoSave.setSelected(ServiceConfig.isAutoSave());
		chkToolbar.setSelected(ServiceConfig.isToolBar());
		chkConfTemp.setSelected(ServiceConfig.isConfTemp());
		chkExpandedOnStart.setSelected(ServiceConfig.isExpandedOnStart());

		// This reset must come after the spinner updates. Otherwise their change listeners would
		// leave the freshly loaded form flagged as modified with Apply enabled.
		isModified = false;
		btnApply.setEnabled(false);
	}

	/** Aktualizuje dane konfiguracji. Zapisuje dane do pliku properties. */
	private void updateConfig() {
		// Without an edit nothing is written, saved or fired. OK then just hides the dialog.
		if (isModified) {
			boolean isLangChange = false;

			// Booleans are stored as the strings "true" or "false", and ports as their decimal
			// text.
			AbstractConfig.setProperty("menuchange", chkMenuChange.isSelected()+"");
			AbstractConfig.setProperty("autosave", chkAutoSave.isSelected()+"");
			AbstractConfig.setProperty("toolbar", chkToolbar.isSelected()+"");
			AbstractConfig.setProperty("conftemp", chkConfTemp.isSelected()+"");
			AbstractConfig.setProperty("expandedonstart", chkExpandedOnStart.isSelected()+"");
			AbstractConfig.setProperty("startport", spinStartPort.getValue().toString());
			AbstractConfig.setProperty("endport", spinEndPort.getValue().toString());
			AbstractConfig.setProperty("showstat", chkShowStat.isSelected()+"");
			AbstractConfig.setProperty("chat", chkChatFrame.isSelected()+"");
			MeconfigSettings.setAppID(btnAppID.getText());

			try {
				// isLangChange is computed before setLanguage, against the previous language. If
				// setLanguage throws LangException, the error is logged and the remaining settings
				// are still saved.
				String tmp = cmbLang.getSelectedItem().toString();
				lng = tmp.substring(tmp.lastIndexOf("<")+1, tmp.lastIndexOf(">"));
				isLangChange = !lng.equals(AbstractConfig.getLanguage());
				AbstractConfig.setLanguage(lng);
			} catch (LangException e) {
				Debugger.error(e);
			}

			ServiceConfig.save();
			// Listeners registered through AbstractConfig.addListener are notified, this frame
			// included. If the language changed, they reload their texts.
			AbstractConfig.fireUpdateConfigEvent(isLangChange);
			isModified = false;
			btnApply.setEnabled(false);
		}
	}

	/** Aktualizuje dane każdego komponentu i szerokość kontrolki - zgodnie z danymi w aktualnym obiekcie języka.
	 * {@inheritDoc} */
	public void configUpdate(boolean langChange) {
		// Texts are refreshed only when the language changes. Otherwise the call does nothing.
		if (langChange) {
			Lang lang = AbstractConfig.getLang();
			btnOk.setText(lang.get("btn_ok"));
			btnCancel.setText(lang.get("btn_cancel"));
			btnApply.setText(lang.get("btn_apply"));
			lblLang.setText(lang.get("conf_lang")+": ");
			lblAppID.setText(lang.get("conf_appid")+": ");
			lblStartPort.setText(lang.get("conf_startport")+": ");
			lblEndPort.setText(lang.get("conf_endport")+": ");
			lblShowStat.setText(lang.get("conf_showstat")+": ");
			lblChatFrame.setText(lang.get("conf_chatframe")+": ");
			chkMenuChange.setText(lang.get("conf_menuchange")+": ");
			chkAutoSave.setText(lang.get("conf_autosave")+": ");
			chkToolbar.setText(lang.get("conf_toolbar")+": ");
			chkConfTemp.setText(lang.get("conf_conftemp")+": ");
			chkExpandedOnStart.setText(lang.get("conf_expandedonstart")+": ");

			// Packing applies only when show has already created a dialog, so the window resizes
			// to fit the new texts.
			if (frame != null)
				frame.pack();
		}
	}
}
