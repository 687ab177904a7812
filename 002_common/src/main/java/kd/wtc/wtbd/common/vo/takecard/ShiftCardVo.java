/*
 * Serializable value object that carries one shift card: the shift id, the card sequence, the
 * related punch start and end days as strings, the assigned start and end days as ints, the punch
 * record date and an outwork type. Each field is private and reached only through its getter and
 * setter; no method computes or validates anything. The two Boolean flags are wrapper objects, so
 * they stay null until set, while the long and int fields default to 0.
 */
package kd.wtc.wtbd.common.vo.takecard;

import java.io.Serializable;
import java.util.Date;

/**
 * @Program kd.wtc.wtbd.common.vo.takecard.ShiftCardVo
 */
public class ShiftCardVo implements Serializable {
    /**
     * 班次主键
     */
    private long id;

    /** 是否工作制的第一个上班间隔 */
    private Boolean isWorkTimeStart;

    /** 是否工作制的最后一个下班间隔 */
    private Boolean isWorkTimeEnd;

    /**
     * 卡片序号
     */
    private long seq;
    /**
     * 关联打卡开始日
     */
    private String refStartDay;
    /**
     * 赋值开始日
     */
    private int shiftStartDate;
    /**
     * 关联的打卡结束日期
     */
    private String refEndDay;
    /**
     * 赋值结束日
     */
    private int shiftEndDate;
    /**
     * 打卡记录的日期
     */
    private Date checkDate;
    /**
     * 外勤类型
     */
    private String outWorkType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Accessor names drop the "is" of isWorkTimeStart; the result may be null, so unboxing it to
     * boolean needs a null check.
     */
    public Boolean getWorkTimeStart() {
        return isWorkTimeStart;
    }

    public void setWorkTimeStart(Boolean workTimeStart) {
        isWorkTimeStart = workTimeStart;
    }

    /**
     * Like getWorkTimeStart, returns null if the flag was never set.
     */
    public Boolean getWorkTimeEnd() {
        return isWorkTimeEnd;
    }

    public void setWorkTimeEnd(Boolean workTimeEnd) {
        isWorkTimeEnd = workTimeEnd;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getRefStartDay() {
        return refStartDay;
    }

    public void setRefStartDay(String refStartDay) {
        this.refStartDay = refStartDay;
    }

    /**
     * The assigned start day is an int while refStartDay is a String; nothing here converts one to
     * the other.
     */
    public int getShiftStartDate() {
        return shiftStartDate;
    }

    public void setShiftStartDate(int shiftStartDate) {
        this.shiftStartDate = shiftStartDate;
    }

    public String getRefEndDay() {
        return refEndDay;
    }

    public void setRefEndDay(String refEndDay) {
        this.refEndDay = refEndDay;
    }

    public int getShiftEndDate() {
        return shiftEndDate;
    }

    public void setShiftEndDate(int shiftEndDate) {
        this.shiftEndDate = shiftEndDate;
    }

    /**
     * Returns the stored Date reference itself, so a caller that changes it also changes this
     * object.
     */
    public Date getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    public String getOutWorkType() {
        return outWorkType;
    }

    public void setOutWorkType(String outWorkType) {
        this.outWorkType = outWorkType;
    }
}
