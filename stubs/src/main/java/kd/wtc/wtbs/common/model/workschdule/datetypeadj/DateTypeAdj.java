/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.workschdule.datetypeadj;

import java.io.Serializable;
import java.util.HashMap;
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
}
