/*
 * Accepts only subfolders whose names are exactly two characters and parse to a month from 1 to
 * 12. For example, "03" and "12" pass, while "3" fails the length check and "00" and "13" fail the
 * range check.
 */
package pl.soltara.cv.logs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter dla katalogów miesięcy w formacie [01-12]
 */
class MonthDirFilter implements FilenameFilter {
    public boolean accept(File kat, String name) {
        File file = new File(kat.getAbsolutePath() + File.separator + name);
        if ((!file.isDirectory()) || (name.length() != 2)) {
            return false;
        } else {
            try {
                if (name.startsWith("0")) {
                    name = name.substring(1);
                }
                int x = new Integer(name).intValue();
                if ((x > 12) || (x <= 0))
                    return false;
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        }
    }
}
