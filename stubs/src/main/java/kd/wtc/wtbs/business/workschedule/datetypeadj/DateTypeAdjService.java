/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.workschedule.datetypeadj;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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

    /** The stored adjustments of these ids, by id; ids with none are left out. */
    public Map<Long, DateTypeAdj> getDateTypeAdjMap(Collection<?> ids) {
        Map<Long, DateTypeAdj> map = new HashMap<>();
        for (Object id : ids) {
            DateTypeAdj adj = id == null ? null : getDateTypeAdj(Long.parseLong(id.toString()));
            if (adj != null) {
                map.put(adj.getId(), adj);
            }
        }
        return map;
    }

    /** The special date rule of the adjustment; 0 when it has none. */
    public Long getSpecialDateId(Long adjId) {
        DynamicObject stored = adjId == null ? null : DataStore.load("wtbd_datetypeadj", adjId);
        return stored == null ? 0L : stored.getLong("specialdate.id");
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
