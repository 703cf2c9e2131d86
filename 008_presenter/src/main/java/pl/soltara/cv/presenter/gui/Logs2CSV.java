package pl.soltara.cv.presenter.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.soltara.cv.presenter.AvgCounter;
import pl.soltara.cv.presenter.LogViewer;
import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.LogsLoader;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.flowcontrol.FlowControl;
import pl.soltara.cv.presenter.gui.comps.CalendarRange;
import pl.soltara.cv.presenter.gui.comps.RangeComboBoxModel;
import pl.soltara.cv.presenter.gui.comps.RangeObject;
import pl.soltara.cv.presenter.images.LogViewerImages;
import pl.soltara.cv.presenter.log.LogDirUtils;
import pl.soltara.utils.GBC;
import pl.soltara.utils.Utils;
import pl.soltara.utils.lang.Lang;

/**
 * Eksport dnia sredniego karty z wybranego zakresu dat do pliku CSV
 */
public class Logs2CSV extends JDialog {

	private static final long serialVersionUID = 1L;
	private static int DATA_L = 15;
	private static int DAY    = (60/DATA_L) * 24;
	private static String[] DAYS = {"graph_day", "graph_monday", "graph_tuesday", "graph_wednesday",
	                                "graph_thursday", "graph_friday", "graph_saturday", "graph_sunday"};
	private static String[] DATA = {"conf_cin", "conf_cpass", "conf_calarm", "conf_cfalarm"};

	private Lang               lang = LogViewerConfig.getLang();
	private LogViewerCard      card;
	private CalendarRange      range;
	private JComboBox          days;
	private RangeComboBoxModel timeRange;
	private JCheckBox[]        data = new JCheckBox[4];
	private JTextField         dir;

	public Logs2CSV(LogViewer parent, LogViewerCard card) {
		super(parent, true);
		this.card = card;
		setTitle(lang.get("cvp_export") + " - " + card);
		setResizable(false);
		Container c = getContentPane();
		c.setLayout(new GridBagLayout());
		GridBagConstraints gbc = GBC.gbc();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 5, 3, 5);

