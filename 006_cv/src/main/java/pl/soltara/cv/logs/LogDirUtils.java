/*
 * Finds the earliest or latest day that has a log file in a tree of year folders, month folders
 * and day files, and builds the path of the file for a given day. getDate walks that tree level by
 * level. It uses YearDirFilter, MonthDirFilter and LogFileNameFilter to pick valid entries, and
 * sort to order them by number. mkFileFromDate creates the logs/alias/year/month folders and
 * returns the day file inside them.
 */
package pl.soltara.cv.logs;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;

import pl.soltara.utils.Utils;

public class LogDirUtils {

    /**
     * Returns null when the folder can't be listed, no year holds a valid month folder, or no
     * month of the chosen year holds a valid day file. With direction 0 each level is scanned
     * forward from the smallest number; otherwise it is scanned backward from the largest. An
     * empty year or month is skipped for the next one in that direction.
     */
    public static GregorianCalendar getDate(String logdir, int direction) {
        File year_dir = new File(logdir);
        // direction == 0: pierwszy rok/miesiac/dzien, w przeciwnym razie ostatni
        String[] years_dirs = year_dir.list(new YearDirFilter());
        if (years_dirs == null || years_dirs.length == 0) {
            return null;
        } else {
            // A plain string sort gives numeric order here, because the filter admits only numbers
            // of at least 2000, and these all have four digits up to 9999.
            Arrays.sort(years_dirs);
        }
        int rok = 0;
        String[] month_dirs = null;
        int id = 0;
        if (direction != 0)
            id = years_dirs.length - 1;
        // Stops at the first year that has at least one valid month; if none has one, id runs past
        // an array end and ends the loop.
        for (; (id < years_dirs.length) && (id >= 0); ) {
            if (direction == 0)
                rok = new Integer(years_dirs[id++]);
            else
                rok = new Integer(years_dirs[id--]);
            File month = new File(year_dir.getAbsolutePath() + File.separator
                    + rok);
            month_dirs = month.list(new MonthDirFilter());
            if (month_dirs != null && month_dirs.length > 0)
                break;
        }
        if (month_dirs == null || month_dirs.length == 0)
            return null;

        int miesiac = 0;
        String[] days = null;

        // sort rewrites names as plain integers, so "03" becomes "3"; the month folder path below
        // is therefore rebuilt from the parsed number, not taken from the listing.
        sort(month_dirs);
        if (direction == 0)
            id = 0;
        else
            id = month_dirs.length - 1;
        for (; (id < month_dirs.length) && (id >= 0); ) {
            String month = "";
            if (direction == 0)
                month = month_dirs[id++];
            else
                month = month_dirs[id--];
            if (month.startsWith("0")) {
                month = month.substring(1);
            }
            miesiac = new Integer(month);
            File day = new File(year_dir.getAbsolutePath() + File.separator
                    + rok + File.separator + Utils.format(miesiac, 10));
            days = day.list(new LogFileNameFilter());
            if (days != null && days.length > 0)
                break;
        }
        if (days == null || days.length == 0)
            return null;
        // After sort, "07.ldf" reads "7.ldf", and cutting the four-character extension leaves "7".
        sort(days);
        String dayStr = "";
        // Direction 0 takes the smallest day and any other value takes the largest; for example,
        // days ["3.ldf", "12.ldf"] with direction 1 give "12".
        if (direction == 0)
            dayStr = days[0].substring(0, days[0].length() - 4);
        else
            dayStr = days[days.length - 1].substring(0, days[days.length - 1]
                    .length() - 4);
        if (dayStr.startsWith("0")) {
            dayStr = dayStr.substring(1);
        }
        int dzien = new Integer(dayStr);
        // The calendar starts at the current moment, so only the day, month, year and hour are
        // set; minutes, seconds and milliseconds keep their current values.
        GregorianCalendar date = new GregorianCalendar();
        date.set(GregorianCalendar.DAY_OF_MONTH, dzien);
        date.set(GregorianCalendar.MONTH, miesiac - 1);
        date.set(GregorianCalendar.YEAR, rok);
        date.set(GregorianCalendar.HOUR_OF_DAY, 0);
        return date;
    }

    /**
     * Sorts numeric names in place by value, using .ldf mode when the first entry ends with that
     * extension, so the array must not be empty. A name that fails to parse keeps
     * Integer.MAX_VALUE and sorts to the end. size shrinks once per failure, and the tail is set
     * to null. For example, ["10", "9", "x"] becomes ["9", "10", null]. Names come back without
     * leading zeros.
     */
    public static void sort(String[] list) {
        int[] list_int = new int[list.length];
        Arrays.fill(list_int, Integer.MAX_VALUE);
        int size = list.length;
        if (list[0].endsWith(".ldf")) {
            for (int i = 0; i < size; i++) {
                String liczba = list[i].substring(0, list[i].length() - 4);
                try {
                    list_int[i] = new Integer(liczba);
                } catch (Exception e) {
                    size--;
                }
            }

            Arrays.sort(list_int);

            for (int i = 0; i < size; i++) {
                String plik = list_int[i] + ".ldf";
                list[i] = plik;
            }
        } else {
            for (int i = 0; i < size; i++) {
                try {
                    list_int[i] = new Integer(list[i]);
                } catch (Exception e) {
                    size--;
                }
            }

            Arrays.sort(list_int);

            for (int i = 0; i < size; i++) {
                String plik = list_int[i] + "";
                list[i] = plik;
            }
        }
        for (int i = size; i < list.length; i++) {
            list[i] = null;
        }
    }

    public static File mkFileFromDate(String alias, GregorianCalendar logDate) throws Exception {
        // The path is relative to the working directory; MONTH is zero-based, so 1 is added.
        String path = "logs" + File.separator + alias + File.separator + logDate.get(GregorianCalendar.YEAR)
                + File.separator + Utils.format(logDate.get(GregorianCalendar.MONTH) + 1, 10) + File.separator;

        // mkdirs returns false when the folders already exist, so existence is checked too; the
        // exception is thrown only when the folder is still absent.
        if (!new File(path).mkdirs() && !new File(path).exists()) throw new Exception("dir_not_created");
        path += Utils.format(logDate.get(GregorianCalendar.DAY_OF_MONTH), 10);
        path += ".ldf"; //$NON-NLS-1$

        return new File(path);
    }
}
