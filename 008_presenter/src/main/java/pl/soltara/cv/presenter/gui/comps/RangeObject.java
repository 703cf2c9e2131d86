/*
 * Pairs a Range value with the text a combo box shows through toString, and maps range codes to a
 * delimiter value. The int constants equal the enum ordinals, so either form identifies the same
 * range.
 */
package pl.soltara.cv.presenter.gui.comps;

/*
 * Obiekt prezentujący wybrane okno czasu.
 * Obiekt ten jest w comboboxach wybierających
 * przedział wykresu.
 */
public class RangeObject
{
	public final static int MIN_1 = 0;
	public final static int MIN_5 = 1;
	public final static int MIN_15 = 2;
	public final static int MIN_30 = 3;
	public final static int H_1 = 4;
	public final static int H_3 = 5;
	public final static int D_1 = 6;
	public final static int D_7 = 7;
	public final static int M = 8;

	public enum Range {MIN_1, MIN_5, MIN_15, MIN_30, H_1, H_3, D_1, D_7, M};

	public final Range range;
	public String txt = "";
	
	public RangeObject(Range range)
	{
		this.range = range;
	}
	
	@Override
	public String toString()
	{
		return txt;
	}
	
	public Range getRange()
	{
		return range;
	}
	
	
	/**
	 * Returns 1, 5, 15, 30, 60 or 180 for the minute and hour codes and 60*24 for the day, week
	 * and month codes; any other code falls back to 15.
	 */
	static public int getDelimForRange(int range)
	{
		int delim = 15;

		if (range == MIN_1) 
			delim = 1;
		else if (range == MIN_5) 
			delim = 5;
		else if (range == MIN_15) 
			delim = 15;
		else if (range == MIN_30) 
			delim = 30;
		else if (range == H_1) 
			delim = 60;
		else if (range == H_3) 
			delim = 180;
		else if (range == D_1 || range == D_7 || range == M)
			delim = 60*24; // 1 dobu na zdarzenie
		
		return delim;
	}


	public void setText(String string) {
		this.txt = string;
		
	}
}