		range = new CalendarRange(0, lang);
		range.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), lang.get("cal_period") + " :"));
		GregorianCalendar from = LogDirUtils.getDate(card.getLogDirLocation(), 0);
		GregorianCalendar to = LogDirUtils.getDate(card.getLogDirLocation(), 1);
		if (from != null && to != null) {
			range.setStartDate(from);
			range.setEndDate(to);
		}
		GBC.add(c, range, gbc, 0, 0, 2, 1);

		days = new JComboBox();
		for (String d : DAYS) days.addItem(lang.get(d));
		GBC.add(c, new JLabel(lang.get("graph_showavgfor")), gbc, 0, 1, 1, 1);
		GBC.add(c, days, gbc, 1, 1, 1, 1);

		timeRange = new RangeComboBoxModel(LogViewerConfig.get().getExportTimeRange(), false);
		timeRange.setMaxV(RangeObject.D_1);
		GBC.add(c, new JLabel(lang.get("graph_timedelim") + " :"), gbc, 0, 2, 1, 1);
		GBC.add(c, new JComboBox(timeRange), gbc, 1, 2, 1, 1);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), lang.get("csv_data") + " :"));
		boolean[] exported = LogViewerConfig.get().getExportedData();
		for (int i = 0; i < data.length; i++) {
			data[i] = new JCheckBox(lang.get(DATA[i]), exported[i]);
			GBC.add(panel, data[i], GBC.gbc(), i % 2, i / 2, 1, 1);
		}
		GBC.add(c, panel, gbc, 0, 3, 2, 1);

		dir = new JTextField(LogViewerConfig.get().getExportDir().getAbsolutePath(), 30);
		dir.setEditable(false);
		JButton btn_dir = new JButton(LogViewerImages.get(LogViewerImages.FOLDER));
		btn_dir.setMargin(new Insets(1, 1, 1, 1));
		btn_dir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser file = new JFileChooser(dir.getText());
				file.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (file.showOpenDialog(Logs2CSV.this) == JFileChooser.APPROVE_OPTION) {
					dir.setText(file.getSelectedFile().getAbsolutePath());
				}
			}
		});
		JPanel dirPanel = new JPanel(new GridBagLayout());
		dirPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), lang.get("csv_dir") + " :"));
		GBC.add(dirPanel, dir, GBC.gbc(), 0, 0, 1, 1);
		GBC.add(dirPanel, btn_dir, GBC.gbc(), 1, 0, 1, 1);
		GBC.add(c, dirPanel, gbc, 0, 4, 2, 1);

		JButton ok = new JButton(lang.get("csv_export"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onExport();
			}
		});
		JButton cancel = new JButton(lang.get("btn_cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		Container btns = GBC.container();
		GBC.add(btns, ok, GBC.gbc(), 0, 0, 1, 1);
		GBC.addHStrut(btns, 10, 1, 0, 1, 1);
		GBC.add(btns, cancel, GBC.gbc(), 2, 0, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		GBC.add(c, btns, gbc, 0, 5, 2, 1);
		pack();
	}

	public void showCentered() {
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * Zapisuje ustawienia eksportu, wczytuje logi zakresu i zapisuje dzien sredni do pliku CSV
	 */
	private void onExport() {
		boolean[] exported = new boolean[data.length];
		for (int i = 0; i < data.length; i++) exported[i] = data[i].isSelected();
		RangeObject ro = (RangeObject)timeRange.getSelectedItem();
		LogViewerConfig.get().setExportDir(new File(dir.getText()));
		LogViewerConfig.get().setExportedData(exported);
		LogViewerConfig.get().setExportTimeRange(ro.getRange().ordinal());

		int[] dataCs = {1, 1, 1, 2, 4, 12, 96};
		int dataC = dataCs[Math.min(ro.getRange().ordinal(), dataCs.length - 1)];
		File file = null;
		try {
			file = export(new File(dir.getText()), range.getStartDate(), range.getEndDate(), days.getSelectedIndex(), dataC, exported);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, lang.get("csv_err") + "\n" + e.getMessage(), lang.get("err"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (file == null) {
			JOptionPane.showMessageDialog(this, lang.get("graph_nofiles"), lang.get("warn"), JOptionPane.WARNING_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(this, lang.get("csv_done") + "\n" + file.getAbsolutePath(), lang.get("cvp_export"), JOptionPane.INFORMATION_MESSAGE);
			setVisible(false);
		}
	}

	/**
	 * Wczytuje logi karty z zakresu dat i zapisuje ich dzien sredni do pliku CSV (alias_od_do.csv)
	 * @param dir - katalog eksportu
	 * @param day - 0 - kazdy dzien, 1..7 - poniedzialki..niedziele
	 * @param dataC - dlugosc wiersza w przedzialach 15 minutowych
	 * @param exported - eksportowane dane: srednia wejsc, przejscia, alarmy, falszywe alarmy
	 * @return zapisany plik, null - brak logow w zakresie
	 */
	File export(File dir, GregorianCalendar from, GregorianCalendar to, int day, int dataC, boolean[] exported) throws Exception {
		int n = (int)Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (24*60*60*1000.0)) + 1;
		FlowControl flow = new FlowControl(n * DAY, from);
		LogsLoader loader = new LogsLoader(new File(card.getLogDirLocation()), from, to, flow, new EventList(0), null, lang);
		loader.run();
		if (loader.getCurrent() < 0) {
			throw new Exception(lang.get("err_no_logdir") + " " + card.getLogDirLocation());
		}
		FlowControl avg = AvgCounter.countAvg(flow, day);
		if (!avg.isLoaded(0)) return null;
		File file = new File(dir, card.getAlias() + "_" + format(from) + "_" + format(to) + ".csv");
		dir.mkdirs();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8")));
		out.print(lang.get("csv_time"));
		for (int i = 0; i < data.length; i++) {
			if (exported[i]) out.print(";" + lang.get(DATA[i]));
		}
		out.println();
		for (int i = 0; i * dataC < DAY; i++) {
			out.print(time(i * dataC) + "-" + time((i + 1) * dataC));
			int[] values = {avg.getAvgIn(i, dataC), avg.getPassesIn(i, dataC), avg.getAlarmsIn(i, dataC), avg.getFAlarmsIn(i, dataC)};
			for (int j = 0; j < values.length; j++) {
				if (exported[j]) out.print(";" + values[j]);
			}
			out.println();
		}
		out.close();
		return file;
	}

	private static String time(int slot) {
		int min = slot * DATA_L;
		return Utils.format(min / 60, 10) + ":" + Utils.format(min % 60, 10);
	}

	private static String format(GregorianCalendar date) {
		return date.get(Calendar.YEAR) + "-" + Utils.format(date.get(Calendar.MONTH) + 1, 10) + "-" + Utils.format(date.get(Calendar.DAY_OF_MONTH), 10);
	}
}
