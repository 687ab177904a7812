/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.datamodel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

/**
 * A form's model: one data entity of the form's type. setValue converts the value to the field's
 * kind and, unless the model is in init mode or the value is unchanged, reports propertyChanged.
 */
public class AbstractFormDataModel implements IDataModel {
    private final MainEntityType type;
    private DynamicObject data;
    private boolean changed;
    private boolean loaded;
    private int initDepth;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private Consumer<PropertyChangedArgs> listener = e -> { };
    private BiConsumer<String, Integer> sent = (key, row) -> { };

    public AbstractFormDataModel(MainEntityType type) {
        this.type = type;
        this.data = new DynamicObject(type);
    }

    public void setPropertyChangedListener(Consumer<PropertyChangedArgs> listener) {
        this.listener = listener;
    }

    /** Told of what the model sends the client: a field's value (row -1 for a header field), or an entry's rows (entry, -1). */
    public void setSentListener(BiConsumer<String, Integer> sent) {
        this.sent = sent;
    }

    /** Puts a new data entity, with the metadata's default values (for an entry: its number of rows), in the model. */
    public void createNewData() {
        data = new DynamicObject(type);
        type.getDefaults().forEach((key, rows) -> {
            for (int i = 0; type.getEntryType(key) != null && i < ((Number) rows).intValue(); i++) {
                data.getDynamicObjectCollection(key).addNew();
            }
        });
        loaded = true;
    }

    /** Puts the given data entity in the model. */
    public void setDataEntity(DynamicObject data) {
        this.data = data;
        loaded = true;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * The argument is ignored in this stub, so the same entity comes back either way, while in the
     * platform passing true asks for the entry rows to be included in the returned entity as well.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return type;
    }

    @Override
    public boolean isDataLoaded() {
        return loaded;
    }

    public void beginInit() {
        initDepth++;
    }

    public void endInit() {
        initDepth = Math.max(0, initDepth - 1);
    }

    @Override
    public boolean getDataChanged() {
        return changed;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public String getChangeDesc() {
        StringBuilder sb = new StringBuilder();
        for (IDataEntityProperty p : data.getDataEntityState().getBizChangedProperties()) {
            sb.append(sb.length() == 0 ? "" : ",").append(p.getName());
        }
        return sb.toString();
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        String entry = type.getEntryOf(key);
        return entry == null ? type.getProperties().get(key) : type.getEntryType(entry).getProperties().get(key);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entry) {
        return data.getDynamicObjectCollection(entry);
    }

    @Override
    public int getEntryRowCount(String entry) {
        return getEntryEntity(entry).size();
    }

    @Override
    public DynamicObject getEntryRowEntity(String entry, int row) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public int getEntryCurrentRowIndex(String entry) {
        Integer row = currentRows.get(entry);
        return row == null ? (getEntryRowCount(entry) > 0 ? 0 : -1) : row;
    }

    @Override
    public void setEntryCurrentRowIndex(String entry, int row) {
        currentRows.put(entry, row);
    }

    @Override
    public int createNewEntryRow(String entry) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        rows.addNew();
        int row = rows.size() - 1;
        currentRows.put(entry, row);
        changed = true;
        sent.accept(entry, -1);
        return row;
    }

    @Override
    public void deleteEntryRow(String entry, int row) {
        getEntryEntity(entry).remove(row);
        currentRows.put(entry, Math.min(row, getEntryRowCount(entry) - 1));
        changed = true;
        sent.accept(entry, -1);
    }

    @Override
    public void deleteEntryRows(String entry, int[] rows) {
        int[] sorted = rows.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            deleteEntryRow(entry, sorted[i]);
        }
    }

    @Override
    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
        currentRows.remove(entry);
        changed = true;
        sent.accept(entry, -1);
    }

    public void batchCreateNewEntryRow(String entry, TableValueSetter setter) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        for (Map<String, Object> values : setter.getRows()) {
            DynamicObject row = rows.addNew();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                row.set(e.getKey(), e.getValue());
            }
        }
        changed = true;
        sent.accept(entry, -1);
    }

    @Override
    public Object getValue(String key) {
        String entry = type.getEntryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        return getValue(key, getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String key, int row) {
        String entry = type.getEntryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        DynamicObject r = getEntryRowEntity(entry, row);
        return r == null ? null : r.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = type.getEntryOf(key);
        setValue(key, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = type.getEntryOf(key);
        DynamicObject target = entry == null ? data : getEntryRowEntity(entry, row);
        if (target == null) {
            return;
        }
        Object old = target.get(key);
        // A value equal to the current one is no change: the field is neither set nor marked changed.
        if (!(old instanceof DynamicObjectCollection) && same(old, DynamicObject.convert(target.getDataEntityType().getProperty(key), value))) {
            return;
        }
        target.set(key, value);
        Object now = target.get(key);
        changed = true;
        sent.accept(key, entry == null ? -1 : row);
        if (initDepth == 0) {
            IDataEntityProperty p = entry == null ? type.getProperties().get(key) : ((EntryType) type.getEntryType(entry)).getProperties().get(key);
            listener.accept(new PropertyChangedArgs(p, new ChangeData[]{new ChangeData(entry == null ? 0 : row, target, old, now)}));
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        return Objects.equals(a, b) && !(a instanceof DynamicObjectCollection);
    }
}
