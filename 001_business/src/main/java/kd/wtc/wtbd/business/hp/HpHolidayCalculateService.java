/*
 * Works out which holidays fall on which days for each requested date range and set of holiday
 * portfolios. calculate loads the portfolios and then the holidays their rows name. It expands
 * each holiday into concrete dates year by year through datesOf and keeps the dates inside the
 * range. getConflictedSortedHoliday runs getAllHolidayIdType and keeps only days with more than
 * one holiday. Params serve as map keys, so params with equal dates and equal id lists share one
 * entry.
 */
package kd.wtc.wtbd.business.hp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.entity.workschedule.WorkSchHolidayParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 节假日组合的假期计算：日期段内每天落在哪些假期上
 */
public class HpHolidayCalculateService {

    /**
     * 每个入参：日期（0点，升序） -> 当天的假期（假期id，假期的日期类型id），同一假期只记一次
     */
    public Map<WorkSchHolidayParam, LinkedHashMap<Date, List<Tuple<Long, Long>>>> getAllHolidayIdType(List<WorkSchHolidayParam> params) {
        Map<WorkSchHolidayParam, LinkedHashMap<Date, List<Tuple<Long, Long>>>> result = new HashMap<>(params.size());
        for (WorkSchHolidayParam param : params) {
            // Equal params collapse to one key, and the later calculation replaces the earlier
            // one.
            result.put(param, calculate(param));
        }
        return result;
    }

    /**
     * 每个入参：有两个及以上假期的日期（升序） -> 这些假期id（升序）
     */
    public Map<WorkSchHolidayParam, LinkedHashMap<Date, List<Long>>> getConflictedSortedHoliday(List<WorkSchHolidayParam> params) {
        Map<WorkSchHolidayParam, LinkedHashMap<Date, List<Long>>> result = new HashMap<>(params.size());
        for (Map.Entry<WorkSchHolidayParam, LinkedHashMap<Date, List<Tuple<Long, Long>>>> entry : getAllHolidayIdType(params).entrySet()) {
            LinkedHashMap<Date, List<Long>> conflicts = new LinkedHashMap<>();
            entry.getValue().forEach((date, holidays) -> {
                if (holidays.size() > 1) {
                    // Only the ids are kept, sorted, so holidays 30 and 12 on one day give [12,
                    // 30]. Days with a single holiday are dropped, and days stay ascending.
                    conflicts.put(date, holidays.stream().map(tp -> tp.item1).sorted().collect(Collectors.toList()));
                }
            });
            result.put(entry.getKey(), conflicts);
        }
        return result;
    }

    private LinkedHashMap<Date, List<Tuple<Long, Long>>> calculate(WorkSchHolidayParam param) {
        // A TreeMap keeps the dates ascending even though they are filled in any order. The copy
        // into a LinkedHashMap on return preserves that order.
        TreeMap<Date, List<Tuple<Long, Long>>> days = new TreeMap<>();
        if (param.getStartDate() == null || param.getEndDate() == null || param.getHolidayPortfolioIds() == null
                || param.getHolidayPortfolioIds().isEmpty()) {
            // Missing dates or an empty portfolio id list give an empty map instead of an error.
            return new LinkedHashMap<>(days);
        }
        Date start = WTCDateUtils.getZeroDate(param.getStartDate());
        // Both ends are cut to midnight, so the day checks below work on whole days and the end
        // day is included.
        Date end = WTCDateUtils.getZeroDate(param.getEndDate());
        // 已删除（datastatus -2）的组合不参与
        QFilter filter = new QFilter("id", "in", param.getHolidayPortfolioIds()).and(new QFilter("datastatus", "!=", "-2"));
        DynamicObject[] portfolios = new HRBaseServiceHelper("wtbd_holidayportfolio").loadDynamicObjectArray(new QFilter[]{filter});
        // Holiday ids from all portfolios are gathered first so the holidays load in one query. An
        // id named by several rows appears several times.
        List<Long> holidayIds = new ArrayList<>();
        for (DynamicObject portfolio : portfolios) {
            for (DynamicObject row : portfolio.getDynamicObjectCollection("holidayentity")) {
                holidayIds.add(row.getLong("holiday.id"));
            }
        }
        Map<Long, DynamicObject> holidays = new HashMap<>();
        for (DynamicObject holiday : new HRBaseServiceHelper("wtbd_holiday")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", holidayIds)})) {
            holidays.put(holiday.getLong("id"), holiday);
        }
        for (DynamicObject portfolio : portfolios) {
            for (DynamicObject row : portfolio.getDynamicObjectCollection("holidayentity")) {
                DynamicObject holiday = holidays.get(row.getLong("holiday.id"));
                // A row is skipped if its holiday did not load or if either year bound is empty.
                if (holiday == null || row.getDate("startyear") == null || row.getDate("endyear") == null) {
                    continue;
                }
                // 只在组合行的有效年份内
                int fromYear = Math.max(year(row.getDate("startyear")), year(start));
                // If a row covers years 5 to 9 and the range covers years 7 to 12, only years 7 to
                // 9 are expanded. If the row ends before the range starts, fromYear exceeds toYear
                // and nothing is added.
                int toYear = Math.min(year(row.getDate("endyear")), year(end));
                Tuple<Long, Long> idType = Tuple.create(holiday.getLong("id"), holiday.getLong("datetype.id"));
                for (int y = fromYear; y <= toYear; y++) {
                    for (Date date : datesOf(holiday, y)) {
                        // Whole years are expanded, so dates outside the range must be dropped
                        // here.
                        if (date.before(start) || date.after(end)) {
                            continue;
                        }
                        List<Tuple<Long, Long>> list = days.computeIfAbsent(date, d -> new ArrayList<>());
                        // A holiday reached through several portfolios or rows is recorded once
                        // per day. The first pair seen is kept, and list order follows portfolio
                        // and row order.
                        if (list.stream().noneMatch(tp -> tp.item1.equals(idType.item1))) {
                            list.add(idType);
                        }
                    }
                }
            }
        }
        return new LinkedHashMap<>(days);
    }

