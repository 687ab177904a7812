/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /** The stored records of the entity that pass the filter (a QFilter or QFilter[], or null for all), by id. */
    public static Map<Object, DynamicObject> loadFromCache(MainEntityType type, Object filter) {
        QFilter[] filters = filter instanceof QFilter ? new QFilter[]{(QFilter) filter} : (QFilter[]) filter;
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject obj : DataStore.query(type.getName(), filters, null)) {
            map.put(obj.getPkValue(), obj);
        }
        return map;
    }
}
