/*
 * Accepts only plain files named by a day number from 1 to 31 with the .ldf extension, such as
 * 7.ldf or 07.ldf, for getDate's day lookup.
 */
package pl.soltara.cv.presenter.log;

import java.io.File;
import java.io.FilenameFilter;

class LogFileNameFilter implements FilenameFilter 
{
	/**
	 * Przepuszcza pliki z rozszerzeniem ldf,
	 * ktorych nazwa jest numerem dnia (1-31)
	 */
    public boolean accept(File kat, String name) 
    {
        File file = new File(kat.getAbsolutePath() + File.separator + name);
        if (file.isDirectory() || (name.endsWith(".ldf") == false) )return false;
        else 
        {
            try
            {
            	String liczba = name.substring(0, name.length()-4);

                // usuniecie wiodacego zera
                if( liczba.startsWith("0")) liczba = liczba.substring(1);

                int x = new Integer( liczba).intValue();
                
                if( x > 31 || x <= 0) return false;

            	return true;
            }
            catch(NumberFormatException ex) 
            {
            	// A name such as x.ldf, or 0.ldf whose prefix is empty once the zero is dropped,
            	// fails parsing and is rejected.
            	return false;
            }	
        }
    }
}
