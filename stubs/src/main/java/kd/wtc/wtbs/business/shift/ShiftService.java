/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.shift;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/** Reads saved shifts for evaluation. */
public class ShiftService {
    private static final ShiftService INSTANCE = new ShiftService();

    public static ShiftService getInstance() {
        return INSTANCE;
    }

    /** The shifts of these ids (shift versions), each with its time rows in order. */
    public Map<Long, Shift> getShiftEvalVoMapByVids(Collection<?> vids) {
        Map<Long, Shift> map = new HashMap<>();
        if (vids == null || vids.isEmpty()) {
            return map;
        }
        for (DynamicObject obj : new HRBaseServiceHelper("wtbd_shift").loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", vids)})) {
            Shift shift = new Shift();
            shift.setId(obj.getLong("id"));
            shift.setName(obj.getString("name"));
            shift.setOff("1".equals(obj.getString("isoff")));
            shift.setStartTime(obj.getInt("shiftstart"));
            shift.setEndTime(obj.getInt("shiftend"));
            for (DynamicObject row : obj.getDynamicObjectCollection("entryentity")) {
                ShiftDetail detail = new ShiftDetail();
                detail.setOutWorkType(row.getString("outworktype"));
                detail.setStartSecond(row.getInt("shiftstartdate") + dayOffset(row.getString("refstartday")));
                detail.setEndSecond(row.getInt("shiftenddate") + dayOffset(row.getString("refendday")));
                detail.setWorkTimeStart(row.getBoolean("isworktimestart"));
                detail.setWorkTimeEnd(row.getBoolean("isworktimeend"));
                shift.getShiftDetailList().add(detail);
            }
            map.put(shift.getId(), shift);
        }
        return map;
    }

    /** The shift's start and end as "08:00-17:00" (with the separator given); empty for unset times. */
    public String genShiftPeriodDesc(Shift shift, String separator) {
        if (shift.getStartTime() < 0 || shift.getEndTime() < 0) {
            return "";
        }
        return WTCDateUtils.secondToTime(shift.getStartTime(), "HH:mm") + separator
                + WTCDateUtils.secondToTime(shift.getEndTime(), "HH:mm");
    }

    /** Q is the day before, C the day after, anything else the shift's day. */
    private static int dayOffset(String refDay) {
        return "C".equals(refDay) ? 86400 : "Q".equals(refDay) ? -86400 : 0;
    }
}
