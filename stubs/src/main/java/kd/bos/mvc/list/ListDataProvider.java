/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/** Gives a list its rows: the stored records of the entity that pass the list's filters, a page at a time. */
public class ListDataProvider {
    private String entityId;
    private QFilter[] filters;
    private String orderBy;

    /** The list sets what to query before it asks for data. */
    public void setQuery(String entityId, QFilter[] filters, String orderBy) {
        this.entityId = entityId;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    /** A page of rows: limit rows from start. */
    public DynamicObjectCollection getData(int start, int limit) {
        List<DynamicObject> all = DataStore.query(entityId, filters, orderBy);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(all.subList(Math.min(start, all.size()), (int) Math.min(all.size(), (long) start + limit)));
        return rows;
    }
}
