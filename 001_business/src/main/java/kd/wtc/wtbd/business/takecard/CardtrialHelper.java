/*
 * Supports card-taking rule trials. It turns a shift's entry rows into contiguous work segments,
 * anchors a punch time to a base day, and checks whether a rule's time sequences line up segment
 * by segment with the shift's start and end punches. The list from getShiftInfoList is the
 * segments list that matchTakeShape compares.
 */
package kd.wtc.wtbd.business.takecard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.vo.takecard.ShiftCardVo;
import kd.wtc.wtbs.common.model.sign.TimeSeq;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 取卡规则试算：班次时段、打卡时间点与取卡形态的计算
 */
public class CardtrialHelper {

    /**
     * 班次的打卡时段：跳过类型为B的分录，与上一段首尾相接的分录合并到上一段
     *
     * @param shift 班次
     * @return 每段一个元素
     */
    public static List<ShiftCardVo> getShiftInfoList(DynamicObject shift) {
        List<ShiftCardVo> result = new ArrayList<>();
        // Only the pk of the passed shift is used, and the shift is reloaded. A shift that is no
        // longer stored gives an empty list.
        DynamicObject dy = new HRBaseServiceHelper("wtbd_shift").loadSingle(shift.getPkValue());
        if (dy == null) {
            return result;
        }
        for (DynamicObject row : dy.getDynamicObjectCollection("entryentity")) {
            if (HRStringUtils.equals(row.getString("outworktype"), "B")) {
                continue;
            }
            int startDate = row.getInt("shiftstartdate");
            ShiftCardVo last = result.isEmpty() ? null : result.get(result.size() - 1);
            // 与上一段首尾相接时合并，取后一段的下班卡和结束时间
            if (last != null && last.getShiftEndDate() == startDate) {
                last.setWorkTimeEnd(row.getBoolean("isworktimeend"));
                last.setShiftEndDate(row.getInt("shiftenddate"));
                continue;
            }
            ShiftCardVo vo = new ShiftCardVo();
            vo.setId(row.getLong("id"));
            vo.setWorkTimeStart(row.getBoolean("isworktimestart"));
            vo.setWorkTimeEnd(row.getBoolean("isworktimeend"));
            vo.setShiftStartDate(startDate);
            vo.setShiftEndDate(row.getInt("shiftenddate"));
            result.add(vo);
        }
        return result;
    }

    /**
     * 当天零点
     */
    public static Date getZeroDate(Date date) {
        return WTCDateUtils.getZeroDate(date);
    }

    /**
     * 基准日（Q 前一日，D 当日，C 次日）加上打卡时间（秒）
     */
    public static Calendar getSpecificCalendar(Date zero, String baseDay, int punchTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(zero);
        if (HRStringUtils.equals(baseDay, "Q")) {
            // Q moves back one day and C forward one. D or any other value stays on the given day.
            calendar.add(Calendar.DATE, -1);
        } else if (HRStringUtils.equals(baseDay, "C")) {
            calendar.add(Calendar.DATE, 1);
        }
        // Seconds are added after the day shift, so values past a day roll over. With base D and
        // 90000, the result is one hour after the next midnight.
        calendar.add(Calendar.SECOND, punchTime);
        return calendar;
    }

    /**
     * 班次各段的上下班卡与取卡规则各时段的取卡方式是否一一对应
     */
    public static boolean matchTakeShape(List<ShiftCardVo> segments, List<TimeSeq> timeSeqList) {
        // Different counts fail at once, for example a two-segment shift against one time
        // sequence.
        if (segments.size() != timeSeqList.size()) {
            return false;
        }
        for (int i = 0; i < segments.size(); i++) {
            ShiftCardVo segment = segments.get(i);
            TimeSeq timeSeq = timeSeqList.get(i);
            // A segment with a start punch needs a non-empty start rule, and a segment without one
            // needs an empty rule. The same holds for end punches.
            if (segment.getWorkTimeStart() != HRStringUtils.isNotEmpty(timeSeq.getStartTakeCardRule())
                    || segment.getWorkTimeEnd() != HRStringUtils.isNotEmpty(timeSeq.getEndTakeCardRule())) {
                return false;
            }
        }
        return true;
    }
}
