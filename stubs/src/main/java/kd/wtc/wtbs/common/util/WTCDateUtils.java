/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

public class WTCDateUtils {
    public static String date2Str(Object date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date str2Date(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** The day's start, 00:00:00.000. */
    public static Date getZeroDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The day's last second, 23:59:59. */
    public static Date getDayLastDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getZeroDate(date));
        c.add(Calendar.SECOND, 86399);
        return c.getTime();
    }

    /**
     * Seconds as a time: "h:m" gives hours and minutes (30600 gives 8:30, 64800 gives 18:00), "hhmm" a
     * length (28800 gives 8h0m); other patterns format the time of day, e.g. 30600 with "HH:mm" gives 08:30.
     */
    public static String secondToTime(int seconds, String pattern) {
        if ("h:m".equals(pattern)) {
            return String.format("%d:%02d", seconds / 3600, seconds % 3600 / 60);
        }
        if ("hhmm".equals(pattern)) {
            return seconds / 3600 + "h" + seconds % 3600 / 60 + "m";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(getZeroDate(new Date(0)));
        c.add(Calendar.SECOND, seconds);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    public static Date toDate(LocalDate date) {
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
