/*
 * Builds per-weekday field keys for attendance time increments and decrements. Each key is a
 * weekday name followed by timeadd, timedel or adddel. The lists run Monday to Sunday in the same
 * order as WEEKDAYS, so index i in any of them belongs to the same day.
 */
package kd.wtc.wtbd.common.constants;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * @Description: 时间类型常量
 */
public interface TimeTypeConstants {

    /**
     * Equals the first entry of ADDDEL_PREFIX_LIST.
     */
    String MONDAYADDDEL_PREFIX = "mondayadddel";
    /**
     * adddel prefix
     */
    String ADD_DEL = "adddel";

    /**
     * Suffixes added to a weekday name: "friday" plus TIME_ADD gives "fridaytimeadd", the fifth
     * entry of ADD_PREFIX_LIST.
     */
    String TIME_ADD = "timeadd";
    String TIME_DEL = "timedel";

    /**
     * 考勤过算新增的时间增量prefix
     */
    List<String> ADD_PREFIX_LIST = new ArrayList<>(
        Arrays.asList("mondaytimeadd", "tuesdaytimeadd", "wednesdaytimeadd", "thursdaytimeadd", "fridaytimeadd",
            "saturdaytimeadd", "sundaytimeadd"));
    /**
     * A hash set copied from the list when the interface is initialized, used for membership
     * tests. Later edits to the mutable list do not reach the set.
     */
    Set<String> ADD_PREFIX_SET = Sets.newHashSet(ADD_PREFIX_LIST);
    /**
     * 考勤过算新增的时间减量prefix
     */
    List<String> DEL_PREFIX_LIST = new ArrayList<>(
        Arrays.asList("mondaytimedel", "tuesdaytimedel", "wednesdaytimedel", "thursdaytimedel", "fridaytimedel",
            "saturdaytimedel", "sundaytimedel"));
    /**
     * Copied from DEL_PREFIX_LIST in the same way, so the two must stay in step only at
     * initialization.
     */
    Set<String> DEL_PREFIX_SET = Sets.newHashSet(DEL_PREFIX_LIST);

    /**
     * 考勤过算新增的时间增减量prefix
     */
    List<String> ADDDEL_PREFIX_LIST = new ArrayList<>(
        Arrays.asList("mondayadddel", "tuesdayadddel", "wednesdayadddel", "thursdayadddel", "fridayadddel",
            "saturdayadddel", "sundayadddel"));


    /**
     * 实体中使用的weekdays 自然周
     */
    String[] WEEKDAYS =
        {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    /**
     * 每个ADD的个数
     */
    int ADD_COUNT = 5;

    /**
     * 日期类型-固定（专用考勤档案模板用）
     */
    String FIXED_TIME = "2";
    /**
     * 日期类型-周（专用考勤档案模板用）
     */
    String WEEK = "3";

    String FIXTIMEENTITY = "fixtimeentity";
    String WEEKENTRY = "weekentry";

    /**
     * These two arrays are parallel: index 0 pairs fixtimeentity with FIXED_TIME "2", and index 1
     * pairs weekentry with WEEK "3".
     */
    String[] DATE_TYPE_ENTRY = {FIXTIMEENTITY, WEEKENTRY};
    String[] DATE_TYPE_ARR = {FIXED_TIME, WEEK};

    String INDEX = "index";

    /**
     * 当日
     */
    String TODAY = "D";

    /**
     * 次日
     */
    String NEXTDAY = "C";
}
