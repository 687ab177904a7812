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

/** Reads saved shifts for evaluation. */
public class ShiftService {
    /** The shifts of these ids (shift versions), each with its time rows in order. */
    public Map<Long, Shift> getShiftEvalVoMapByVids(Collection<?> vids) {
        Map<Long, Shift> map = new HashMap<>();
        for (DynamicObject obj : new HRBaseServiceHelper("wtbd_shift").loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", vids)})) {
            Shift shift = new Shift();
            shift.setId(obj.getLong("id"));
            shift.setName(obj.getString("name"));
            shift.setOff("1".equals(obj.getString("isoff")));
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

    /** Q is the day before, C the day after, anything else the shift's day. */
    private static int dayOffset(String refDay) {
        return "C".equals(refDay) ? 86400 : "Q".equals(refDay) ? -86400 : 0;
    }
}
