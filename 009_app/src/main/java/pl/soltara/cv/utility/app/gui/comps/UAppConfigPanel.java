/*
 * Builds a two-tab settings panel: one tab edits counter options (CPU usage level, start with the
 * system, tray animation, language, reserved serial ports), the other shows the global and local
 * contact data of the loaded card file and lets the user pick another card. The widgets are filled
 * from the static UAppConfig store by readUAppConfig and readCard. Any user edit enables the Apply
 * button through the shared modified flag. applyConf writes the pending values back, saves and
 * fires a config event, and on Windows also adds or deletes a registry Run entry. As a registered
 * ConfigChangeListener, the panel reloads its texts and card data in configUpdate.
 */
package pl.soltara.cv.utility.app.gui.comps;

import com.jgoodies.forms.factories.DefaultComponentFactory;

import gnu.io.CommPortIdentifier;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.mlc.swing.layout.LayoutConstraintsManager;

import pl.soltara.cv.card.Card;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.gui.UtilityFrame;
import pl.soltara.cv.utility.app.images.MecoImage;
import pl.soltara.sot.domain.beans.ContactInfo;
import pl.soltara.utils.config.ConfigChangeListener;
import pl.soltara.utils.lang.Lang;
import pl.soltara.utils.lang.LangException;

public class UAppConfigPanel extends JPanel implements ButtonAdder, ConfigChangeListener {

	private static final long serialVersionUID = 1L;

	private UtilityFrame parent;

	/**
	 * Language code chosen in the combo box, kept pending here until applyConf passes it to
	 * UAppConfig.setLanguage.
	 */
	private String language;

	private JButton btnApply, btnDefaults;

	/**
	 * True once any widget has changed since the last apply or reset; modification() sets it and
	 * enables Apply only on the first change.
	 */
	boolean modified;

	/**
	 * One shared listener instance per event kind, so every checkbox, the slider and the language
	 * combo all route into modification().
	 */
	private Modified modlistener;
	private Changed chnglistener;
	private ListChanged langmodlistener;

	private JTabbedPane tabs;

	private JLabel counter_title, mcountp_label1, mcountp_label2,
			mcountp_label3, mcountp_label4;
	private JLabel mcountp_label5;
	private JSlider cpuUsage;
	private JCheckBox isOnStartup;
	private JButton updates;
	private JComboBox langChooser;
	/**
	 * Card file shown on the info tab; null until the first readCard, then changed only by open().
	 */
	private File cardName;

	private JLabel infop_label1, infop_label2, infop_label3, infop_label4;
	private JLabel local_label, main_label, localCountry, localCity, localNIP;

	private JLabel mcountp_label6;

	private JTextArea mainAdr, mainInfo, localAdr, localInfo;

	private JButton langManager, changeCard;
	private JButton bttAddPort, bttRemPort; 
	private JCheckBox isAnimTray;


	private JList portList;
	/**
	 * Backing model of the reserved-port list; it is created inside initMeCounterConfPanel and
	 * filled by readUAppConfig.
	 */
	private DefaultListModel listModel;

	private JComboBox portCombo;
	/**
	 * Serial port names found by scanPorts, offered in portCombo for adding to the reserved list.
	 */
	private DefaultComboBoxModel comms;

