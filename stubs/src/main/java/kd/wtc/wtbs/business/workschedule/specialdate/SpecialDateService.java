/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.workschedule.specialdate;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/** Checks on special date rules (wtbd_specialdate). */
public class SpecialDateService {
    private static final SpecialDateService INSTANCE = new SpecialDateService();

    public static SpecialDateService getInstance() {
        return INSTANCE;
    }

    /** True when two rows' [startdate, enddate] ranges share a day; rows missing a date are skipped. */
    public boolean validateTimeCross(DynamicObjectCollection entries) {
        for (int i = 0; i < entries.size(); i++) {
            for (int j = i + 1; j < entries.size(); j++) {
                DynamicObject a = entries.get(i);
                DynamicObject b = entries.get(j);
                Date aStart = a.getDate("startdate");
                Date aEnd = a.getDate("enddate");
                Date bStart = b.getDate("startdate");
                Date bEnd = b.getDate("enddate");
                if (aStart != null && aEnd != null && bStart != null && bEnd != null
                        && !aStart.after(bEnd) && !bStart.after(aEnd)) {
                    return true;
                }
            }
        }
        return false;
    }
}
