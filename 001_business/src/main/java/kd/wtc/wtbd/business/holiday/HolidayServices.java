/*
 * Looks up holiday names by id, for either a given id set or every holiday, through one query on
 * wtbd_holiday.
 */
package kd.wtc.wtbd.business.holiday;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 假期名称查询
 */
public class HolidayServices {

    /**
     * 假期id -> 名称；id为空时返回空map，不查询
     */
    public static Map<Long, String> queryHolidayNameMap(Set<Long> holidayIds) {
        if (holidayIds == null || holidayIds.isEmpty()) {
            return Collections.emptyMap();
        }
        return toNameMap(new QFilter[]{new QFilter("id", "in", holidayIds)});
    }

    /**
     * 全部假期 id -> 名称
     */
    public static Map<Long, String> queryAllHolidayNameMap() {
        // Passes no filter, which is the only difference from the by-id lookup.
        return toNameMap(null);
    }

    private static Map<Long, String> toNameMap(QFilter[] filters) {
        // The map is built with Collectors.toMap, which throws on a duplicate id or a null name.
        // Map order does not follow the query order.
        return Stream.of(new HRBaseServiceHelper("wtbd_holiday").query("id,name", filters))
                .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getString("name")));
    }
}
