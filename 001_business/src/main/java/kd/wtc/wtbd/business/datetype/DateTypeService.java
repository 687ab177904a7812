/*
 * Answers two date type questions. The first is which of the given records are referenced by
 * holidays, calendar models or work schedules. The second is which date type ids fall under each
 * date property number. The reference check runs one in-filter query per referencing field over
 * all pk ids, pools every hit into one set, and then answers each pk from that set.
 */
package kd.wtc.wtbd.business.datetype;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 日期类型服务
 */
public class DateTypeService {
    private static final DateTypeService INSTANCE = new DateTypeService();

    /**
     * Entities that hold a date type, and the paths of their date type fields.
     */
    private static final String[][] REFERENCES = {
        {"wtbd_holiday", "datetype.id"},
        {"wtbd_calendarmodel", "exentryentity.datetype.id"},
        {"wtbd_workschedule", "wtbd_workscheduleentry.datetype.id"},
        {"wtbd_workschedule", "wtbd_workscheduleentry.oridatetype.id"}};

    public static DateTypeService getInstance() {
        return INSTANCE;
    }

    /**
     * Whether each record is referenced, keyed by the pk objects given. An entity that is not
     * deployed holds no references.
     */
    public static Map<Object, BaseDataCheckRefrenceResult> existReferences(String entityId, Object[] pkIds) {
        // Hits from all fields are pooled, so the result says whether a record is used somewhere
        // but not where.
        Set<Long> used = new HashSet<>();
        for (String[] ref : REFERENCES) {
            if (!EntityMetadataCache.exists(ref[0])) {
                continue;
            }
            QFilter filter = new QFilter(ref[1], "in", Arrays.asList(pkIds));
            // The selected property is the same path as the filter, so each row carries the
            // matched date type id.
            for (DynamicObject row : new HRBaseServiceHelper(ref[0]).queryOriginalCollection(ref[1], filter.toArray())) {
                used.add(row.getLong(ref[1]));
            }
        }
        Map<Object, BaseDataCheckRefrenceResult> result = new HashMap<>();
        for (Object pkId : pkIds) {
            // Any pk whose toString is a decimal long works: the String "1001" and the Long 1001
            // both match a hit of 1001. A non-numeric pk throws NumberFormatException.
            result.put(pkId, new BaseDataCheckRefrenceResult(used.contains(Long.valueOf(pkId.toString()))));
        }
        return result;
    }

    /**
     * 各日期性质编码下的日期类型id，每个编码都有一项（无数据时为空集合）
     */
    public Map<String, Set<Long>> getCountByDateProp(List<String> datePropNumbers) {
        Map<String, Set<Long>> result = new HashMap<>();
        for (String number : datePropNumbers) {
            // Every requested number gets an empty set before the query, so callers can read any
            // of them without a null check. A repeated number shares one entry.
            result.put(number, new HashSet<>());
        }
        DynamicObject[] types = new HRBaseServiceHelper("wtbd_datetype").query("id,dateproperty.number",
            new QFilter[]{new QFilter("dateproperty.number", "in", datePropNumbers)});
        for (DynamicObject type : types) {
            // get cannot return null here, because the in filter only returns numbers that were
            // seeded above.
            result.get(type.getString("dateproperty.number")).add(type.getLong("id"));
        }
        return result;
    }
}
