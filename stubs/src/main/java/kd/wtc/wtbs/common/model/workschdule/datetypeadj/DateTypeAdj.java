/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.workschdule.datetypeadj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.enums.DateAttribute;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;

/** A date-type adjustment; DEFAULT_DATETYPE_OF_DATEPROP_MAP gives each date property's preset date type. */
public class DateTypeAdj implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final Map<Long, Long> DEFAULT_DATETYPE_OF_DATEPROP_MAP = new HashMap<>();

    static {
        DEFAULT_DATETYPE_OF_DATEPROP_MAP.put(DateAttribute.WORKDAY.getId(), DateTypeEnum.WORKDAY.getId());
        DEFAULT_DATETYPE_OF_DATEPROP_MAP.put(DateAttribute.OFFDAY.getId(), DateTypeEnum.OFFDAY.getId());
        DEFAULT_DATETYPE_OF_DATEPROP_MAP.put(DateAttribute.HOLIDAY.getId(), DateTypeEnum.HOLIDAY_PAID.getId());
    }

    private long id;
    /** Rows: weekday (1 Monday .. 7 Sunday), from date type, to date type, to date property. */
    private final List<long[]> rows = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<long[]> getRows() {
        return rows;
    }
}
