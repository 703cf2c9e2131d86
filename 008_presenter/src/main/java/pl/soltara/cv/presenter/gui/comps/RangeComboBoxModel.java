/*
 * Supplies the entries for a time-range combo box from one shared static table of nine RangeObject
 * items, labelled in the configured language. A model lists the five middle ranges, or all nine
 * when extended; setMaxV rebuilds the list up to a top index, then checkRange clamps the
 * remembered index and selects that item. Because the table is static, changeLang relabels the
 * items in every model at once.
 */
package pl.soltara.cv.presenter.gui.comps;

import javax.swing.DefaultComboBoxModel;

import pl.soltara.cv.presenter.config.LogViewerConfig;
import pl.soltara.cv.presenter.gui.comps.RangeObject.Range;
import pl.soltara.utils.lang.Lang;

public class RangeComboBoxModel extends DefaultComboBoxModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Order matches the Range enum and the RangeObject int constants, so an index here is also a
	 * range code.
	 */
	private static RangeObject [] ranges = {new RangeObject(Range.MIN_1), new RangeObject(Range.MIN_5), new RangeObject(Range.MIN_15), new RangeObject(Range.MIN_30)
										, new RangeObject(Range.H_1), new RangeObject(Range.H_3), new RangeObject(Range.D_1), new RangeObject(Range.D_7), new RangeObject(Range.M)};
	private boolean ext;
	private int index = 0;
	private int minV = 0;
	private int maxV = ranges.length-1;
	
	static
	{
		// Labels are filled once when the class loads, before any model can display them.
		changeLang(LogViewerConfig.getLang());
	}
	
	public RangeComboBoxModel()
	{
		this(2, false);
	}
	

	public RangeComboBoxModel(int initValue, boolean isExtended)
	{
		super();
		// Poszerzona oś czasu - dostępne są wszystkie przedziały.
		this.ext = isExtended;
		this.index = initValue;
		
		// The loop stops at length-2, so it adds indices 2 to 6, from fifteen minutes to one day.
		if (ext == false)
		{
			// Dodanie do komboboxa
			for (int i=2;i<ranges.length-2;i++)
				addElement(ranges[i]);
		}
		else
		{
			for (int i=0;i<ranges.length;i++)
				addElement(ranges[i]);
		}
	}
	
	public static void changeLang(Lang lang)
	{
		ranges[0].setText("1 "+lang.get("graph_min"));
		ranges[1].setText("5 "+lang.get("graph_min"));
		ranges[2].setText("15 "+lang.get("graph_min"));
		ranges[3].setText("30 "+lang.get("graph_min"));
		ranges[4].setText("1 "+lang.get("graph_hour"));
		ranges[5].setText("3 "+lang.get("graph_hour"));
		ranges[6].setText(lang.get("graph_oneday"));
		ranges[7].setText(lang.get("graph_week"));
		ranges[8].setText(lang.get("graph_month"));
	}
	
	
	public void setMaxV(int maxV)
	{
		// Clamps into [minV, last index]; e.g. 12 becomes 8, and a non-extended model then lists
		// indices 2 to 8.
		if (maxV < minV)
			maxV = minV;
		else if (maxV > ranges.length-1)
			maxV = ranges.length-1;
		
		this.maxV = maxV;
		removeAllElements();
		
		for (int i=(ext)?0:2;i<=this.maxV;i++)
			addElement(ranges[i]);
		
		checkRange();
	}
	
	private void checkRange()
	{
		// The index is moved into [minV, maxV] and that item selected; a contents change is fired
		// only when the index actually moved.
		int oldI = index;
		if (index < minV)
			index = minV;
		else if (index > maxV)
			index = maxV;
		
		setSelectedItem(ranges[index]);
		
		if (oldI != index)
			fireContentsChanged(this, minV, maxV);
	}
}