	public UAppConfigPanel(UtilityFrame parent) {
		this.parent = parent;
		this.language = new String("");
		Lang lang = UAppConfig.getLang();

		modlistener = new Modified();
		chnglistener = new Changed();
		langmodlistener = new ListChanged();

		btnApply = new JButton(lang.get("btn_apply"));
		btnApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					applyConf();
				} catch (LangException e) {
					e.printStackTrace();
				}
			}
		});

		btnDefaults = new JButton(lang.get("btn_default"));
		btnDefaults.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					defaultConf();
				} catch (LangException e1) {
					e1.printStackTrace();
				}

			}
		});

		// Tabs carry an icon and an empty title, so the localized tooltip is their only text;
		// configUpdate relies on tab indexes 0 and 1 matching this add order.
		tabs = new JTabbedPane(JTabbedPane.LEFT);
		tabs.addTab("", MecoImage.MECOUNTER,
				new JScrollPane(initMeCounterConfPanel()),
				lang.get("tab_mecounter"));
		tabs.addTab("", MecoImage.INFO_IMG,
				new JScrollPane(initPostInfoPanel()), lang.get("tab_info"));

		// Must run after both init methods, because it writes into listModel, the slider, the
		// checkboxes, the combo and the info labels they create.
		readUAppConfig();
		UAppConfig.addListener(this);

		add(tabs);

		// Filling the widgets fires the slider and combo listeners, which mark the panel modified;
		// this resets that state so Apply starts disabled.
		btnApply.setEnabled(false);
		modified = false;
	}

	/**
	 * Resets only the CPU level (to 2, the middle of the 0 to 4 slider) and the startup flag,
	 * saves, then reloads every widget from config; tray animation, language and ports keep their
	 * stored values.
	 */
	protected void defaultConf() throws LangException {
		UAppConfig.setCpuUsage(2);
		UAppConfig.setStartOnStartup(false);
		UAppConfig.saveConfig();
		// Reloading the widgets fires their listeners again, so the modified flag and Apply are
		// cleared only after this call.
		readUAppConfig();
		modified = false;
		btnApply.setEnabled(false);
	}

	protected void applyConf() throws LangException {

		UAppConfig.setCpuUsage(cpuUsage.getValue());
		UAppConfig.setAnim(isAnimTray.isSelected());
		UAppConfig.setStartOnStartup(isOnStartup.isSelected());
		UAppConfig.setCardName(cardName.getAbsolutePath());
		
		// setLanguage reports whether the code differs from the stored one; that flag goes to the
		// config event so listeners know to reload texts.
		boolean langChange = UAppConfig.setLanguage(language);
		UAppConfig.saveConfig();
		UAppConfig.fireUpdateConfigEvent(langChange);
		parent.configUpdate(false);
		modified = false;
		btnApply.setEnabled(false);

		// The registry step runs only after the settings are already saved, so a failure here
		// leaves the config changes in place.
		if (System.getProperty("os.name") != null) {

			if (System.getProperty("os.name").toLowerCase()
					.startsWith("windows")) { // process on windows

				try {
					Runtime rt = Runtime.getRuntime();
					String command = "reg ";

					String app = "CounterView - Utility";
					// The working directory is used as the install folder, both for the executable
					// path and as its argument.
					String path = new File("").getAbsolutePath().trim();

					if (isOnStartup.isSelected()) {

						command += "add HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\\/v \""
								+ app
								+ "\" /t REG_SZ /d \""
								+ path
								+ File.separator
								+ "Utility.exe "
								+ path;
						// Example: with path C:\App, the value ends as "C:\App\Utility.exe C:\App"
						// plus two backslashes, then the closing quote and /f; a path already
						// ending in a backslash gets nothing appended.
						if (!command.endsWith("\\"))
							command += "\\\\";
						command += "\" /f";
					} else {
						command += "delete HKLM\\Software\\Microsoft\\Windows\\CurrentVersion\\Run\\/v \""
								+ app + "\" /f";
					}

					// The process output is read to the end before waitFor, so the child is not
					// blocked on a full output pipe.
					Process proc = rt.exec(command);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(proc.getInputStream()));
					String line;
					while ((line = br.readLine()) != null)
						System.out.println(line);
					int res = proc.waitFor();
					// A non-zero exit code becomes an exception that the catch below only prints,
					// so applyConf never reports a registry failure to its caller.
					if (res != 0)
						throw new Exception("Process result: " + res);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies every stored setting into the widgets and the language field, then refreshes the card
	 * tab through readCard.
	 */
	private void readUAppConfig() {

		listModel.removeAllElements();
		for (String port : UAppConfig.getRestrictedComms()) {
			listModel.addElement(port);
		}
		cpuUsage.setValue(UAppConfig.getCpuUsage());
		isOnStartup.setSelected(UAppConfig.isStartOnStartup());
		isAnimTray.setSelected(UAppConfig.isAnim());
		language = UAppConfig.getLanguage();
		readCard();

		for (int i = 0; i < langChooser.getItemCount(); i++) {
			String tmp = langChooser.getItemAt(i).toString();
			// Combo items carry the language code between the last pair of angle brackets, for
			// example "English <en>" gives "en"; the first item whose code equals the stored
			// language is selected.
			tmp = tmp.substring(tmp.lastIndexOf("<") + 1, tmp.lastIndexOf(">"));
			if (tmp.equals(language)) {
				langChooser.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Builds the read-only card tab; its texts are placeholders until readCard fills them.
	 */
	private Component initPostInfoPanel() {

		JPanel panel = new JPanel();
		infop_label1 = new JLabel(UAppConfig.getLang().get("info_adres"));
		infop_label2 = new JLabel(UAppConfig.getLang().get("info_dane"));

		infop_label3 = new JLabel(UAppConfig.getLang().get("info_adres"));
		infop_label4 = new JLabel(UAppConfig.getLang().get("info_dane"));

		Component separator4 = DefaultComponentFactory.getInstance()
				.createSeparator("");

		main_label = new JLabel(UAppConfig.getLang().get("info_mainname"));
		Component separator = DefaultComponentFactory.getInstance()
				.createSeparator("");

		mainAdr = new JTextArea();
		mainInfo = new JTextArea();

		Component separator2 = DefaultComponentFactory.getInstance()
				.createSeparator("");

		// local data
		local_label = new JLabel(UAppConfig.getLang().get("info_localname"));
		Component separator3 = DefaultComponentFactory.getInstance()
				.createSeparator("");

		// " --- " marks a field with no value; readCard swaps it for two spaces and the real value
		// when the card has one.
		localCountry = new JLabel(UAppConfig.getLang().get("info_localcountry")
				+ " --- ");
		localCity = new JLabel(UAppConfig.getLang().get("info_localcity")
				+ " --- ");
		localNIP = new JLabel(UAppConfig.getLang().get("info_localnip")
				+ " --- ");

		localAdr = new JTextArea();
		localInfo = new JTextArea();

		changeCard = new JButton(UAppConfig.getLang().get("info_chcard"));
		changeCard.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				open();
			}
		});

		// The layout is read from an XML resource beside this class; each string passed to
		// panel.add below names a constraint in that file.
		LayoutConstraintsManager layoutConstraintsManager = LayoutConstraintsManager
				.getLayoutConstraintsManager(getClass().getResourceAsStream(
						"infoPanelLayout.xml"));
		LayoutManager panelLayout = layoutConstraintsManager.createLayout(
				"panel", panel);
		panel.setLayout(panelLayout);

		mainAdr.setEditable(false);
		localAdr.setEditable(false);
		mainInfo.setEditable(false);
		localInfo.setEditable(false);
		
		mainAdr.setLineWrap(true);
		localAdr.setLineWrap(true);
		mainInfo.setLineWrap(true);
		localInfo.setLineWrap(true);


		panel.add(localCountry,
				         "localCountry");
		panel.add(localCity,     "localCity");
		panel.add(localNIP,         "localNIP");
		panel.add(infop_label3, "label3");
		panel.add(separator3, "localName");
		panel.add(new JScrollPane(localAdr),
				         "localAdr");
		panel.add(new JScrollPane(mainAdr),
				        "mainAdr");
		panel.add(infop_label2, "label2");
		panel.add(infop_label4, "label4");
		panel.add(infop_label1, "label1");
		panel.add(new JScrollPane(mainInfo),
				         "mainInfo");
		panel.add(new JScrollPane(localInfo),
				         "localInfo");
		panel.add(separator, "mainName");
		
		panel.add(changeCard,        "changeCard");
		panel.add(local_label,    "local_label");
		panel.add(main_label,      "main_label");
		panel.add(separator2, "separator3");
		panel.add(separator4, "separator4");

		return panel;
	}

	/**
	 * Fills the card tab from UAppConfig.getCard() when cardName points to an existing file, and
	 * otherwise resets every field to its placeholder.
	 */
	private void readCard() {

		// Only the first call takes the name from config; later calls keep the file that open()
		// chose.
		if (cardName == null)
			cardName = new File(UAppConfig.getCardName());

		if (cardName.isFile()){
			
			String info = null;
			
			Card card = UAppConfig.getCard();
			ContactInfo contact = card.getGlobal().getContact();
			
			info = card.getGlobal().getName();
			if(info != null && !info.isEmpty()){
				// Card names are shown bold through HTML label text; an empty or null name falls
				// back to the localized default heading.
				main_label.setText("<html><b>" + info + "</b></html>");
			} else {
				main_label.setText(UAppConfig.getLang().get("info_mainname"));
			}
			
			// Address block has four lines: street, zip and city, province, country.
			info = contact.getAddress() + "\n" + contact.getZip() + " " + contact.getCity()
			+ "\n" + contact.getProvince() + "\n" + contact.getCountry();
			
			mainAdr.setText(info  != null && !info.isEmpty() ? info : "" );
			
			info = contact.getComments();
			
			mainInfo.setText(info  != null && !info.isEmpty() ? info : "" );
			
			
			// From here the contact object is the local section of the card, so the following
			// fields describe the local branch.
			contact = card.getLocal().getContact();
					
					
			info = contact.getCountry();
			if(info != null && !info.isEmpty()){
				localCountry.setText(UAppConfig.getLang()
						.get("info_localcountry") + "  " + info);
			} else {
				localCountry.setText(UAppConfig.getLang()
						.get("info_localcountry") + " --- ");
			}
			
			info = contact.getCity();
			if(info != null && !info.isEmpty()){
				localCity.setText(UAppConfig.getLang().get("info_localcity")
						+ "  " + info);
			} else {
				localCity.setText(UAppConfig.getLang().get("info_localcity")
						+ " --- ");
			}
			
			info = contact.getAddress() + "\n" + contact.getZip() + " "
					+ contact.getCity() + "\n" + contact.getProvince()
					+ "\n" + contact.getCountry();
			
			localAdr.setText(info  != null && !info.isEmpty() ? info : "" );
			
			info = contact.getComments();
			
			localInfo.setText(info  != null && !info.isEmpty() ? info : "" );
			
			
			
			// NIP is read from the global section of the card, though it is shown among the local
			// labels.
			info = card.getGlobal().getNip();
			if(info != null && !info.isEmpty()){
			localNIP.setText(UAppConfig.getLang().get("info_localnip") + "  " + info);
			} else {
			localNIP.setText(UAppConfig.getLang().get("info_localnip") + " --- ");
			}
			
			
			info = card.getLocal().getName();
			
			if(info != null && !info.isEmpty()){
				local_label.setText("<html><b>" + info + "</b></html>");
			} else {
				local_label.setText(UAppConfig.getLang().get("info_localname"));
			}
			
		} else {

			
			// No card file: all labels and text areas return to the state initPostInfoPanel
			// created.
			main_label.setText(UAppConfig.getLang().get("info_mainname"));
			
			mainAdr.setText("");
			mainInfo.setText("");

			local_label.setText(UAppConfig.getLang().get("info_localname"));
			
			localCountry.setText(UAppConfig.getLang().get("info_localcountry")
					+ " --- ");
			localCity.setText(UAppConfig.getLang().get("info_localcity")
					+ " --- ");
			localNIP.setText(UAppConfig.getLang().get("info_localnip")
					+ " --- ");
			localAdr.setText("");
			localInfo.setText("");
		}

	}

	/**
	 * Builds the counter tab and wires its widgets to the shared listeners; it also creates
	 * listModel, which readUAppConfig needs.
	 */
	private Component initMeCounterConfPanel() {

		JPanel panel = new JPanel();
		this.counter_title = new JLabel(UAppConfig.getLang().get(
				"mecount_title"));
		Component separator = DefaultComponentFactory.getInstance()
				.createSeparator("");
		Component separator2 = DefaultComponentFactory.getInstance()
				.createSeparator("");

		mcountp_label1 = new JLabel(UAppConfig.getLang().get("mecount_cpu"));
		mcountp_label2 = new JLabel(UAppConfig.getLang().get("mecount_low"));
		mcountp_label3 = new JLabel(UAppConfig.getLang().get("mecount_mid"));
		mcountp_label4 = new JLabel(UAppConfig.getLang().get("mecount_high"));
		mcountp_label5 = new JLabel(UAppConfig.getLang().get("mecount_lang"));

		// Five levels, 0 to 4; snapping to the minor tick of 1 keeps the value on whole steps.
		cpuUsage = new JSlider(0, 4);
		isOnStartup = new JCheckBox(UAppConfig.getLang().get(
				"mecount_startup"));
		updates = new JButton(UAppConfig.getLang().get("mecount_update"));
		// The update button is created and relabeled in configUpdate but kept hidden and disabled.
		updates.setEnabled(false);
		updates.setVisible(false);

		langChooser = new JComboBox();
		langManager = new JButton(UAppConfig.getLang().get("utils_lang_manager"));
				
		langManager.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				Runtime rt = Runtime.getRuntime();
				
				// Starts an external language tool with the current language code as its argument;
				// the jar path is relative to the working directory and the process is not waited
				// for.
				String cmd = "java -jar lib/lang-utils.jar " +
						UAppConfig.getLang().getLang();
				
				System.out.println(cmd);
				
				try {
					rt.exec(cmd);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});

		String[] langs = Lang.getAllLangs("mecounter");

		// A null result leaves the language combo empty, so readUAppConfig then selects nothing.
		if (langs != null) {
			for (int i = 0; i < langs.length; i++)
				langChooser.addItem(langs[i]);
		}

		cpuUsage.addChangeListener(chnglistener);
		isOnStartup.addActionListener(modlistener);
		langChooser.addItemListener(langmodlistener);

		LayoutConstraintsManager layoutConstraintsManager = LayoutConstraintsManager
				.getLayoutConstraintsManager(getClass().getResourceAsStream(
						"meCounterLayout.xml"));
		LayoutManager panelLayout = layoutConstraintsManager.createLayout(
				"panel", panel);
		panel.setLayout(panelLayout);

		this.isAnimTray = new JCheckBox(UAppConfig.getLang().get("mecount_tray"));
		isAnimTray.addActionListener(modlistener);
		// Tray animation can be toggled only where the platform reports system tray support.
		isAnimTray.setEnabled(SystemTray.isSupported());

		mcountp_label6 = new JLabel(UAppConfig.getLang().get("mecount_reservedports"));

		this.comms = new DefaultComboBoxModel();
		this.portCombo = new JComboBox(comms);
		// Fills the port combo now; getBtns scans again each time the buttons are requested.
		scanPorts();
		
		listModel = new DefaultListModel();
		portList = new JList(listModel);
		bttAddPort = new JButton(UAppConfig.getLang().get("mecount_addportbttn"));
		bttAddPort.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object o = portCombo.getSelectedItem();
				// Nothing happens with no selection or a port already listed, so the list holds no
				// duplicates.
				if (o != null && !listModel.contains(o)) {

					listModel.addElement(o);
					modification();
					// Unlike other settings, port changes are saved to config at once;
					// modification() still enables Apply.
					UAppConfig.addRComm(o.toString());
					UAppConfig.saveConfig();
				}
			}
		});
		
		this.bttRemPort = new JButton(UAppConfig.getLang().get("mecount_remportbttn"));
		bttRemPort.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object o = portList.getSelectedValue();
				
				// Removal works on the selected list entry and likewise saves immediately.
				if (o != null && listModel.contains(o)) {
					listModel.removeElement(o);
					modification();
					UAppConfig.removeRComm(o.toString());
					UAppConfig.saveConfig();
				}
			}
		});		

		panel.add(cpuUsage, "cpuUsage");
		panel.add(isOnStartup, "isOnStartup");
		panel.add(updates, "updates");
		panel.add(mcountp_label5, "label5");
		panel.add(langChooser, "langChooser");
		panel.add(langManager, "langManager");
		panel.add(mcountp_label3, "label3");
		panel.add(mcountp_label2, "label2");
		panel.add(mcountp_label1, "label1");
		panel.add(mcountp_label4, "label4");
		panel.add(separator, "separator");
		panel.add(separator2, "separator2");
		panel.add(counter_title, "counter_title");
		panel.add(isAnimTray,  "isTray");
		
		panel.add(mcountp_label6,  "label6");
		panel.add(portCombo,       "combo");
		panel.add(new JScrollPane(portList), "portlist");
		panel.add(bttAddPort,      "bttadd");
		panel.add(bttRemPort,      "bttrem");
		
		cpuUsage.setMajorTickSpacing(10);
		cpuUsage.setMinorTickSpacing(1);
		cpuUsage.setPaintTicks(true);
		cpuUsage.setPaintLabels(false);
		cpuUsage.setSnapToTicks(true);

		return panel;
	}

	/**
	 * Lists only serial ports; parallel and other port types are skipped, and the model is cleared
	 * first so old names disappear.
	 */
	private void scanPorts() {
		comms.removeAllElements();
		Enumeration<?> portEnum = CommPortIdentifier.getPortIdentifiers();
		while (portEnum.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) portEnum
					.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				comms.addElement(portId.getName());
			}
		}
	}

	@Override
	public JButton[] getBtns() {

		scanPorts();
		JButton[] btns = { btnApply, btnDefaults };
		return btns;
	};

	/**
	 * Action listener for the checkboxes; any click marks the panel modified.
	 */
	private class Modified implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			modification();
		}
	}

	/**
	 * Idempotent: repeated calls after the first leave both the flag and the button unchanged.
	 */
	private void modification() {
		if (!modified) {
			btnApply.setEnabled(true);
			modified = true;
		}
	}

	private class Changed implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent arg0) {
			modification();
		}
	}

	/**
	 * Parses the code from the selected item in the same way as readUAppConfig, so the language
	 * takes effect only on Apply.
	 */
	private class ListChanged implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent arg0) {
			String src = langChooser.getSelectedItem().toString();
			language = src.substring(src.lastIndexOf("<") + 1,
					src.lastIndexOf(">"));
			modification();
		}
	}

	/**
	 * obluga buttona dol adowania nowej wizytówki
	 */
	private void open() {
		// Chooser starts in the current card's folder, or in a relative "cards" folder when no
		// card file exists.
		JFileChooser file = new JFileChooser();
		
				
		if (cardName.isFile())
			file.setCurrentDirectory(cardName.getParentFile());
		else {
			file.setCurrentDirectory(new File("cards" + File.separator));
		}
		file.setFileFilter(new Filtr());
		int wynik = file.showOpenDialog(this);
		if (wynik == JFileChooser.APPROVE_OPTION) {
			
			// Previous card name is kept so a failed load can be rolled back.
			String tempFile = UAppConfig.getCardName();
			cardName = file.getSelectedFile();
			UAppConfig.setCardName(cardName.getAbsolutePath());
			// Error codes 1 and 2 both restore the previous card and reload it; any other result
			// saves the new card name to config.
			int err = UAppConfig.reloadCard();
			if(err == 1){
				cardName = new File(tempFile);
				UAppConfig.setCardName(tempFile);
				UAppConfig.reloadCard();
			} else if (err == 2){
				cardName = new File(tempFile);
				UAppConfig.setCardName(tempFile);
				UAppConfig.reloadCard();
			} else {
				UAppConfig.saveConfig();
			}
			// The event is fired on success and on rollback alike, with no language change, and
			// the control panel rebuilds its connection UI.
			UAppConfig.fireUpdateConfigEvent(false);
			getRemote().createConnectGUI();
		}

	}

	/**
	 * Reaches the remote control panel through the parent frame's GUI.
	 */
	private ControlPanel getRemote() {
		return parent.getGui().getRemote().getControlPanel();
	}

	/**
	 * Extension checks ignore case; directories are accepted so the user can browse into folders.
	 */
	private class Filtr extends FileFilter {

		public boolean accept(File file) {
			if (file.getName().toLowerCase().endsWith(".inf")
					|| file.isDirectory()
					|| file.getName().toLowerCase().endsWith(".mcc"))
				return true;
			else
				return false;
		}

		public String getDescription() {
			String source = "";
			source = UAppConfig.getLang().get("fltr_card") + " (*.mcc), (*.inf)";
			return source;
		}
	}

	/**
	 * Called when UAppConfig fires a config event; the langChange flag is not read, and every text
	 * is reloaded whatever its value.
	 */
	public void configUpdate(boolean langChange) {
		// refreshes the texts after a configuration update

		this.btnApply.setText(UAppConfig.getLang().get("btn_apply"));
		this.btnDefaults.setText(UAppConfig.getLang().get("btn_default"));
		this.changeCard.setText(UAppConfig.getLang().get("info_chcard"));

		this.counter_title
				.setText(UAppConfig.getLang().get("mecount_title"));
		this.mcountp_label1.setText(UAppConfig.getLang().get("mecount_cpu"));

		this.mcountp_label2.setText(UAppConfig.getLang().get("mecount_low"));
		this.mcountp_label3.setText(UAppConfig.getLang().get("mecount_mid"));
		this.mcountp_label4.setText(UAppConfig.getLang().get("mecount_high"));
		this.mcountp_label5.setText(UAppConfig.getLang().get("mecount_lang"));

		this.langManager.setText(UAppConfig.getLang().get("utils_lang_manager"));
		this.isOnStartup.setText(UAppConfig.getLang().get(
				"mecount_startup"));
		this.updates.setText(UAppConfig.getLang()
				.get("mecount_update"));
		this.isAnimTray.setText(UAppConfig.getLang().get("mecount_tray"));
		this.mcountp_label6.setText(UAppConfig.getLang().get("mecount_reservedports"));
		this.bttAddPort.setText(UAppConfig.getLang().get("mecount_addportbttn"));
		this.bttRemPort.setText(UAppConfig.getLang().get("mecount_remportbttn"));

		this.infop_label1.setText(UAppConfig.getLang().get("info_adres"));
		this.infop_label2.setText(UAppConfig.getLang().get("info_dane"));
		this.infop_label3.setText(UAppConfig.getLang().get("info_adres"));
		this.infop_label4.setText(UAppConfig.getLang().get("info_dane"));

		// Tab titles are empty, so only the tooltips are localized; indexes 0 and 1 follow the
		// order of addTab in the constructor.
		this.tabs.setToolTipTextAt(0, UAppConfig.getLang()
				.get("tab_mecounter"));
		this.tabs.setToolTipTextAt(1, UAppConfig.getLang().get("tab_info"));

		// Card data is re-read as well, since a config event may follow a card change from open().
		readCard();
	}

	

}
