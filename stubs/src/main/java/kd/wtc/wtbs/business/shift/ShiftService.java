/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.shift;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/** Shifts (wtbd_shift) as the evaluation reads them. */
public class ShiftService {
    private static final ShiftService INSTANCE = new ShiftService();

    public static ShiftService getInstance() {
        return INSTANCE;
    }

    /** The stored shifts of the ids, by id. */
    public Map<Long, Shift> getShiftEvalVoMapByVids(Collection<?> ids) {
        Map<Long, Shift> map = new HashMap<>();
        if (ids == null || ids.isEmpty()) {
            return map;
        }
        for (DynamicObject dy : DataStore.query("wtbd_shift", new QFilter[]{new QFilter("id", "in", ids)}, null)) {
            Shift shift = new Shift();
            shift.setId(dy.getLong("id"));
            shift.setName(dy.getString("name"));
            shift.setOff("1".equals(dy.getString("isoff")));
            shift.setStartTime(dy.getInt("shiftstart"));
            shift.setEndTime(dy.getInt("shiftend"));
            for (DynamicObject ignored : dy.getDynamicObjectCollection("entryentity")) {
                shift.getShiftDetailList().add(new ShiftDetail());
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
}
