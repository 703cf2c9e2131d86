/*
 * Accepts only regular files whose names end in .ldf and whose stem parses to a day from 1 to 31.
 * For example, "07.ldf" and "7.ldf" pass, while "00.ldf", "32.ldf", "a.ldf" and a bare ".ldf" are
 * rejected, the last two through the caught NumberFormatException.
 */
package pl.soltara.cv.logs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter dla plików formatu [01-31].ldf
 */
class LogFileNameFilter implements FilenameFilter {
    public boolean accept(File kat, String name) {
        File file = new File(kat.getAbsolutePath() + File.separator + name);
        if ((file.isDirectory()) || (!name.endsWith(".ldf"))) {
            return false;
        } else {
            try {
                String liczba = name.substring(0, name.length() - 4);
                if (liczba.startsWith("0")) {
                    liczba = liczba.substring(1);
                }
                int x = new Integer(liczba).intValue();
                if ((x > 31) || (x <= 0))
                    return false;
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        }
    }
}
