/*
 * Represents one time segment of a shift as start and end seconds, each paired with a reference
 * day, and provides overlap checks, splitting and duration arithmetic on it. The constructor fills
 * the segment from a form row or from the model's main entity, depending on the segment type.
 * getRefShiftStart and getRefShiftEnd put both ends on one timeline by adding a day for NEXTDAY.
 * hasRepeat, getSplitShift, contain, isEqual, getTime and validate all compare those timeline
 * values. Setters return this so calls can be chained.
 */
package kd.wtc.wtbd.common.shift;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.common.model.shift.RefDateType;

/**
 * 班次分录实体
 *
 */
public class ShiftEntry implements Serializable, Cloneable {
    private static final Log LOGGER = LogFactory.getLog(ShiftEntry.class);
    private static final long serialVersionUID = -1042894360938617876L;

    /**
     * Zero-based row position, taken from the one-based seq in the SHIFT branch of the
     * constructor.
     */
    private int index;
    /**
     * Id of the referenced shift period row; stays 0 when the row has none.
     */
    private long shiftPeriod;
    private boolean isLockShiftPeriod;
    /**
     * 起始参照日
     */
    private RefDateType referenceStartDay;
    /**
     * 班次开始时间
     */
    private int shiftStart;
    /**
     * 结束参照日
     */
    private RefDateType referenceEndDay;
    /**
     * 班次结束时间
     */
    private int shiftEnd;
    /**
     * 分录类型：WORK - 工作时段；INTERVAL - 必须工作间隔；SHIFT - 班次；REST - 休息时段
     */
    private ShiftTypeEnum type;
    /**
     * 是否上班刷考勤卡
     */
    private boolean workCard;
    /**
     * 开始时点是否校验
     */
    private boolean startCheck;
    /**
     * 是否下班刷考勤卡
     */
    private boolean offWorkCard;
    /**
     * 结束时点是否校验
     */
    private boolean endCheck;
    /**
     * 所属打卡配对项id
     */
    private long punchCardPairId;

    public ShiftEntry() {
    }

    /**
     * WORK, REST and SHIFT read from the given row and leave every field at its default when that
     * row is null. INTERVAL ignores the row and reads from the model's main data entity instead,
     * so the model must be non-null for that type.
     */
    public ShiftEntry(IDataModel model, DynamicObject object, ShiftTypeEnum typeEnum) {
        switch (typeEnum) {
            case WORK: // 工作时段
                if(object != null) {
                    referenceStartDay = RefDateType.from(object.getString("workstartday"));
                    shiftStart = object.getInt("workstarttime");
                    referenceEndDay =  RefDateType.from(object.getString("workendday"));
                    shiftEnd = object.getInt("workendtime");
                    type = ShiftTypeEnum.WORK;
                }
                break;
            case REST: // 休息时段
                if(object != null) {
                    referenceStartDay = RefDateType.from(object.getString("refstartday"));
                    shiftStart = object.getInt("brestartdate");
                    referenceEndDay =  RefDateType.from(object.getString("refendday"));
                    shiftEnd = object.getInt("breenddate");
                    type = ShiftTypeEnum.REST;
                }
                break;
            case SHIFT: // 班次
                if(object != null) {
                    referenceStartDay = RefDateType.from(object.getString("refstartday"));
                    shiftStart = object.getInt("shiftstartdate");
                    workCard = object.getBoolean("isworktimestart");
                    referenceEndDay =  RefDateType.from(object.getString("refendday"));
                    offWorkCard = object.getBoolean("isworktimeend");
                    shiftEnd = object.getInt("shiftenddate");
                    DynamicObject shiftPeriod = object.getDynamicObject("shiftperiod");
                    if (Objects.nonNull(shiftPeriod)) {
                        this.shiftPeriod = shiftPeriod.getLong("id");
                    }
                    // The type comes from the row's outworktype code rather than being fixed to
                    // SHIFT, and it stays null when no constant has that code.
                    type = ShiftTypeEnum.getByType(object.getString("outworktype"));
                    // For example, seq 3 gives index 2.
                    index = object.getInt("seq") - 1;
                }
                break;
            case INTERVAL: // 必须间隔
                referenceStartDay = RefDateType.from(model.getDataEntity().getString("referencestartday"));
                shiftStart = model.getDataEntity().getInt("shiftstart");
                referenceEndDay =  RefDateType.from(model.getDataEntity().getString("referenceendday"));
                shiftEnd = model.getDataEntity().getInt("shiftend");
                type = ShiftTypeEnum.INTERVAL;
                break;
            default:
                // Any type without a branch, such as OUTWORK, ends here.
                throw new KDException(ErrorCode.of("500", "shiftEntry", "wtc-wtbd-formplugin",
                    ResManager.loadKDString("没有该枚举的处理方式", "ShiftEntry_0", "wtc-wtbd-common")));
        }
    }

