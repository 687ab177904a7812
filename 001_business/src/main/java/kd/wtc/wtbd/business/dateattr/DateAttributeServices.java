/*
 * Looks up date property names by id with a single query on wtbd_dateproperty.
 */
package kd.wtc.wtbd.business.dateattr;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 日期属性查询
 */
public class DateAttributeServices {

    /**
     * 日期属性id -> 名称；id为空时返回空map，不查询
     */
    public static Map<Long, String> queryDateAttributeName(Set<Long> datePropertyIds) {
        if (datePropertyIds == null || datePropertyIds.isEmpty()) {
            return Collections.emptyMap();
        }
        // Ids that are not found are absent from the map. Collectors.toMap throws on a duplicate
        // id or a null name.
        return Stream.of(new HRBaseServiceHelper("wtbd_dateproperty").query("id,name",
                new QFilter[]{new QFilter("id", "in", datePropertyIds)}))
                .collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getString("name")));
    }
}
