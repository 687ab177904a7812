/*
 * Carries one day of a work schedule. It holds current and original date property and date type
 * ids side by side, plus time zone, shift, holiday ids, weekday, audit fields and a self-set flag.
 * setWorkDate keeps the text date in step with the date, while setWorkDateStr can set the text
 * alone. The self-set flag is reachable through two getter and setter pairs that share one field.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工作日程表分录（wtbd_workscheduleentry）的一行。id 为 0 表示空；holidayId 为逗号分隔的节假日id；
 * workDateStr 为 workDate 的 yyyy-MM-dd。
 */
public class WorkScheduleNewEntry {
    private Date workDate;
    private long datePropertyId;
    private long oriDatePropertyId;
    private long dateTypeId;
    private long oriDateTypeId;
    private long etimezoneid;
    private long shiftId;
    private String holidayId;
    private int weekDay;
    /**
     * These entry audit fields are only stored here. Nothing in this class fills them.
     */
    private Date ecreatetime;
    private long ecreatorid;
    private Date emodifytime;
    private long emodifierid;
    private String emodifiername;
    private String workDateStr;
    private String selfSet;

    public Date getWorkDate() {
        return workDate;
    }

    public void setWorkDate(Date workDate) {
        this.workDate = workDate;
        // Formats in the JVM default time zone with a new formatter on each call, so the bean
        // holds no shared formatter. A null date clears the text as well.
        this.workDateStr = workDate == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(workDate);
    }

    public long getDatePropertyId() {
        return datePropertyId;
    }

    public void setDatePropertyId(long datePropertyId) {
        this.datePropertyId = datePropertyId;
    }

    public long getOriDatePropertyId() {
        return oriDatePropertyId;
    }

    public void setOriDatePropertyId(long oriDatePropertyId) {
        this.oriDatePropertyId = oriDatePropertyId;
    }

    public long getDateTypeId() {
        return dateTypeId;
    }

    public void setDateTypeId(long dateTypeId) {
        this.dateTypeId = dateTypeId;
    }

    public long getOriDateTypeId() {
        return oriDateTypeId;
    }

    public void setOriDateTypeId(long oriDateTypeId) {
        this.oriDateTypeId = oriDateTypeId;
    }

    public long getEtimezoneid() {
        return etimezoneid;
    }

    public void setEtimezoneid(long etimezoneid) {
        this.etimezoneid = etimezoneid;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public String getHolidayId() {
        return holidayId;
    }

    public void setHolidayId(String holidayId) {
        this.holidayId = holidayId;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public Date getEcreatetime() {
        return ecreatetime;
    }

    public void setEcreatetime(Date ecreatetime) {
        this.ecreatetime = ecreatetime;
    }

    public long getEcreatorid() {
        return ecreatorid;
    }

    public void setEcreatorid(long ecreatorid) {
        this.ecreatorid = ecreatorid;
    }

    public Date getEmodifytime() {
        return emodifytime;
    }

    public void setEmodifytime(Date emodifytime) {
        this.emodifytime = emodifytime;
    }

    public long getEmodifierid() {
        return emodifierid;
    }

    public void setEmodifierid(long emodifierid) {
        this.emodifierid = emodifierid;
    }

    public String getEmodifiername() {
        return emodifiername;
    }

    public void setEmodifiername(String emodifiername) {
        this.emodifiername = emodifiername;
    }

    public String getWorkDateStr() {
        return workDateStr;
    }

    public void setWorkDateStr(String workDateStr) {
        // Sets the text alone, so it can disagree with workDate until setWorkDate runs again.
        this.workDateStr = workDateStr;
    }

    /**
     * 是否手工设置："1" 是，"0" 否
     */
    public String getSelfSetStr() {
        // Reads the same field as getSelfSet. Both pairs write selfSet, so either setter
        // overwrites the value set by the other.
        return selfSet;
    }

    public void setSelfSetStr(String selfSet) {
        this.selfSet = selfSet;
    }

    public String getSelfSet() {
        return selfSet;
    }

    public void setSelfSet(String selfSet) {
        this.selfSet = selfSet;
    }
}