    /**
     * 重叠校验
     *
     * @return boolean
     */
    public static boolean hasRepeat(List<ShiftEntry> shifts) {
        // Sorts the caller's list in place by timeline start. Once sorted, any overlap must also
        // show up between neighbours, so comparing each entry with the previous one is enough.
        // Touching segments do not count: with 28800-43200 and 43200-64800 the result is false,
        // while 28800-45000 followed by 43200-64800 gives true. Lists of zero or one entry return
        // false without sorting.
        if (shifts.size() > 1) {
            shifts.sort(Comparator.comparingInt(ShiftEntry::getRefShiftStart));
            ShiftEntry pre = null;
            for (ShiftEntry currentShift : shifts) {
                if (pre == null) {
                    pre = currentShift;
                } else {
                    if (pre.getRefShiftEnd() > currentShift.getRefShiftStart()) {
                        return true;
                    }
                    pre = currentShift;
                }
            }
        }
        return false;
    }

    /**
     * 拆分时段历史班次
     *
     * @param shift 班次
     * @return 拆分后剩余的时段
     */
    public List<ShiftEntry> getSplitShift(ShiftEntry shift) {
        // 判断时段历史重叠
        if(!(this.getRefShiftStart() < shift.getRefShiftEnd() && this.getRefShiftEnd() > shift.getRefShiftStart())) {
            // Disjoint or merely touching segments share no time, so nothing is cut away and an
            // immutable empty list is returned.
            return Collections.emptyList();
        }

        // When the given segment covers this one on both sides, none of the branches below fire
        // and the list stays empty, meaning nothing remains. Each piece copies only the type and
        // the times; period, card flags and index keep their defaults.
        List<ShiftEntry> result = new ArrayList<>();
        // The given segment overlaps this one's start, so only the tail survives. For example,
        // this 32400-64800 cut by 28800-43200 leaves 43200-64800, with the raw time and reference
        // day copied so a NEXTDAY end stays intact.
        if (shift.getRefShiftStart() < this.getRefShiftStart()
                && shift.getRefShiftEnd() < this.getRefShiftEnd()) {
            ShiftEntry split = new ShiftEntry();
            split.type = this.type;
            split.shiftStart = shift.shiftEnd;
            split.referenceStartDay = shift.referenceEndDay;
            split.shiftEnd = this.shiftEnd;
            split.referenceEndDay = this.referenceEndDay;
            result.add(split);
        }

        // The given segment overlaps this one's end, so only the head survives, running from this
        // start to the given segment's start.
        if (shift.getRefShiftEnd() > this.getRefShiftEnd()
                && shift.getRefShiftStart() > this.getRefShiftStart()) {
            ShiftEntry split = new ShiftEntry();
            split.type = this.type;
            split.shiftStart = this.shiftStart;
            split.referenceStartDay = this.referenceStartDay;
            split.shiftEnd = shift.shiftStart;
            split.referenceEndDay = shift.referenceStartDay;
            result.add(split);
        }

        // The given segment lies inside this one, bounds included, which yields a head and a tail.
        // For example, 32400-64800 cut by 43200-46800 gives 32400-43200 and 46800-64800. A piece
        // of zero length, as when a bound is shared, fails validate and is dropped, so an equal
        // segment leaves nothing.
        if (this.contain(shift)) {
            ShiftEntry split = new ShiftEntry();
            split.type = this.type;
            split.shiftStart = this.shiftStart;
            split.referenceStartDay = this.referenceStartDay;
            split.shiftEnd = shift.shiftStart;
            split.referenceEndDay = shift.referenceStartDay;
            if (split.validate().length() == 0) {
                result.add(split);
            }

            ShiftEntry splitAfter = new ShiftEntry();
            splitAfter.type = this.type;
            splitAfter.shiftStart = shift.shiftEnd;
            splitAfter.referenceStartDay =  shift.referenceEndDay;
            splitAfter.shiftEnd = this.shiftEnd;
            splitAfter.referenceEndDay = this.referenceEndDay;
            if (splitAfter.validate().length() == 0) {
                result.add(splitAfter);
            }
        }
        return result;
    }

