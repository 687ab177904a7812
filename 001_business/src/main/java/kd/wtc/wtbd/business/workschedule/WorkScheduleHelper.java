/*
 * Builds a day-by-day work schedule between a start and an end date from a calendar model and a
 * shift mode. genWorkSchedule first clears the time of the base, start and end dates. Then the
 * calendar model gives each day a work or off property from its position in a weekday list or a
 * repeating cycle. dealByShiftMode separately produces one shift per day from the shift mode's
 * cycle, and getWorkCirList walks the days and pairs the two by position. Each day's property and
 * date type are then overridden in turn by calendar exception ranges, holidays and an optional
 * date type adjustment.
 */
package kd.wtc.wtbd.business.workschedule;

import com.google.common.collect.Maps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.business.hp.HpHolidayCalculateService;
import kd.wtc.wtbd.common.entity.workschedule.CalendarModelEntry;
import kd.wtc.wtbd.common.entity.workschedule.ShiftModeCycleModeEnum;
import kd.wtc.wtbd.common.entity.workschedule.WorkSchHolidayParam;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleEntryGenParam;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntry;
import kd.wtc.wtbd.common.shiftmode.ShiftModeEntry;
import kd.wtc.wtbs.business.workschedule.datetypeadj.DateTypeAdjService;
import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;
import kd.wtc.wtbs.common.model.workschdule.datetypeadj.DateTypeAdj;
import kd.wtc.wtbs.common.util.WTCDateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 排班小助手
 */
public class WorkScheduleHelper {

    /**
     * Used only by getHolidayMap, and only when the parameter carries no holiday map computed
     * beforehand.
     */
    private static final HpHolidayCalculateService HP_HOLIDAY_CALCULATE_SERVICE = new HpHolidayCalculateService();

    public static List<String> FIELDS = Arrays.asList("fid", "workdate", "etimezoneid", "shiftid",
            "holidayid", "weekday","datetype", "oridatetype", "datepropertyid", "oridatepropertyid");

    /**
     * 生成工作日历排班
     */
    public static List<WorkScheduleNewEntry> genWorkSchedule(WorkScheduleEntryGenParam param) {
        //将日期设为00:00:00
        dateToMidnight(param);
        // dateToMidnight writes the truncated dates back into param, so the caller sees them
        // afterwards. All later day comparisons are done in milliseconds and rely on every date
        // sitting at midnight.
        return getWorkScheduleList(param);
    }

