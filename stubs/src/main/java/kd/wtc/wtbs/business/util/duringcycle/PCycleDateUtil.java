/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.util.duringcycle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Day and month steps over dates, and dates as text. */
public class PCycleDateUtil {
    public static String dateToString(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** The date moved by whole days. */
    public static Date getNextDay(Date date, int days) {
        return step(date, Calendar.DAY_OF_MONTH, days);
    }

    /** The date moved by whole months (the 31st goes to the month's last day). */
    public static Date getNextMonth(Date date, int months) {
        return step(date, Calendar.MONTH, months);
    }

    private static Date step(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }
}