    /**
     * 包含
     *
     * @param shift 被比较的时段
     * @return boolean
     */
    public boolean contain(ShiftEntry shift) {
        // Bounds are inclusive on the timeline, so a segment contains itself.
        return this.getRefShiftStart() <= shift.getRefShiftStart() && this.getRefShiftEnd() >= shift.getRefShiftEnd();
    }

    /**
     * Returns an empty string when the segment is valid, otherwise a localized message. The
     * emptiness check runs first, then the check that the end lies strictly after the start.
     */
    public String validate() {
        if (!isEmpty()) {
            if (checkTimeDuration()) {
                return ResManager.loadKDString("班次最晚下班时段应晚于最早上班时点。", "ShiftEntry_1", "wtc-wtbd-fromplugin");
            }
        } else {
            return ResManager.loadKDString("上班时段不能为空。", "ShiftEntry_2", "wtc-wtbd-common");
        }
        return "";
    }

    public boolean isEmpty() {
        // A time of -1 marks an unset value. A default-constructed entry has times of 0, so it
        // counts as empty only because its reference days are null.
        return referenceStartDay ==  null || shiftStart == -1 || referenceEndDay == null || shiftEnd == -1;
    }

    public boolean checkTimeDuration() {
        // An equal start and end counts as invalid, so zero-length segments are rejected.
        return this.getRefShiftEnd() <= this.getRefShiftStart();
    }

    /**
     * 时段的持续时间（秒）
     */
    public int getTime() {
        // For example, a start of 79200 and an end of 21600 with NEXTDAY (108000) gives 28800.
        return this.getRefShiftEnd() - this.getRefShiftStart();
    }