    /**
     * beginIndex is the calendar cycle position of currDay and advances for every day walked,
     * including days before genStartTime when the walk starts at baseDate. shiftIndex advances
     * only for days that are output. currDay is advanced in place, so the caller's Calendar ends
     * one day past genEndTime.
     */
    private static List<WorkScheduleNewEntry> getWorkCirList(WorkScheduleEntryGenParam param, int beginIndex, DynamicObject calMode, Calendar currDay) {
        // Queries the date property entity on each call. A code with no matching record maps to
        // null.
        Map<String, Long> dateAttr = getDateAttr();
        Long workDayId = dateAttr.get(DateAttribute.WORKDAY.getCode());
        Long offDayId = dateAttr.get(DateAttribute.OFFDAY.getCode());
        Long holDayId = dateAttr.get(DateAttribute.HOLIDAY.getCode());
        List<CalendarModelEntry> calDateType = getCalDateType(calMode);
        List<Boolean> calWorkDayPropertyList = getCalWorkDayList(calMode);
        List<WorkScheduleNewEntry> shiftModeList = dealByShiftMode(param);
        Map<Date, Tuple<List<Long>, Long>> holidayMap = getHolidayMap(param, calMode);
        List<WorkScheduleNewEntry> resultList = new ArrayList<>(shiftModeList.size());
        // The same user and timestamp are stamped on every row of this run.
        long userId = RequestContext.get().getCurrUserId();
        int shiftIndex = 0;
        Date now = new Date();
        while (currDay.getTime().getTime() <= param.getGenEndTime().getTime()) {
            if (currDay.getTime().getTime() >= param.getGenStartTime().getTime()) {
                // Example: a seven-flag weekday list with beginIndex 10 gives 10 % 7 = 3, the
                // fourth flag (Thursday); true selects the workday property id and false the
                // off-day one.
                int dayProperty = beginIndex % calWorkDayPropertyList.size();
                WorkScheduleNewEntry newEntry = new WorkScheduleNewEntry();
                newEntry.setDatePropertyId(calWorkDayPropertyList.get(dayProperty) ? workDayId : offDayId);
                // shiftIndex counts only days inside [genStartTime, genEndTime], and
                // dealByShiftMode adds exactly one entry per such day, so both lists line up day
                // by day.
                newEntry.setShiftId(shiftModeList.get(shiftIndex).getShiftId());
                newEntry.setWorkDate(currDay.getTime());
                newEntry.setEtimezoneid(param.getTimezoneId());
                newEntry.setWeekDay(getDayOfWeek(currDay.getTime()));
                newEntry.setSelfSet("0");
                newEntry.setEcreatetime(now);
                newEntry.setEcreatorid(userId);
                // The order matters, because each step overwrites the last: weekday flag, calendar
                // exception ranges, holiday, then date type adjustment. The property's default type
                // fills in only where no type was set.
                dealDateType(calDateType, newEntry);
                // The date property's default date type applies only when dealDateType set no type.
                Long defaultDateTypeIdOfDateProp = DateTypeAdj.DEFAULT_DATETYPE_OF_DATEPROP_MAP.get(newEntry.getDatePropertyId());
                if (defaultDateTypeIdOfDateProp != null && newEntry.getDateTypeId() == 0L) {
                    newEntry.setDateTypeId(defaultDateTypeIdOfDateProp);
                }
                // Runs after the default type fill, so the saved original property and type are
                // the calendar-derived values that the holiday replaces.
                dealHoliday(holDayId, newEntry, holidayMap);

                //日期类别调整
                if (param.getDateTypeAdj() != null) {
                    // item1 of the returned tuple is stored as the date type and item2 as the date
                    // property. The holiday ids are cleared when the adjusted property is not the
                    // holiday property.
                    Tuple<Long, Long> dateTypeTuple = DateTypeAdjService.getInstance().adjustDateType(newEntry.getWorkDate(), newEntry.getWeekDay(),
                            newEntry.getDatePropertyId(), newEntry.getDateTypeId(), param.getDateTypeAdj());
                    //对于非假日，取消假日设置
                    if (dateTypeTuple.item2 != DateAttribute.HOLIDAY.getId()) {
                        newEntry.setHolidayId(null);
                    }
                    newEntry.setDatePropertyId(dateTypeTuple.item2);
                    newEntry.setDateTypeId(dateTypeTuple.item1);
                }

                resultList.add(newEntry);
                //班次索引
                shiftIndex++;
            }
            currDay.add(Calendar.DAY_OF_MONTH, 1);
            beginIndex++;
        }
        return resultList;
    }

    /**
     * 获取假期map
     */
    private static Map<Date, Tuple<List<Long>, Long>> getHolidayMap(WorkScheduleEntryGenParam param, DynamicObject calMode) {

        // Maps each holiday date to all holiday ids on it plus one chosen date type. A conflict
        // date type from the param wins. Otherwise a paid holiday type is chosen, then a half-paid
        // one, else the first listed type.
        Map<Date, Long> conflictDateTypeMap = param.getConflictDateTypeMap();
        Map<Date, List<Tuple<Long, Long>>> holidayDateMap = param.getHolidayDateMap();
        if (holidayDateMap == null) {
            //如果不存在预先查询的map，则实时查询日期列表
            //查询假期
            List<Long> holidayCombineIds = calMode.getDynamicObjectCollection("holidaycombine").stream()
                    .map(dy -> dy.getLong("fbasedataid.id"))
                    .collect(Collectors.toList());
            // Extra portfolio ids are appended after the calendar model's own holiday combination
            // ids, without removing duplicates.
            if (!CollectionUtils.isEmpty(param.getHolidayPortfolioIdList())) {
                holidayCombineIds.addAll(param.getHolidayPortfolioIdList());
            }
            // The same instance is both sent to the holiday service and used as the key to read
            // its result.
            WorkSchHolidayParam workSchHolidayParam = new WorkSchHolidayParam(param.getGenStartTime(), param.getGenEndTime(), holidayCombineIds);
            Map<WorkSchHolidayParam, LinkedHashMap<Date, List<Tuple<Long, Long>>>> allHolidayIdTypeMap =
                    HP_HOLIDAY_CALCULATE_SERVICE.getAllHolidayIdType(Collections.singletonList(workSchHolidayParam));
            holidayDateMap = allHolidayIdTypeMap.get(workSchHolidayParam);
        }
        //遍历
        Map<Date, Tuple<List<Long>, Long>> holidayMap = Maps.newHashMapWithExpectedSize(holidayDateMap.size());
        for (Map.Entry<Date, List<Tuple<Long, Long>>> dateListEntry : holidayDateMap.entrySet()) {
            Date currDate = dateListEntry.getKey();
            Long dateTypeId = null;

            if (conflictDateTypeMap != null) {
                //假期和其他优先级的日期类别冲突，则直接使用其他类别，如平日，休息日，公休等
                dateTypeId = conflictDateTypeMap.get(currDate);
            }

            // Every holiday id is kept in list order, even when a conflict date type decides the
            // type.
            List<Long> holidayIds = dateListEntry.getValue().stream().map(tp -> tp.item1).collect(Collectors.toList());
            if (dateTypeId == null) {
                List<Long> dateTypeIds = dateListEntry.getValue().stream().map(tp -> tp.item2).collect(Collectors.toList());

                if (dateTypeIds.contains(DateTypeEnum.HOLIDAY_PAID.getId())) {
                    //如果有带薪假期，则优先使用带薪假期
                    dateTypeId = DateTypeEnum.HOLIDAY_PAID.getId();
                } else if (dateTypeIds.contains(DateTypeEnum.HOLIDAY_HALF_PAID.getId())) {
                    //如果有半薪假期，则其次优先使用半薪假期
                    dateTypeId = DateTypeEnum.HOLIDAY_HALF_PAID.getId();
                } else {
                    // Example: types [T1, T2], neither paid nor half-paid, gives T1.
                    dateTypeId = dateTypeIds.get(0);
                }
            }
            holidayMap.put(currDate, Tuple.create(holidayIds, dateTypeId));
        }
        return holidayMap;
    }

