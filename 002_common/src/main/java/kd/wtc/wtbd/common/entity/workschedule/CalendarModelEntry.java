/*
 * Holds one exception span of a calendar model: its start and end dates and the date property and
 * date type ids applied to it. It is a plain bean with no checks, so nothing stops start from
 * following end.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.util.Date;

/**
 * 日历生成规则的例外日期段（wtbd_calendarmodel.exentryentity），含首尾两天
 */
public class CalendarModelEntry {
    private Date startDate;
    private Date endDate;
    /**
     * The ids are primitives, so an unset one reads 0.
     */
    private long dateProperty;
    private long dateType;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public long getDateProperty() {
        return dateProperty;
    }

    public void setDateProperty(long dateProperty) {
        this.dateProperty = dateProperty;
    }

    public long getDateType() {
        return dateType;
    }

    public void setDateType(long dateType) {
        this.dateType = dateType;
    }
}
