/*
 * Finds the earliest or latest day that has a log file under a log directory laid out as year
 * folders, then month folders, then day-numbered .ldf files. getDate descends one level at a time,
 * using the three filters to accept only valid names and sort to order months and days
 * numerically. It skips a year or month that holds nothing valid and returns null when a level
 * yields no entry.
 */
package pl.soltara.cv.presenter.log;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.soltara.utils.Utils;

public class LogDirUtils {
	
	/*
	 * Zwraca najwczesniejsza (jesli wartosc parametru kierunek = 0) date w folderze logow
	 * lub najpozniejsza (jesli wartosc parametru kierunek != 0)
	 */
	public static GregorianCalendar getDate(String logdir, int kierunek)
	{
		int rok;
		int miesiac;
		int dzien;
		File year_dir = new File(logdir);
		String[] years_dirs = year_dir.list(new YearDirFilter());
		String[] month_dirs = null;
		String[] days = null;
		
		if (years_dirs == null || years_dirs.length == 0)
		{
			return null;
		}
		
        // Plain string order is used here; YearDirFilter only passes names parsing to 2000 or
        // above.
        Arrays.sort(years_dirs);
        
			rok=0;
			
			int id=0;
			// Direction 0 walks the sorted years from the front, any other value from the back;
			// the loop stops at the first year holding a valid month folder.
			if (kierunek != 0)
			{
				id = years_dirs.length-1;
			}
			
			while( (id < years_dirs.length) && (id >= 0))
			{
				if (kierunek == 0)
				{
					rok=new Integer(years_dirs[id++]);
				}
				else
				{
					rok=new Integer(years_dirs[id--]);
				}
				File month = new File(year_dir.getAbsolutePath() + File.separator + rok );
				
		        month_dirs = month.list(new MonthDirFilter());
		        if( month_dirs != null && month_dirs.length>0)
		        {
		        	break;
		        }
			}
			
			if (month_dirs == null || month_dirs.length == 0)
			{
				return null;
			}
			
	        miesiac = 0;
	        
        
        // sort rewrites the names as plain integers, so 03 becomes 3, and the month path below is
        // rebuilt from the parsed number through Utils.format, not from the folder name.
        sort(month_dirs);
        
	        if (kierunek == 0)
	        {
	        	id = 0;
	        }
	        else
	        {
	        	id = month_dirs.length-1;
	        }
        

        
        while( ( id < month_dirs.length && id >= 0) )
        {
        	
        	String str = "";
        	
        	if (kierunek==0)
        	{
        		str = month_dirs[id++];
        	}
        	else
        	{
        		str = month_dirs[id--];
        	} 
        	if (str.startsWith("0"))
            {
            	str = str.substring(1);
            }
        	
        	miesiac = new Integer(str).intValue();
        	

            File day = new File( year_dir.getAbsolutePath() + File.separator + rok +
            		File.separator + Utils.format(miesiac, 10));
            days = day.list(new LogFileNameFilter());
            if (days != null && days.length > 0)
            {
            	break;
            }
        }
        
        if (days == null || days.length == 0)
		{
			return null;
		}
        
        sort(days);
        
        String str = "";
        
        // Example: with 2019/03 holding 12.ldf and 05.ldf and an empty 2020, direction 1 skips
        // 2020, sorts the days to 5.ldf, 12.ldf, strips the extension from the last and gives 12
        // March 2019.
        if (kierunek == 0)
        {
        	str = days[0].substring(0,days[0].length()-4);
        }
        else
        {
        	str = days[days.length-1].substring(0,days[days.length-1].length()-4);
        }
        
        if (str.startsWith("0"))
        {
        	str = str.substring(1);
        }
        dzien = new Integer(str).intValue();
        	

		GregorianCalendar date=new GregorianCalendar();
		date.set(Calendar.DAY_OF_MONTH,dzien);
		date.set(Calendar.MONTH, miesiac-1);			
		date.set(Calendar.YEAR, rok);
		date.set(Calendar.HOUR_OF_DAY, 0); //dla pewnosci
		

		return date;
	}
	
    /**
     * Orders numeric names by value in place and writes them back without leading zeros; the first
     * entry decides whether all are handled as .ldf names. It reads list[0], so an empty array
     * throws, which getDate avoids by checking the length first.
     */
    public static void sort(String[] list) 
    {
        int size = list.length;
        int[] list_int = new int[size];
        Arrays.fill(list_int, Integer.MAX_VALUE);
        
        size = list.length;
        
        if( list[0].endsWith(".ldf")) {
            for( int i = 0; i < size; i++) {
                String liczba = list[i].substring(0, list[i].length()-4);
                try {
                    list_int[i] = new Integer(liczba).intValue();
                } catch( Exception e) {
                    // An unparsable name stays at Integer.MAX_VALUE, sorts to the end and is
                    // dropped by shrinking size; the loop at the bottom sets those trailing slots
                    // to null.
                    size--;
                }
            }
            
            Arrays.sort(list_int);
            
            for( int i = 0; i < size; i++) {
            	String plik = new Integer(list_int[i]).toString()+".ldf";
                list[i] =  plik;
            }
        }
        else {
            for( int i = 0; i < size; i++) {
                try {
                    list_int[i] = new Integer(list[i]).intValue();
                } catch( Exception e) {
                    size--;
                }
            }
            
            Arrays.sort(list_int);
            
            for( int i = 0; i < size; i++) {
            	String plik = new Integer(list_int[i]).toString();
                list[i] =  plik;
            }
        }
        
        for( int i = size; i < list.length; i++) {
            list[i] = null;
        }
    } 
}
