package pl.soltara.cv.presenter.gui.comps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.soltara.cv.presenter.images.LogViewerImages;
import pl.soltara.cv.presenter.utils.DateChangeEvent;
import pl.soltara.cv.presenter.utils.DateChangeListener;
import pl.soltara.utils.GBC;
import pl.soltara.utils.lang.Lang;

/**
 * Wybor zakresu dat (od - do) kalendarzem WCalendar
 */
public class CalendarRange extends JPanel {

	private static final long serialVersionUID = 1L;

	private Lang              lang;
	private GregorianCalendar start;
	private GregorianCalendar end;
	private JLabel            lbl_from, lbl_to;
	private JTextField        txt_from, txt_to;
	private JButton           btn_from, btn_to;
	private ArrayList<DateChangeListener> listeners = new ArrayList<DateChangeListener>();

	/**
	 * @param orientation - 0 - pola obok siebie, inaczej jedno pod drugim
	 * @param lang - jezyk
	 */
	public CalendarRange(int orientation, Lang lang) {
		super(new GridBagLayout());
		this.lang = lang;
		start = today();
		end = today();
		lbl_from = new JLabel(lang.get("cal_from") + ": ");
		lbl_to = new JLabel(lang.get("cal_to") + ": ");
		txt_from = new JTextField(8);
		txt_from.setEditable(false);
		txt_to = new JTextField(8);
		txt_to.setEditable(false);
		btn_from = createButton(true);
		btn_to = createButton(false);
		GridBagConstraints gbc = GBC.gbc();
		int x = (orientation == 0) ? 4 : 0;
		int y = (orientation == 0) ? 0 : 1;
		GBC.add(this, lbl_from, gbc, 0, 0, 1, 1);
		GBC.add(this, txt_from, gbc, 1, 0, 1, 1);
		GBC.add(this, btn_from, gbc, 2, 0, 1, 1);
		GBC.addHStrut(this, 10, 3, 0, 1, 1);
		GBC.add(this, lbl_to, gbc, x, y, 1, 1);
		GBC.add(this, txt_to, gbc, x + 1, y, 1, 1);
		GBC.add(this, btn_to, gbc, x + 2, y, 1, 1);
		showDates();
	}

	private JButton createButton(final boolean isStart) {
		JButton btn = new JButton(LogViewerImages.get(LogViewerImages.CALENDAR));
		btn.setMargin(new Insets(0, 0, 0, 0));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WCalendar cal = new WCalendar(lang, isStart ? start : end);
				if (cal.setData(CalendarRange.this, lang.get("cal_period"))) {
					GregorianCalendar date = cal.getDate();
					date = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
					if (isStart) {
						start = date;
						if (end.before(start)) end = (GregorianCalendar)start.clone();
					} else {
						end = date;
						if (end.before(start)) start = (GregorianCalendar)end.clone();
					}
					showDates();
					fireDateChange();
				}
			}
		});
		return btn;
	}

	private static GregorianCalendar today() {
		GregorianCalendar date = new GregorianCalendar();
		return new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	private static String format(GregorianCalendar date) {
		return date.get(Calendar.DAY_OF_MONTH) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.YEAR);
	}

	private void showDates() {
		txt_from.setText(format(start));
		txt_to.setText(format(end));
	}

	private void fireDateChange() {
		DateChangeEvent event = new DateChangeEvent(this, start, end);
		for (DateChangeListener l : listeners) {
			l.dateChange(event);
		}
	}

	public void addDateChangeListener(DateChangeListener listener) {
		listeners.add(listener);
	}

	public void setStartDate(GregorianCalendar date) {
		start = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		showDates();
	}

	public void setEndDate(GregorianCalendar date) {
		end = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		showDates();
	}

	public GregorianCalendar getStartDate() {
		return (GregorianCalendar)start.clone();
	}

	public GregorianCalendar getEndDate() {
		return (GregorianCalendar)end.clone();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		lbl_from.setEnabled(enabled);
		lbl_to.setEnabled(enabled);
		txt_from.setEnabled(enabled);
		txt_to.setEnabled(enabled);
		btn_from.setEnabled(enabled);
		btn_to.setEnabled(enabled);
	}
}
