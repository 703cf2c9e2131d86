/*
 * Accepts subfolders whose whole name parses as an integer of at least 2000, with no upper limit.
 * For example, "2015" passes, while plain files, "1999" and non-numeric names are rejected.
 */
package pl.soltara.cv.logs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter dla katalogów lat (rok >= 2000)
 */
class YearDirFilter implements FilenameFilter {
    public boolean accept(File kat, String name) {
        File file = new File(kat.getAbsolutePath() + File.separator + name);
        if (!file.isDirectory()) {
            return false;
        } else {
            try {
                int x = new Integer(name).intValue();
                if (x < 2000)
                    return false;
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        }
    }
}