    private static void dealHoliday(Long holDayId, WorkScheduleNewEntry newEntry, Map<Date, Tuple<List<Long>, Long>> holidayMap) {
        Tuple<List<Long>, Long> holidayTuple = holidayMap.get(newEntry.getWorkDate());
        // Only dates with at least one holiday id change. The current property and type are saved
        // as the originals before being replaced.
        if (holidayTuple != null && !CollectionUtils.isEmpty(holidayTuple.item1)) {
            newEntry.setOriDatePropertyId(newEntry.getDatePropertyId());
            newEntry.setOriDateTypeId(newEntry.getDateTypeId());
            //存在假期，类别为假日，且采用假期对应的类别
            newEntry.setDateTypeId(holidayTuple.item2);
            newEntry.setDatePropertyId(holDayId);
            // Stored as one comma-joined string, e.g. ids 11 and 12 become "11,12".
            newEntry.setHolidayId(StringUtils.join(holidayTuple.item1, ","));
        }
    }

    /**
     * Every exception range containing the date is applied in list order, so where ranges overlap
     * the last match wins. Both bounds are inclusive and compared in milliseconds.
     */
    private static void dealDateType(List<CalendarModelEntry> calDateType, WorkScheduleNewEntry newEntry) {
        for (CalendarModelEntry modelEntry : calDateType) {
            if (newEntry.getWorkDate().getTime() >= modelEntry.getStartDate().getTime()
                    && newEntry.getWorkDate().getTime() <= modelEntry.getEndDate().getTime()) {
                newEntry.setDatePropertyId(modelEntry.getDateProperty());
                newEntry.setDateTypeId(modelEntry.getDateType());
            }
        }
    }

    /**
     * Turns each calendar exception row into its date range and the property and type it forces.
     */
    private static List<CalendarModelEntry> getCalDateType(DynamicObject calMode) {
        DynamicObjectCollection exEntry = calMode.getDynamicObjectCollection("exentryentity");
        return exEntry.stream().map(dy -> {
            CalendarModelEntry modelEntry = new CalendarModelEntry();
            modelEntry.setStartDate(dy.getDate("startdate"));
            modelEntry.setEndDate(dy.getDate("enddate"));
            modelEntry.setDateProperty(dy.getLong("dateprop.id"));
            modelEntry.setDateType(dy.getLong("datetype.id"));
            return modelEntry;
        }).collect(Collectors.toList());
    }

