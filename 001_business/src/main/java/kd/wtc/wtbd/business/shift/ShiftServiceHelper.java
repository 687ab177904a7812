/*
 * Looks up shift records by id and lists the ids of the child shift periods under the period whose
 * number matches a shift type. The single-id lookup goes through the id-list query. The period
 * lookup uses one static helper bound to the shift period entity.
 */
package kd.wtc.wtbd.business.shift;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;

public abstract class ShiftServiceHelper {
    /**
     * Shared by every getWorkShiftPeriod call, while each shift query builds its own helper for
     * the shift entity.
     */
    private static HRBaseServiceHelper shiftPeriodServiceHelper = new HRBaseServiceHelper("wtbd_shiftperiod");

    public static DynamicObject[] queryShiftByIdIn(String props, List<Long> shiftIds) {
        // A null or empty id list returns an empty array before the field list is checked, so no
        // query runs and no exception is thrown.
        if(CollectionUtils.isEmpty(shiftIds)){
            return new DynamicObject[]{};
        }
        if(HRStringUtils.isEmpty(props)){
            String errmsg = String.format(ResManager.loadKDString("需要查询的班次字段不能为空：%s", "ShiftServiceHelper_0","wtc-wtbd-business", new Object[0]), props);
            throw new KDBizException(errmsg);
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_shift");
        return serviceHelper.query(props, new QFilter[]{new QFilter("id", "in", shiftIds)});
    }

    public static DynamicObject queryShiftById(String props, Long shiftId){
        // Null and 0 both mean "no shift". A query that finds nothing also gives null, not an
        // exception.
        if(shiftId == null || shiftId == 0L){
            return null;
        }
        DynamicObject[] dynamicObjects = queryShiftByIdIn(props, Lists.newArrayList(shiftId));
        if(dynamicObjects.length > 0){
            return dynamicObjects[0];
        }
        return null;
    }


    /**
     * 根据班次类型返回其下级班次期限id，按index排序
     */
    public static List<Long> getWorkShiftPeriod(ShiftTypeEnum type){
        // Found in two steps: the parent period by its number, then every period whose parent is
        // that id, sorted by their index field in ascending order.
        DynamicObject parentPeriod = shiftPeriodServiceHelper.queryOne(new QFilter[]{new QFilter("number", "=", type.getNumber())});
        DynamicObject[] childPeriods = shiftPeriodServiceHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("parent", "=", parentPeriod.getLong("id"))});
        return Arrays.stream(childPeriods).sorted(Comparator.comparing(period->period.getInt("index")))
                .map(period -> period.getLong("id")).collect(Collectors.toList());
    }
}