    public BigDecimal getWorkTimeHour(){
        // The second difference is divided by 3600 and rounded half-up to two decimals, so 27000
        // seconds gives 7.50.
        return new BigDecimal(this.getRefShiftEnd()).subtract(new BigDecimal(this.getRefShiftStart())).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP);
    }

    public RefDateType getReferenceStartDay() {
        return referenceStartDay;
    }

    public ShiftEntry setReferenceStartDay(RefDateType referenceStartDay) {
        this.referenceStartDay = referenceStartDay;
        return this;
    }

    public RefDateType getReferenceEndDay() {
        return referenceEndDay;
    }

    public ShiftEntry setReferenceEndDay(RefDateType referenceEndDay) {
        this.referenceEndDay = referenceEndDay;
        return this;
    }

    public int getShiftStart() {
        return shiftStart;
    }

    public ShiftEntry setShiftStartAndCheck(int shiftStart) {
        // Subtracts one day only once and leaves the reference day untouched, so the caller sets
        // NEXTDAY separately. For example, 90000 becomes 3600, and values of 172800 or more stay
        // at 86400 or above.
        this.shiftStart = shiftStart >= 86400 ? shiftStart - 86400 : shiftStart;
        return this;
    }

    public int getShiftEnd() {
        return shiftEnd;
    }

    public ShiftEntry setShiftEndAndCheck(int shiftEnd) {
        // Same one-day fold as the start setter, applied to the end time.
        this.shiftEnd = shiftEnd >= 86400 ? shiftEnd - 86400 : shiftEnd;
        return this;
    }

    public int getRefShiftStart() {
        // 隔日+24*60*60 秒
        int result = shiftStart;
        // Only NEXTDAY shifts the value; every other reference day keeps the raw seconds. For
        // example, 3600 with NEXTDAY becomes 90000.
        if(referenceStartDay == RefDateType.NEXTDAY){
            result += 86400;
        }
        return result;
    }

    public int getRefShiftEnd() {
        // 隔日+24*60*60 秒
        int result = shiftEnd;
        // Same rule as for the start: 0 with NEXTDAY becomes 86400, the end of the first day.
        if(referenceEndDay == RefDateType.NEXTDAY){
            result += 86400;
        }
        return result;
    }

    public String getType() {
        // Returns the one-letter code, so the type must have been set first; a default-constructed
        // entry has none.
        return type.getType();
    }

    public ShiftEntry setType(ShiftTypeEnum type) {
        this.type = type;
        return this;
    }

    public ShiftTypeEnum getTypeEnum() {
        return type;
    }

    public boolean isStartCheck() {
        return startCheck;
    }

    public ShiftEntry setStartCheck(boolean startCheck) {
        this.startCheck = startCheck;
        return this;
    }

    public boolean isEndCheck() {
        return endCheck;
    }

    public ShiftEntry setEndCheck(boolean endCheck) {
        this.endCheck = endCheck;
        return this;
    }

    public long getShiftPeriod() {
        return shiftPeriod;
    }

    public ShiftEntry setShiftPeriod(long shiftPeriod) {
        this.shiftPeriod = shiftPeriod;
        return this;
    }

    public boolean isLockShiftPeriod() {
        return isLockShiftPeriod;
    }

    public ShiftEntry setLockShiftPeriod(boolean lockShiftPeriod) {
        isLockShiftPeriod = lockShiftPeriod;
        return this;
    }

    public boolean isWorkCard() {
        return workCard;
    }

    public ShiftEntry setWorkCard(boolean workCard) {
        this.workCard = workCard;
        return this;
    }

    public boolean isOffWorkCard() {
        return offWorkCard;
    }

    public ShiftEntry setOffWorkCard(boolean offWorkCard) {
        this.offWorkCard = offWorkCard;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public ShiftEntry setIndex(int index) {
        this.index = index;
        return this;
    }

    public boolean isEqual(ShiftEntry shift) {
        // Compares timeline bounds only; type, period and card flags are ignored.
        return this.getRefShiftStart() == shift.getRefShiftStart()
                && this.getRefShiftEnd() == shift.getRefShiftEnd();
    }

    public long getPunchCardPairId() {
        return punchCardPairId;
    }

    public ShiftEntry setPunchCardPairId(long punchCardPairId) {
        this.punchCardPairId = punchCardPairId;
        return this;
    }

    @Override
    public ShiftEntry clone() {
        try {
            // Object.clone copies every field, and reference fields are shared with the original.
            // The class implements Cloneable, so the catch below only logs the exception and wraps
            // it in a KDException.
            return (ShiftEntry)super.clone();
        } catch (CloneNotSupportedException exception) {
            LOGGER.error("shiftEntry clone error ", exception);
            throw new KDException(ErrorCode.of("500", "Wtbd", "wtc-wtbd-formplugin",
                    ResManager.loadKDString("班次分录克隆出错", "ShiftEntry_3", "wtc-wtbd-common")), exception);
        }
    }
}
