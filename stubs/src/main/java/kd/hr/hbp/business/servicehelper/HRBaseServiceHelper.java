/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/** Reads and writes one entity's records in the run's store. */
public class HRBaseServiceHelper {
    private String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    private static QFilter[] byId(Object id) {
        return new QFilter[]{new QFilter("id", "=", id)};
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    /**
     * The fields argument is ignored in this stub, so whole records always come back, unlike the
     * platform's helper, which loads only the properties named in it.
     */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return DataStore.query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters, null);
    }

    public DynamicObject loadSingle(Object id) {
        return DataStore.load(entityName, id);
    }

    public DynamicObject queryOne(Object id) {
        return DataStore.load(entityName, id);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne(null, filters, null);
    }

    /**
     * The fields argument is ignored here too, so this gives the whole record by id, the same as
     * loadSingle and queryOne(id).
     */
    public DynamicObject queryOne(String fields, Object id) {
        return DataStore.load(entityName, id);
    }

    public DynamicObject queryOne(String fields, QFilter filter) {
        return queryOne(fields, new QFilter[]{filter}, null);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return queryOne(fields, filters, null);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters, String orderBy) {
        List<DynamicObject> list = DataStore.query(entityName, filters, orderBy);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Flat rows of the fields named; with no fields, the whole records. */
    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        return queryOriginalCollection(fields, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters, String orderBy) {
        if (fields == null || fields.trim().isEmpty()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            rows.addAll(DataStore.query(entityName, filters, orderBy));
            return rows;
        }
        return DataStore.queryRows(entityName, fields, filters, orderBy);
    }

    public DynamicObject queryOriginalOne(String fields, Object id) {
        DynamicObjectCollection rows = queryOriginalCollection(fields, byId(id), null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean isExists(QFilter filter) {
        return !DataStore.query(entityName, new QFilter[]{filter}, null).isEmpty();
    }

    public boolean isExists(Object id) {
        return DataStore.load(entityName, id) != null;
    }

    /** Saves the object and returns it, now with its id. */
    public Object saveOne(DynamicObject obj) {
        DataStore.save(obj);
        return obj;
    }

    /** The fields named, as a DataSet over the rows that pass the filters. */
    public DataSet queryDataSet(String algoKey, String fields, Object filters) {
        String[] names = fields.split(",");
        List<Object[]> rows = new ArrayList<>();
        for (DynamicObject row : DataStore.queryRows(entityName, fields, (QFilter[]) filters, null)) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(names[i].trim());
            }
            rows.add(values);
        }
        return new DataSet(names, rows);
    }

    public void save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            DataStore.save(obj);
        }
    }

    public void update(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            DataStore.update(obj);
        }
    }

    public void deleteOne(Object id) {
        DataStore.delete(entityName, id);
    }

    public void delete(Object[] ids) {
        for (Object id : ids) {
            DataStore.delete(entityName, id);
        }
    }
}
