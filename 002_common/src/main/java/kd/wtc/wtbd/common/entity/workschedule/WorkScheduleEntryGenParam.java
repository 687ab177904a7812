/*
 * Carries the inputs for generating work-schedule entries over a time range. These are a base
 * date, start and end times, timezone, calendar model, shift mode, holiday portfolio ids and a
 * date-type adjustment. The constructor fixes those eight values. The two maps start out null and
 * are filled in later through their setters. Getters and setters hand the stored references
 * straight through, so a list or map passed in can still be changed by whoever holds it.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.wtc.wtbs.common.model.workschdule.datetypeadj.DateTypeAdj;

public class WorkScheduleEntryGenParam {
    private Date baseDate;
    private Date genStartTime;
    private Date genEndTime;
    private long timezoneId;
    private long calendarModelId;
    private long shiftModeId;
    private List<Long> holidayPortfolioIdList;
    private DateTypeAdj dateTypeAdj;
    //key：日期， value：该日期定义的节假日组合日期类型列表
    private Map<Date, List<Tuple<Long, Long>>> holidayDateMap;
    //key：holidayDateMap中和日期类型调整数据冲突日期，  value：该日期调整的日期类型
    private Map<Date, Long> conflictDateTypeMap;

    /**
     * Sets everything except holidayDateMap and conflictDateTypeMap. Those two remain null until
     * setHolidayDateMap or setConflictDateTypeMap is called, so readers of them must allow for
     * null.
     */
    public WorkScheduleEntryGenParam(Date baseDate,
                                     Date genStartTime,
                                     Date genEndTime,
                                     long timezoneId,
                                     long calendarModelId,
                                     long shiftModeId,
                                     List<Long> holidayPortfolioIdList,
                                     DateTypeAdj dateTypeAdj) {
        this.baseDate = baseDate;
        this.genStartTime = genStartTime;
        this.genEndTime = genEndTime;
        this.timezoneId = timezoneId;
        this.calendarModelId = calendarModelId;
        this.shiftModeId = shiftModeId;
        this.holidayPortfolioIdList = holidayPortfolioIdList;
        this.dateTypeAdj = dateTypeAdj;
    }

    public boolean checkParam(){
        if(null == baseDate){
        }
        return true;
    }

    public Date getBaseDate() {
        return baseDate;
    }

    public Date getGenStartTime() {
        return genStartTime;
    }

    public Date getGenEndTime() {
        return genEndTime;
    }

    public long getTimezoneId() {
        return timezoneId;
    }

    public long getCalendarModelId() {
        return calendarModelId;
    }

    public long getShiftModeId() {
        return shiftModeId;
    }

    public List<Long> getHolidayPortfolioIdList() {
        return holidayPortfolioIdList;
    }

    /**
     * There is no setter for dateTypeAdj, so the value given to the constructor is the only one
     * this object ever holds.
     */
    public DateTypeAdj getDateTypeAdj() {
        return dateTypeAdj;
    }

    public void setBaseDate(Date baseDate) {
        this.baseDate = baseDate;
    }

    public void setGenStartTime(Date genStartTime) {
        this.genStartTime = genStartTime;
    }

    public void setGenEndTime(Date genEndTime) {
        this.genEndTime = genEndTime;
    }

    public void setTimezoneId(long timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setCalendarModelId(long calendarModelId) {
        this.calendarModelId = calendarModelId;
    }

    public void setShiftModeId(long shiftModeId) {
        this.shiftModeId = shiftModeId;
    }

    /**
     * Stores the list reference as given, without copying it.
     */
    public void setHolidayPortfolioIdList(List<Long> holidayPortfolioIdList) {
        this.holidayPortfolioIdList = holidayPortfolioIdList;
    }

    /**
     * Returns null if setHolidayDateMap has not been called yet.
     */
    public Map<Date, List<Tuple<Long, Long>>> getHolidayDateMap() {
        return holidayDateMap;
    }

    public void setHolidayDateMap(Map<Date, List<Tuple<Long, Long>>> holidayDateMap) {
        this.holidayDateMap = holidayDateMap;
    }

    /**
     * Returns null until setConflictDateTypeMap has been called.
     */
    public Map<Date, Long> getConflictDateTypeMap() {
        return conflictDateTypeMap;
    }

    public void setConflictDateTypeMap(Map<Date, Long> conflictDateTypeMap) {
        this.conflictDateTypeMap = conflictDateTypeMap;
    }
}
