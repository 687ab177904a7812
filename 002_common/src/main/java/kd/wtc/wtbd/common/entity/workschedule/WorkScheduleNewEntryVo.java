/*
 * Holds one day's row of a work-schedule view. It has the date and its day of month, date type and
 * attribute, shift name, start and end times, a rest flag, modification details, holiday tags and
 * shift details. The two-argument constructor derives the text date and the day number from
 * workDate and sets the display strings to "" rather than null. The no-argument constructor leaves
 * every field at its Java default. All other values are filled in afterwards through setters.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * description: 排班表须根据需求 新增一个分录
 *
 */
public class WorkScheduleNewEntryVo implements Serializable {

    /**
     * Fixed so that serialized instances stay compatible; changing it makes previously serialized
     * rows fail to deserialize.
     */
    private static final long serialVersionUID = -2639878039435219492L;

    private List<String> holidayTagList;

    /**
     * 有效，转储时赋值，
     * 1：可以修改。0：不可修改
     */
    private int enable;

    /**
     * 修改情况，转储时赋值
     * 说明：有修改-yyyy-MM-dd HH:mm:ss；未修改-""
     */
    private String emodifytimestr;

    /**
     * 修改人姓名，转储时赋值
     */
    private String emodifierName;

    /**
     * 考勤开始结束时间点， 转储时赋值
     * */
    private String startEndTime;

    /**
     * 班次,  转储时赋值
     * */
    private String shiftName;

    /**
     * 当日是否休息
     */
    private boolean isOff;

    /***
     * 工作日期
     */
    private Date workDate;

    /**
     * 工作日期，文本
     */
    private String workDateStr;

    /**
     * 当日
     */
    private int day;

    /**
     * 日期类型，转储时赋值  根据日期类型取多语言
     * */
    private String dateType;

    /**
     * 日期属性， 转储时赋值  根据星期多语言
     * */
    private String dateAttribute;

    /**
     * 班次分录
     */
    private List<ShiftDetail> shiftEntryList;

    /**
     * workDate must not be null, because Calendar.setTime reads its time value and would throw a
     * NullPointerException.
     */
    public WorkScheduleNewEntryVo(int enable, Date workDate) {
        // Collections.EMPTY_LIST is immutable, so adding tags to it throws
        // UnsupportedOperationException. To add tags, replace it through setHolidayTagList.
        this.holidayTagList = Collections.EMPTY_LIST;
        this.enable = enable;
        this.emodifytimestr = "";
        this.emodifierName = "";
        this.startEndTime = "";
        this.shiftName = "";
        this.isOff = false;
        this.workDate = workDate;
        this.workDateStr = WTCDateUtils.date2Str(workDate, "yyyy-MM-dd");
        // Calendar.getInstance uses the JVM default time zone, so day is the day of month in that
        // zone. For a workDate falling on the 5th there, day is 5.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(workDate);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.dateType = "";
        this.dateAttribute = "";
    }

    /**
     * Leaves holidayTagList and every String field null, enable and day 0 and isOff false, unlike
     * the other constructor.
     */
    public WorkScheduleNewEntryVo() {

    }

    public List<String> getHolidayTagList() {
        return holidayTagList;
    }

    public void setHolidayTagList(List<String> holidayTagList) {
        this.holidayTagList = holidayTagList;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getEmodifytimestr() {
        return emodifytimestr;
    }

    public void setEmodifytimestr(String emodifytimestr) {
        this.emodifytimestr = emodifytimestr;
    }

    public String getStartEndTime() {
        return startEndTime;
    }

    public void setStartEndTime(String startEndTime) {
        this.startEndTime = startEndTime;
    }

    public String getEmodifierName() {
        return emodifierName;
    }

    public void setEmodifierName(String emodifierName) {
        this.emodifierName = emodifierName;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public Date getWorkDate() {
        return workDate;
    }

    /**
     * Does not recompute workDateStr or day. Set those as well, or the row shows a date that no
     * longer matches workDate.
     */
    public void setWorkDate(Date workDate) {
        this.workDate = workDate;
    }

    public String getWorkDateStr() {
        return workDateStr;
    }

    public void setWorkDateStr(String workDateStr) {
        this.workDateStr = workDateStr;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getDateAttribute() {
        return dateAttribute;
    }

    public void setDateAttribute(String dateAttribute) {
        this.dateAttribute = dateAttribute;
    }

    /**
     * With isOff and setOff, the JavaBean property name is "off", not "isOff".
     */
    public boolean isOff() {
        return isOff;
    }

    public void setOff(boolean off) {
        isOff = off;
    }


    public List<ShiftDetail> getShiftEntryList() {
        return shiftEntryList;
    }

    public void setShiftEntryList(List<ShiftDetail> shiftEntryList) {
        this.shiftEntryList = shiftEntryList;
    }
}