    private static List<Boolean> getCalWorkDayList(DynamicObject calMode) {

        // Mode A gives seven flags from Monday to Sunday, matching the positions of getDayOfWeek
        // minus 1.
        if ("A".equals(calMode.getString("wrokdaysetmode"))) {
            List<Boolean> list = new ArrayList<>(10);
            list.add(calMode.getBoolean("mon"));
            list.add(calMode.getBoolean("tue"));
            list.add(calMode.getBoolean("wed"));
            list.add(calMode.getBoolean("thurs"));
            list.add(calMode.getBoolean("fri"));
            list.add(calMode.getBoolean("sat"));
            list.add(calMode.getBoolean("sun"));
            return list;
        }
        if ("B".equals(calMode.getString("wrokdaysetmode"))) {
            int loopFactor = calMode.getInt("loopfactor");
            String loopMode = calMode.getString("loopmode");
            // Loop mode A counts the factor in weeks, so a factor of 2 needs 14 cells. Any other
            // mode takes the factor as a day count. A cell count that differs from this throws.
            int cellCount = loopMode.equals("A") ? 7 * loopFactor : loopFactor;
            String[] workDayCells = calMode.getString("cycperiodtxt").split(",");
            if (cellCount != workDayCells.length) {
                throw new KDBizException(ResManager.loadKDString("日历生成规则配置错误。", "WorkScheduleHelper_0", "wtc-wtbd-business", new Object[0]));
            }
            // Only "1" marks a workday. Any other cell value, blanks included, is an off day.
            return Arrays.stream(workDayCells).map(value -> "1".equals(value)).collect(Collectors.toList());
        }
        // Reached for any set mode other than A or B.
        throw new KDBizException(ResManager.loadKDString("未匹配工作日设置方式。", "WorkScheduleHelper_1", "wtc-wtbd-business", new Object[0]));

    }

    /**
     * 根据班次生成班次id列表 封装
     */
    public static List<WorkScheduleNewEntry> dealByShiftMode(WorkScheduleEntryGenParam param) {

        //获取班次循环设置模式
        DynamicObject shiftMode = getShiftMode(param);
        //基准日期到结束日期的天数
        int days = WorkScheduleService.daysBetween(param.getBaseDate(), param.getGenEndTime()) + 1;
        //循环模式
        String cycleMode = shiftMode.getString("cyclemode");
        //班次模式排班明细 例 日班→日班→休→夜班→夜班→休
        DynamicObjectCollection shiftModeCollect = shiftMode.getDynamicObjectCollection("wtbd_shiftmodeentry");
        // Each row holds a shift id and its place in the cycle, given either as week number and
        // weekday or as day number. Only the fields the cycle mode sorts by matter.
        List<ShiftModeEntry> shiftModeEntryArrayList = new ArrayList<>(shiftModeCollect.size());
        for (DynamicObject dynamicObject : shiftModeCollect) {
            ShiftModeEntry shiftModeEntry = new ShiftModeEntry();
            shiftModeEntry.setShiftid(dynamicObject.getLong("shiftid"));
            shiftModeEntry.setNweek(dynamicObject.getInt("nweek"));
            shiftModeEntry.setWeekday(dynamicObject.getInt("weekday"));
            shiftModeEntry.setNday(dynamicObject.getInt("nday"));
            shiftModeEntryArrayList.add(shiftModeEntry);
        }
        //结果
        List<WorkScheduleNewEntry> resList = new ArrayList<>(days);
        // 当前日期 排除时分秒 对于明细差异：1.根据启用日期的星期 2.周期天数取余
        Calendar currDay = Calendar.getInstance();

        // Week cycle: entries are sorted by week number, then weekday. Generation starts at
        // genStartTime at the entry whose weekday matches the start day, in the week counted from
        // the base date's week.
        if (cycleMode.equalsIgnoreCase(ShiftModeCycleModeEnum.WEEK.getValue())) {
            //周班次
            //周期天数 总天数
            int periodDays = shiftMode.getInt("week") * 7;
            //启用日期对应的星期
            int dayOfWeek = getDayOfWeek(param.getGenStartTime());

            //开始索引
            int beginIndex = 0;
            //排序处理
            List<ShiftModeEntry> shiftModeEntries = shiftModeEntryArrayList.stream()
                    .sorted(Comparator.comparing(ShiftModeEntry::getNweek).thenComparing(ShiftModeEntry::getWeekday))
                    .collect(Collectors.toList());
            // Finds the first sorted entry whose weekday equals the start day. If none matches,
            // beginIndex ends equal to the entry count.
            for (; beginIndex < shiftModeEntries.size(); beginIndex++) {
                ShiftModeEntry shiftModeEntry = shiftModeEntries.get(beginIndex);
                if (dayOfWeek == shiftModeEntry.getWeekday()) {
                    break;
                }
            }
            // Example: base on a Wednesday and start 12 days later on a Monday. weeksFromBaseDate
            // = (12 + 3 - 1) / 7 = 2, so the Monday index 0 becomes 14. With a two-week cycle (14
            // days), 14 % 14 = 0, which is week 1, Monday.
            beginIndex += 7 * weeksFromBaseDate(param);
            // The walk starts at genStartTime, so every day walked is output.
            currDay.setTime(param.getGenStartTime());

            getCirList(periodDays, param, shiftModeEntries, beginIndex, resList, currDay);

            return resList;
        }


        // The day cycle walks from baseDate with index 0. Example: a period of 3 and a start 4
        // days after the base give 4 % 3 = 1, the second entry.
        if (cycleMode.equalsIgnoreCase(ShiftModeCycleModeEnum.DAY.getValue())) {
            //天班次
            //周期天数
            int periodDays = shiftMode.getInt("day");
            currDay.setTime(param.getBaseDate());
            //排序处理
            List<ShiftModeEntry> shiftModeEntries = shiftModeEntryArrayList.stream()
                    .sorted(Comparator.comparing(ShiftModeEntry::getNday))
                    .collect(Collectors.toList());
            getCirList(periodDays, param, shiftModeEntries, 0, resList, currDay);
        }
        // Any other cycle mode returns an empty list.
        return resList;
    }