    /**
     * 假期在某年的日期：循环假期 A 为固定月日，B 为某月第几个星期几；非循环假期为各行的起止日期内每天
     */
    private static List<Date> datesOf(DynamicObject holiday, int year) {
        List<Date> dates = new ArrayList<>();
        // Any holidaytype other than A or B yields no dates.
        if ("A".equals(holiday.getString("holidaytype"))) {
            Calendar c = Calendar.getInstance();
            // clear zeroes the time fields, so the dates produced fall at midnight and compare
            // cleanly with the midnight bounds.
            c.clear();
            if ("A".equals(holiday.getString("fixedtype"))) {
                int month = holiday.getInt("month");
                int day = holiday.getInt("day");
                c.set(year, month - 1, 1);
                // A day the month lacks is skipped, so day 29 of month 2 produces nothing in a
                // non-leap year.
                if (day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    c.set(Calendar.DAY_OF_MONTH, day);
                    dates.add(c.getTime());
                }
            } else {
                // dyday 1..7 为周一..周日，week 为该月第几个
                int nth = holiday.getInt("week");
                int weekday = holiday.getInt("dyday");
                c.set(year, holiday.getInt("dymonth") - 1, 1);
                // Converts Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7. Sunday (1)
                // gives (1+5)%7+1 = 7, and Monday (2) gives 1.
                int first = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                // Finds the first matching weekday, then adds whole weeks. For a month starting on
                // Wednesday (3), weekday 1 with nth 2 gives 1+(1-3+7)%7+7 = 13.
                int day = 1 + (weekday - first + 7) % 7 + (nth - 1) * 7;
                // An nth beyond the month, such as a fifth Monday in a month that has four, yields
                // no date. An nth below 1 is rejected.
                if (nth >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    c.set(Calendar.DAY_OF_MONTH, day);
                    dates.add(c.getTime());
                }
            }
        } else if ("B".equals(holiday.getString("holidaytype"))) {
            for (DynamicObject row : holiday.getDynamicObjectCollection("unfixentry")) {
                if (row.getDate("ufstartdate") == null || row.getDate("ufenddate") == null) {
                    continue;
                }
                Date day = WTCDateUtils.getZeroDate(row.getDate("ufstartdate"));
                Date last = WTCDateUtils.getZeroDate(row.getDate("ufenddate"));
                // Each span is walked a day at a time, including both ends. Only days in the
                // requested year are kept, so a span crossing the year end is shared out between
                // two year passes.
                while (!day.after(last)) {
                    if (year(day) == year) {
                        dates.add(day);
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(day);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    day = c.getTime();
                }
            }
        }
        return dates;
    }

    private static int year(Date date) {
        // Reads the year in the JVM default time zone, like all the date math in this class.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

}
