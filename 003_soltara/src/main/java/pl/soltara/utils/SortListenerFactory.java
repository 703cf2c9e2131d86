package pl.soltara.utils;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * <p>Sortowanie wierszy tabeli SWT po klikniętej kolumnie. Kolejne kliknięcie odwraca kolejność.</p>
 */
public class SortListenerFactory {

	/** Wartości liczbowe */
	private static final int NUMERIC = 0;
	/** Tekst */
	private static final int TEXT = 1;
	/** Data */
	private static final int DATE = 2;
	/** Wersja x.y.z */
	private static final int VERSION = 5;

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd.MM.yyyy HH:mm", "dd.MM.yyyy" };

	public static Listener getListener(final int type) {
		return new Listener() {
			public void handleEvent(Event e) {
				TableColumn column = (TableColumn) e.widget;
				sort(column.getParent(), column, comparator(type));
			}
		};
	}

	private static void sort(Table table, TableColumn column, Comparator<String> cmp) {
		int index = table.indexOf(column);
		int dir = table.getSortColumn() == column && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
		int cols = Math.max(1, table.getColumnCount());
		TableItem[] items = table.getItems();
		List<Object[]> rows = new ArrayList<Object[]>();
		for (TableItem item : items) {
			String[] texts = new String[cols];
			for (int i = 0; i < cols; i++)
				texts[i] = item.getText(i);
			rows.add(new Object[] { texts, item.getData(), item.getChecked() });
		}
		final Comparator<String> c = dir == SWT.UP ? cmp : cmp.reversed();
		rows.sort((a, b) -> c.compare(((String[]) a[0])[index], ((String[]) b[0])[index]));
		for (int i = 0; i < items.length; i++) {
			Object[] row = rows.get(i);
			items[i].setText((String[]) row[0]);
			items[i].setData(row[1]);
			items[i].setChecked((Boolean) row[2]);
		}
		table.setSortColumn(column);
		table.setSortDirection(dir);
	}

	private static Comparator<String> comparator(int type) {
		switch (type) {
		case NUMERIC:
			return Comparator.comparingDouble(SortListenerFactory::number);
		case DATE:
			return Comparator.comparingLong(SortListenerFactory::date);
		case VERSION:
			return SortListenerFactory::compareVersions;
		default:
			return Collator.getInstance()::compare;
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.replaceAll("[^0-9.\\-]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long date(String s) {
		for (String pattern : DATE_PATTERNS) {
			try {
				return new SimpleDateFormat(pattern).parse(s).getTime();
			} catch (ParseException e) {
			}
		}
		return (long) number(s);
	}

	private static int compareVersions(String a, String b) {
		String[] va = a.split("\\.");
		String[] vb = b.split("\\.");
		for (int i = 0; i < Math.max(va.length, vb.length); i++) {
			int r = Double.compare(i < va.length ? number(va[i]) : 0, i < vb.length ? number(vb[i]) : 0);
			if (r != 0)
				return r;
		}
		return 0;
	}
}
