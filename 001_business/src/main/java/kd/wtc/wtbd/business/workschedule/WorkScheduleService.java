/*
 * Counts whole days or whole years between two dates. Each date is first converted to a LocalDate
 * in the JVM default time zone, so the time of day is ignored.
 */
package kd.wtc.wtbd.business.workschedule;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * 工作日程表日期计算
 */
public class WorkScheduleService {

    /**
     * 两个日期相差的整天数（按日历日，不受时分秒与夏令时影响）
     */
    public static int daysBetween(Date from, Date to) {
        // Negative when to is before from. From 23:00 on one day to 01:00 on the next counts 1.
        return (int) ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    /**
     * 两个日期相差的整年数
     */
    public static int yearsBetween(Date start, Date end) {
        // Counts full years only: one day short of an anniversary counts one year less.
        return Period.between(toLocalDate(start), toLocalDate(end)).getYears();
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
