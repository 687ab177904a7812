/*
 * Carries the dates selected in the calendar control as strings. The list stays null until it is
 * set.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.util.List;

/**
 * 工作日历（wscalendar）选中的日期，格式 yyyy-MM-dd
 */
public class TableSelectedIndexes {
    private List<String> selected;

    public List<String> getSelected() {
        return selected;
    }

    public void setSelected(List<String> selected) {
        this.selected = selected;
    }
}