    private static void getCirList(int periodDays, WorkScheduleEntryGenParam param,
                                   List<ShiftModeEntry> shiftModeEntries, int beginIndex,
                                   List<WorkScheduleNewEntry> resList, Calendar currDay) {
        //[开始时间，结束时间]此区间循环生成周期
        //时间戳单位毫秒
        while (currDay.getTime().getTime() <= param.getGenEndTime().getTime()) {

            if (currDay.getTime().getTime() >= param.getGenStartTime().getTime()) {
                // The index wraps by periodDays, not by the list size, so the sorted entries must
                // cover every day of the period.
                int shiftIndex = beginIndex % periodDays;
                //该天的班次
                ShiftModeEntry shiftModeEntry = shiftModeEntries.get(shiftIndex);

                WorkScheduleNewEntry newEntry = new WorkScheduleNewEntry();
                newEntry.setShiftId(shiftModeEntry.getShiftid());
                // Calendar.getTime returns a new Date on each call, so each entry keeps its own
                // day while currDay moves on.
                newEntry.setWorkDate(currDay.getTime());
                resList.add(newEntry);
            }
            currDay.add(Calendar.DAY_OF_MONTH, 1);
            beginIndex++;
        }
    }

    /**
     * 获取当前星期
     */
    public static int getDayOfWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbers Sunday as 1 and Saturday as 7. Subtracting 1 and mapping Sunday's 0 to
        // 7 gives Monday 1 through Sunday 7, in the default time zone.
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) {
            return 7;
        }
        return weekDay;
    }

    /**
     * 基准日期所在周到生成开始日期所在周相隔的周数（周一为一周之始）
     */
    private static int weeksFromBaseDate(WorkScheduleEntryGenParam param) {
        // Adding the base weekday minus 1 counts from the Monday of the base week before dividing.
        // Example: a Sunday base (7) and a Monday start one day later give (1 + 6) / 7 = 1.
        return (WorkScheduleService.daysBetween(param.getBaseDate(), param.getGenStartTime()) + getDayOfWeek(param.getBaseDate()) - 1) / 7;
    }

    /**
     * 获取班次循环设置模式
     *
     * @return 班次循环设置模式
     */
    private static DynamicObject getShiftMode(WorkScheduleEntryGenParam param) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_shiftmode");
        // Loads the full shift mode record by the id in param.
        return serviceHelper.loadSingle(param.getShiftModeId());
    }

    /**
     * 获取日历
     *
     * @return 日历
     */
    private static DynamicObject getCalMode(WorkScheduleEntryGenParam param) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_calendarmodel");
        return serviceHelper.loadSingle(param.getCalendarModelId());
    }

    /**
     * 获取日期属性Id map
     *
     * @return map
     */
    private static Map<String, Long> getDateAttr() {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_dateproperty");
        // Only properties whose number is a DateAttribute code are loaded, keyed by that number.
        List<String> code = Arrays.stream(DateAttribute.values()).map(DateAttribute::getCode)
                .collect(Collectors.toList());
        QFilter filter = new QFilter("number", "in", code);
        DynamicObject[] dys = serviceHelper.loadDynamicObjectArray(new QFilter[]{filter});
        Map<String, Long> res = new HashMap<>(10);
        for (DynamicObject dy : dys) {
            res.put(dy.getString("number"), dy.getLong("id"));
        }
        return res;
    }

    /**
     * 获取所有日期属性id 名称对应 map
     *
     * @return map
     */
    public static Map<Long, String> getAllDateAttrName() {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_dateproperty");
        // Passing no filter queries every date property record.
        DynamicObject[] dys = serviceHelper.query("id,name", null);
        Map<Long, String> res = new HashMap<>(10);
        for (DynamicObject dy : dys) {
            res.put(dy.getLong("id"), dy.getString("name"));
        }
        return res;
    }

    /**
     * 参数日期设为00:00:00
     */
    private static void dateToMidnight(WorkScheduleEntryGenParam param) {
        // Overwrites the three dates in param itself.
        param.setBaseDate(setTimeToMidnight(param.getBaseDate()));
        param.setGenStartTime(setTimeToMidnight(param.getGenStartTime()));
        param.setGenEndTime(setTimeToMidnight(param.getGenEndTime()));
    }

    /**
     * Hour, minute, second and millisecond are cleared in the default time zone.
     */
    public static Date setTimeToMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 从日历模板获取排班
     */
    private static List<WorkScheduleNewEntry> getWorkScheduleList(WorkScheduleEntryGenParam param) {
        // 获取日历模板
        DynamicObject calMode = getCalMode(param);

        // Week-aligned calendars (weekday mode, or a cycle measured in weeks) take their position
        // from the start day's weekday, in the week counted from baseDate's week. Day-length
        // cycles count from baseDate.
        boolean weekAligned = "A".equals(calMode.getString("wrokdaysetmode"))
                || ("B".equals(calMode.getString("wrokdaysetmode")) && "A".equals(calMode.getString("loopmode")));

        // 当前日期 排除时分秒 对于明细差异：1.根据启用日期的星期 2.周期天数取余
        Calendar currDay = Calendar.getInstance();
        // Example in weekday mode: a Wednesday start (3) in the base date's own week gives
        // beginIndex 2, the Wednesday flag. With two-week cycle cells, a Monday start one week
        // after the base week gives 0 + 7 = 7, the Monday cell of the second week.
        if (weekAligned) {
            // 启用日期对应的星期
            int dayOfWeek = getDayOfWeek(param.getGenStartTime());
            // 开始索引
            int beginIndex = dayOfWeek - 1 + 7 * weeksFromBaseDate(param);
            currDay.setTime(param.getGenStartTime());
            return getWorkCirList(param, beginIndex, calMode, currDay);
        } else {
            // 默认从0开始判别
            currDay.setTime(param.getBaseDate());
            // Days from baseDate up to genStartTime are walked only to advance the cycle position
            // and produce no rows.
            return getWorkCirList(param, 0, calMode, currDay);
        }
    }

    /**
     * 返回当前组织系统参数中配置的日历生成底线日期
     *
     * @return 管控时间
     */
    public static Date getFloorDate() {
        // Reads the app's system parameters for the current organization from the parameter cache.
        String appId = AppMetadataCache.getAppInfo("wtbd").getId();
        AppParam appParam = new AppParam(appId, RequestContext.get().getOrgId());
        Map<String, Object> params = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        // 是否限制修改排班历史数据
        Boolean isLimitModifyHisRange = (Boolean) params.get("ismodifyhis");
        // When history changes are not limited, a fixed early date is returned instead of a
        // configured one.
        if (!isLimitModifyHisRange) {
            return getUnLimitDate();
        }

        // The floor date may be stored as a "yyyy-MM-dd HH:mm:ss" string, which is parsed and set
        // to zero time, or as a Date, which is returned as stored.
        Object floorDateObj = params.get("floordate");
        if (floorDateObj instanceof String) {
            Date floorDate = WTCDateUtils.str2Date((String) params.get("floordate"), "yyyy-MM-dd HH:mm:ss");
            return WTCDateUtils.getZeroDate(floorDate);
        } else {
            return (Date) floorDateObj;
        }
    }

    /**
     * 返回不限制日期：1800-01-01
     *
     * @return 时间
     */
    private static Date getUnLimitDate() {
        try {
            // Parsed in the default time zone, with a new formatter on each call.
            return new SimpleDateFormat("yyyy-MM-dd").parse("1800-01-01");
        } catch (ParseException e) {
            return null;
        }
    }

}
