/*
 * Holds a validated time of day, with hour 0–23 and minute 0–59, and compares it with the current
 * clock. isHour tells whether the time passed within the last few minutes, handling the wrap past
 * midnight. isLater compares it with the current hour and minute. toString prints it as four
 * digits.
 */
package pl.soltara.cv.utils;

import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class Hours {
    public final int hour;
    public final int min;

    /**
     * Parses both strings and leaves the range checks to the int constructor.
     */
    public Hours(String hour, String min) throws NumberFormatException {
        this(new Integer(hour).intValue(), new Integer(min).intValue());
    }

    /**
     * Expects "H:M"; tokens after the minutes are ignored. A missing part, a non-number or an
     * out-of-range value all end as NumberFormatException; for example, "7", "24:00" and "7:60"
     * fail.
     */
    public Hours(String txt) throws NumberFormatException {
        try {
            StringTokenizer st = new StringTokenizer(txt, ":");
            int hour = new Integer(st.nextToken()).intValue();
            int min = new Integer(st.nextToken()).intValue();
            if ((hour < 0) || (hour > 23))
                throw new NumberFormatException();
            if ((min < 0) || (min > 59))
                throw new NumberFormatException();
            this.hour = hour;
            this.min = min;
        } catch (NoSuchElementException e) {
            throw new NumberFormatException();
        }
    }

    public Hours(int hour, int min) throws NumberFormatException {
        if ((hour < 0) || (hour > 23))
            throw new NumberFormatException();
        if ((min < 0) || (min > 59))
            throw new NumberFormatException();
        this.hour = hour;
        this.min = min;
    }

    /**
     * Works in seconds since midnight and is true when the time lies strictly inside the mindelay
     * minutes before now. For example, 08:00 (28800) with now 08:03:20 (29000) and mindelay 4
     * passes, since 28800 lies between 28760 and 29000. Just after midnight the window reaches
     * into the previous day. At 00:02 with mindelay 4, any time after 23:58 (86280) counts, as
     * does any earlier time today.
     */
    public boolean isHour(int mindelay) {
        GregorianCalendar today = new GregorianCalendar();
        int h = today.get(GregorianCalendar.HOUR_OF_DAY);
        int m = today.get(GregorianCalendar.MINUTE);
        int s = today.get(GregorianCalendar.SECOND);
        long now = s + 60 * m + 3600 * h;
        long time = min * 60 + hour * 3600;
        if (h == 0 && mindelay > m) {
            if (time > 24 * 3600 - 60 * mindelay + m * 60 || time < now)
                return true;
        } else {
            if (time < now && time > now - 60 * mindelay)
                return true;
        }
        return false;
    }

    /**
     * True when the current hour is past the set hour, or when it is the same hour and the set
     * minute is not before the current minute. For set time 10:30, it is true at 10:15 and 11:00,
     * and false at 10:45 and 09:00.
     */
    public boolean isLater() {
        GregorianCalendar today = new GregorianCalendar();
        int h = today.get(GregorianCalendar.HOUR_OF_DAY);
        int m = today.get(GregorianCalendar.MINUTE);
        if (h > hour)
            return true;
        else if (h == hour && min >= m)
            return true;
        return false;
    }

    /**
     * Zero-pads each part to two digits with no separator; for example, 7:05 gives "0705".
     */
    public String toString() {
        String out = "";
        if (hour < 10)
            out += "0";
        out += hour;
        if (min < 10)
            out += "0";
        out += min;
        return out;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return min;
    }
}
