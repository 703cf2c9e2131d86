/*
 * Accepts only directories whose whole name parses as an integer of at least 2000, so getDate's
 * year scan skips files and names like logs or 1999.
 */
package pl.soltara.cv.presenter.log;

import java.io.File;
import java.io.FilenameFilter;

class YearDirFilter implements FilenameFilter 
{

    public boolean accept(File kat, String name) 
    {
        File file = new File(kat.getAbsolutePath() + File.separator + name);
        if (file.isDirectory())
        {
        	try
        	{
        		int x = new Integer(name).intValue();
        		if (x < 2000) return false;
        		else return true;
        	}
        	catch(NumberFormatException ex) 
            {
        		return false;
            }	
        }
        else
        {
        	return false;
        }
    }
}
