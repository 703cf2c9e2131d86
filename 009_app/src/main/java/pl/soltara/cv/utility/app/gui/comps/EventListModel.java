/*
 * Holds the most recent 100 logs for a Swing list, newest first, and tags each log with the
 * current language as it arrives.
 */
package pl.soltara.cv.utility.app.gui.comps;

import java.util.LinkedList;

import javax.swing.DefaultListModel;

import pl.soltara.cv.logs.Log;
import pl.soltara.cv.utility.app.config.UAppConfig;

public class EventListModel extends DefaultListModel {
	private static final long serialVersionUID = 1L;
	
	private static final int LIST_SIZE = 100;
	
	private LinkedList<Log> logs = new LinkedList<Log>();
	
	public void addLog(Log log) {
		if(logs.size() >= LIST_SIZE) {
			logs.removeFirst();
		}
		
		log.setLang(UAppConfig.getLang());
		logs.add(log);
		fireIntervalAdded(this, 0, 1);
	}

	@Override
	public Object getElementAt(int index) {
		// Indexes count from the end: with logs [a, b, c], index 0 gives c and 2 gives a;
		// out-of-range indexes give an empty string.
		return index >= 0 && index < logs.size() ? logs.get(logs.size() - 1 - index) : "";
	}

	@Override
	public int getSize() {
		return logs.size();
	}

	@Override
	public void clear() {
		if(!logs.isEmpty()) {
			int size = logs.size() - 1;
			logs.clear();
			fireIntervalRemoved(this, 0, size);
		}
	}

}
