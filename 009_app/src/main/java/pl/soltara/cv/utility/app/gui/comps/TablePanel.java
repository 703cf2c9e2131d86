/*
 * Shows one day's statistics as a read-only table of hourly rows, with total labels under it, and
 * relabels itself when the configured language changes. reload passes a DayStats into a
 * FlowControl, then rebuilds the rows and sums on the Swing event thread. The sum array is shared
 * by reload and configUpdate, so a language change keeps the last totals.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import pl.soltara.cv.logs.DayStats;
import pl.soltara.cv.utility.app.config.UAppConfig;
import pl.soltara.cv.utility.app.gui.charts.FlowControl;
import pl.soltara.utils.GBC;
import pl.soltara.utils.config.ConfigChangeListener;

public class TablePanel extends JPanel implements ConfigChangeListener {
	private static final long	serialVersionUID	= 1L;

	private FlowControl			flow;
	private JTable				table;
	private TableModel			model;
	private JLabel				total;
	private JLabel				totalPasses;
	private JLabel				totalPeople;

	/**
	 * Index 0 holds the total passes and index 1 the total people in, from the last reload; both
	 * start at 0.
	 */
	private int					sum[]				= new int[2];

	public TablePanel() {
		UAppConfig.addListener(this);
		init();
		createGUI();
		configUpdate(true);
	}

	public void init() {
		flow = new FlowControl();
		model = new TableModel();
		model.addColumn(UAppConfig.getLangKey("tab_period"));
		model.addColumn(UAppConfig.getLangKey("graph_pass"));
		model.addColumn(UAppConfig.getLangKey("graph_people_in"));

		table = new JTable(model);
		total = new JLabel(UAppConfig.getLangKey("tab_total"));
		totalPasses = new JLabel(UAppConfig.getLangKey("graph_pass") + " : " + sum[0]);
		totalPeople = new JLabel(UAppConfig.getLangKey("graph_people_in") + " : " + sum[1]);
	}

	public void createGUI() {
		this.setLayout(new GridBagLayout());
		this.setMaximumSize(new Dimension(640, 480));

		GridBagConstraints gbc = GBC.gbc();

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		JScrollPane pane = new JScrollPane(table);
		GBC.add(this, pane, gbc, 1, 1, 3, 1);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		GBC.add(this, total, gbc, 1, 2, 1, 1);
		GBC.add(this, totalPasses, gbc, 2, 2, 1, 1);
		GBC.add(this, totalPeople, gbc, 3, 2, 1, 1);
	}

	public void reload(DayStats ds) {
		if (flow != null) {
			flow.delete();
			flow.add(ds);
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Rows are dropped straight from the backing vector, so no removal event fires;
				// each addRow below fires its own insert event.
				model.getDataVector().clear();

				int pass = 0;
				int ppl = 0;

				sum[0] = 0;
				sum[1] = 0;
				String label = "";
				// Covers hours 0 to 23; an hour whose two counts are both zero gets no row, so an
				// empty day leaves the table empty and both totals at 0.
				for (int i = 0; i < 24; i++) {
					pass = flow.getPassIn(i, 4);
					ppl = flow.getAvgIn(i, 4);

					if (pass > 0 || ppl > 0) {
						sum[0] += pass;
						sum[1] += ppl;

						// For example, i = 9 gives "09:00  - 10:00" and i = 23 gives "23:00  -
						// 24:00".
						label = (i < 10) ? "0" : "";
						label += i + ":00  - ";
						label += ((i + 1) < 10) ? "0" : "";
						label += (i + 1) + ":00";

						model.addRow(new Object[] { label, pass, ppl });
					}
				}

				total.setText(UAppConfig.getLangKey("tab_total"));
				totalPasses.setText(UAppConfig.getLangKey("graph_pass") + " : " + sum[0]);
				totalPeople.setText(UAppConfig.getLangKey("graph_people_in") + " : " + sum[1]);
			}
		});
	}

	@Override
	public void configUpdate(boolean langChange) {
		if (langChange) {
			// Headers are set on the column model rather than through the model's column names, so
			// resizeAndRepaint is needed before they show.
			table.getColumnModel().getColumn(0).setHeaderValue(UAppConfig.getLangKey("tab_period"));
			table.getColumnModel().getColumn(1).setHeaderValue(UAppConfig.getLangKey("graph_pass"));
			table.getColumnModel().getColumn(2).setHeaderValue(UAppConfig.getLangKey("graph_people_in"));
			table.getTableHeader().resizeAndRepaint();

			total.setText(UAppConfig.getLangKey("tab_total"));
			totalPasses.setText(UAppConfig.getLangKey("graph_pass") + " : " + sum[0]);
			totalPeople.setText(UAppConfig.getLangKey("graph_people_in") + " : " + sum[1]);
		}
	}

	private class TableModel extends DefaultTableModel {
		private static final long	serialVersionUID	= 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			// No cell can be edited from the table, at any row or column.
			return false;
		}
	}
}
