/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.workschedule.datetypeadj;

import java.util.Date;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.common.model.workschdule.datetypeadj.DateTypeAdj;

/**
 * Date type adjustments (entity wtbd_datetypeadj): each entry row turns a date type on a weekday into
 * another date type, whose date property then applies.
 */
public class DateTypeAdjService {
    private static final DateTypeAdjService INSTANCE = new DateTypeAdjService();

    public static DateTypeAdjService getInstance() {
        return INSTANCE;
    }

    /** The stored adjustment with its rows; null for id 0 or an unknown id. */
    public DateTypeAdj getDateTypeAdj(long id) {
        DynamicObject stored = id == 0L ? null : DataStore.load("wtbd_datetypeadj", id);
        if (stored == null) {
            return null;
        }
        DateTypeAdj adj = new DateTypeAdj();
        adj.setId(id);
        for (DynamicObject row : stored.getDynamicObjectCollection("entryentity")) {
            if (row.getLong("todatetype.id") != 0L) {
                adj.getRows().add(new long[]{row.getLong("dayofweek"), row.getLong("fromdatetype.id"),
                        row.getLong("todatetype.id"), row.getLong("todatetype.dateproperty.id")});
            }
        }
        return adj;
    }

    /** (date type, date property) of the day after the adjustment; unchanged when no row matches. */
    public Tuple<Long, Long> adjustDateType(Date workDate, Object weekDay, Long datePropertyId, long dateTypeId, DateTypeAdj adj) {
        for (long[] row : adj.getRows()) {
            if (String.valueOf(row[0]).equals(String.valueOf(weekDay)) && row[1] == dateTypeId) {
                return Tuple.create(row[2], row[3]);
            }
        }
        return Tuple.create(dateTypeId, datePropertyId);
    }
}
