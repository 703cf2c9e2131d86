package pl.soltara.cv.presenter.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import pl.soltara.cv.logs.Log;
import pl.soltara.cv.presenter.LogViewer;
import pl.soltara.cv.presenter.LogViewerCard;
import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.utils.ConfigChangeListener;
import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

/**
 * Zakladka logow: tabela zdarzen wczytanych logow i wybor pokazywanych zdarzen
 * (informacje, ostrzezenia, alarmy - Log.getStatus())
 */
public class TablePanel extends JSplitPane implements ConfigChangeListener {

	private static final long serialVersionUID = 1L;

	private Lang           lang   = LogViewerConfig.getLang();
	private Color[]        colors = new Color[3];
	private JCheckBox[]    show   = new JCheckBox[3];
	private EventList      events;
	private ArrayList<Log> rows   = new ArrayList<Log>();
	private EventModel     model  = new EventModel();
	private JTable         table;
	private JLabel         lbl_card, lbl_period, lbl_count;
	private TitledBorder   brd;
	private String         period = "";

	public TablePanel(LogViewer parent) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		LogViewerConfig.get().addListener(this);
		Color[] c = LogViewerConfig.get().getLogColors();
		boolean[] s = LogViewerConfig.get().getLogOpt();
		table = new JTable(model);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (!isSelected) comp.setForeground(colors[Math.min(rows.get(row).getStatus(), 2)]);
				return comp;
			}
		});
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(500);

		JPanel panel = new JPanel(new GridBagLayout());
		brd = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
		panel.setBorder(brd);
		GridBagConstraints gbc = GBC.gbc();
		gbc.anchor = GridBagConstraints.WEST;
		lbl_card = new JLabel(" ");
		lbl_period = new JLabel(" ");
		lbl_count = new JLabel(" ");
		GBC.add(panel, lbl_card, gbc, 0, 0, 1, 1);
		GBC.add(panel, lbl_period, gbc, 0, 1, 1, 1);
		GBC.addVStrut(panel, 10, 0, 2, 1, 1);
		for (int i = 0; i < 3; i++) {
			colors[i] = c[i];
			show[i] = new JCheckBox("", s[i]);
			show[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fill();
				}
			});
			GBC.add(panel, show[i], gbc, 0, 3 + i, 1, 1);
		}
		GBC.addVStrut(panel, 10, 0, 6, 1, 1);
		GBC.add(panel, lbl_count, gbc, 0, 7, 1, 1);
		GBC.addVGlue(panel, 0, 8, 1, 1);

		setLeftComponent(new JScrollPane(table));
		setRightComponent(panel);
		setOneTouchExpandable(true);
		updateCard(LogViewerConfig.get().getLastCard());
		configUpdate(true);
	}

	/**
	 * Pokazuje zdarzenia wczytanych logow
	 * @param events - lista zdarzen (null - brak logow)
	 * @param start - pierwszy dzien
	 * @param top - ostatni dzien
	 */
	public void setTable(EventList events, GregorianCalendar start, GregorianCalendar top) {
		this.events = events;
		period = (start == null || top == null) ? "" : format(start) + " - " + format(top);
		lbl_period.setText(period.isEmpty() ? " " : period);
		fill();
	}

	private static String format(GregorianCalendar date) {
		return date.get(Calendar.DAY_OF_MONTH) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.YEAR);
	}

	/**
	 * Wypelnia tabele zdarzeniami o zaznaczonym statusie
	 */
	private void fill() {
		rows.clear();
		if (events != null) {
			for (Log log : events.getDisplayed()) {
				if (show[Math.min(log.getStatus(), 2)].isSelected()) rows.add(log);
			}
		}
		model.fireTableDataChanged();
		lbl_count.setText(lang.get("tab_count") + " : " + rows.size());
	}

	public void updateCard(LogViewerCard card) {
		lbl_card.setText(card == null ? " " : lang.get("tab_card") + " : " + card);
	}

	public Color[] getColors() {
		return colors;
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
		table.repaint();
	}

	/**
	 * @return pokazywane zdarzenia: informacje, ostrzezenia, alarmy
	 */
	public boolean[] getShow() {
		boolean[] s = new boolean[3];
		for (int i = 0; i < 3; i++) s[i] = show[i].isSelected();
		return s;
	}

	public void configUpdate(boolean langChange) {
		if (langChange) {
			lang = LogViewerConfig.getLang();
			brd.setTitle(lang.get("tab_show") + " :");
			show[0].setText(lang.get("conf_cnorm"));
			show[1].setText(lang.get("conf_cwarn"));
			show[2].setText(lang.get("conf_calarmlog"));
			lbl_count.setText(lang.get("tab_count") + " : " + rows.size());
			updateCard(LogViewerConfig.get().getLastCard());
			for (int i = 0; i < 3; i++) {
				table.getColumnModel().getColumn(i).setHeaderValue(model.getColumnName(i));
			}
			table.getTableHeader().repaint();
		}
	}

	/**
	 * Model tabeli: czas, urzadzenie [magistrala:adres], opis zdarzenia
	 */
	private class EventModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private String[]          cols = {"tab_time", "tab_dev", "tab_event"};

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int col) {
			return lang.get(cols[col]);
		}

		public Object getValueAt(int row, int col) {
			Log log = rows.get(row);
			if (col == 0) return sdf.format(new Date(log.getTime()));
			if (col == 1) return log.getBusNbr() < 0 ? "" : log.getBusNbr() + (log.getAddr() < 0 ? "" : ":" + log.getAddr());
			log.setLang(lang);
			return log.toString().substring(log.createDescriptionHeader().length());
		}
	}
}
