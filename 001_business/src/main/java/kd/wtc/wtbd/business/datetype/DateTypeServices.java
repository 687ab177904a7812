/*
 * Looks up date type names by id, for either a given id set or every date type, through one query
 * on wtbd_datetype.
 */
package kd.wtc.wtbd.business.datetype;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 日期类型名称查询
 */
public class DateTypeServices {

    /**
     * 日期类型id -> 名称；id为空时返回空map，不查询
     */
    public static Map<Long, String> queryDateAttributeName(Set<Long> dateTypeIds) {
        if (dateTypeIds == null || dateTypeIds.isEmpty()) {
            return Collections.emptyMap();
        }
        return toNameMap(new QFilter[]{new QFilter("id", "in", dateTypeIds)});
    }

    /**
     * 全部日期类型 id -> 名称
     */
    public static Map<Long, String> queryAllDateTypeName() {
        // Passes no filter, which is the only difference from the by-id lookup.
        return toNameMap(null);
    }

    private static Map<Long, String> toNameMap(QFilter[] filters) {
        // The map is built with Collectors.toMap, which throws on a duplicate id or a null name.
        // Map order does not follow the query order.
        return Stream.of(new HRBaseServiceHelper("wtbd_datetype").query("id,name", filters))
                .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getString("name")));
    }
}
