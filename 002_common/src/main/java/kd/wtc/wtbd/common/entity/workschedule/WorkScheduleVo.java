/*
 * The no-arg constructor leaves yearMonth null with an empty list. The two-argument constructor
 * stores the given list as is, null included.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日历控件的数据：显示的月份（yyyy-MM）及当月每天的数据；无参构造为空日历
 */
public class WorkScheduleVo {
    private String yearMonth;
    private List<WorkScheduleNewEntryVo> list = new ArrayList<>();

    public WorkScheduleVo() {
    }

    public WorkScheduleVo(String yearMonth, List<WorkScheduleNewEntryVo> list) {
        this.yearMonth = yearMonth;
        this.list = list;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public List<WorkScheduleNewEntryVo> getList() {
        return list;
    }
}
