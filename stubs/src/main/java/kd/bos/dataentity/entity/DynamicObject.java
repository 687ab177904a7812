/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.DataStore;

/**
 * A data entity over its type's properties. Values are kept in the property's kind: a reference
 * holds the referenced object, an entry a DynamicObjectCollection. An object with no type (a row of
 * a flat query) takes any name.
 */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState(this);

    public DynamicObject() {
        this.type = null;
    }

    public DynamicObject(Object type) {
        this.type = (DynamicObjectType) type;
        if (this.type != null) {
            Map<String, Object> defaults = type instanceof MainEntityType ? ((MainEntityType) type).getDefaults()
                    : type instanceof EntryType ? ((EntryType) type).getDefaults() : java.util.Collections.emptyMap();
            for (IDataEntityProperty p : this.type.getProperties().values()) {
                DynamicProperty dp = (DynamicProperty) p;
                values.put(p.getName(), dp instanceof EntryProp
                        ? new DynamicObjectCollection(((EntryProp) dp).getItemType(), this)
                        : "mulref".equals(dp.getKind()) ? new DynamicObjectCollection(null, this)
                        : convert(dp, defaults.get(p.getName())));
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public boolean containsProperty(String name) {
        return type == null ? values.containsKey(name) : type.getProperties().containsKey(name);
    }

    public Object get(String name) {
        if (values.containsKey(name) || type == null && !(values.get(name.split("\\.")[0]) instanceof DynamicObject)) {
            return values.get(name);
        }
        if (type == null) {
            return ((DynamicObject) values.get(name.split("\\.")[0])).get(name.substring(name.indexOf('.') + 1));
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperties().containsKey(name.substring(0, dot))) {
            Object head = values.get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
    }

    public Object get(int ordinal) {
        for (IDataEntityProperty p : type.getProperties().values()) {
            if (p.getOrdinal() == ordinal) {
                return values.get(p.getName());
            }
        }
        return null;
    }

    public void set(String name, Object value) {
        if (type == null) {
            values.put(name, value);
            return;
        }
        DynamicProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
        }
        if (p instanceof EntryProp || "mulref".equals(p.getKind())) {
            DynamicObjectCollection rows = (DynamicObjectCollection) values.get(name);
            if (value != rows) {
                rows.clear();
                if (value != null) {
                    rows.addAll("mulref".equals(p.getKind()) ? mulRefRows(p, value) : (java.util.Collection<DynamicObject>) value);
                }
            }
        } else {
            values.put(name, convert(p, value));
        }
        state.markChanged(name);
    }

    private static final Map<String, DynamicObjectType> MULREF_ROW_TYPES = new java.util.HashMap<>();

    /** A multi-reference value (ids, referenced objects or rows) as rows holding fbasedataid and fbasedataid_id. */
    private static java.util.List<DynamicObject> mulRefRows(DynamicProperty p, Object value) {
        DynamicObjectType rowType = MULREF_ROW_TYPES.computeIfAbsent(p.getRefEntity(), ref -> {
            DynamicObjectType t = new DynamicObjectType(ref + "_mulref");
            t.addProperty(new DynamicProperty("id", "long", null, 0));
            t.addProperty(new DynamicProperty("fbasedataid", "ref", ref, 1));
            t.addProperty(new DynamicProperty("fbasedataid_id", "long", null, 2));
            return t;
        });
        java.util.List<DynamicObject> rows = new java.util.ArrayList<>();
        Iterable<?> items = value instanceof String ? java.util.Arrays.asList(((String) value).split(","))
                : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value)
                : value instanceof Iterable ? (Iterable<?>) value : java.util.Collections.singletonList(value);
        for (Object item : items) {
            if (item instanceof DynamicObject && ((DynamicObject) item).containsProperty("fbasedataid")) {
                rows.add((DynamicObject) item);
                continue;
            }
            DynamicObject row = new DynamicObject(rowType);
            row.set("fbasedataid", item);
            row.set("fbasedataid_id", row.getLong("fbasedataid"));
            rows.add(row);
        }
        return rows;
    }

    /** Brings a value to the kind of the property, as the host does on set. */
    public static Object convert(DynamicProperty p, Object value) {
        String kind = p.getKind();
        switch (kind) {
            case "int":
                return value == null || "".equals(value) ? 0 : value instanceof Boolean ? ((Boolean) value ? 1 : 0)
                        : value instanceof Number ? ((Number) value).intValue() : new BigDecimal(value.toString()).intValue();
            case "long":
                return value == null || "".equals(value) ? 0L : value instanceof DynamicObject ? ((DynamicObject) value).getLong("id")
                        : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
            case "decimal":
                return value == null || "".equals(value) ? null : value instanceof BigDecimal ? value : new BigDecimal(value.toString());
            case "boolean":
                return value instanceof Boolean ? value : value != null && ("1".equals(value.toString()) || "true".equals(value.toString()));
            case "date":
                return toDate(value);
            case "ref":
                if (value == null || value instanceof DynamicObject) {
                    return value;
                }
                if (value instanceof ILocaleString || "".equals(value) || "0".equals(value.toString())) {
                    return null;
                }
                return DataStore.load(p.getRefEntity(), Long.valueOf(value.toString()));
            case "combo":
                return value == null ? null : value.toString();
            case "mltext":
                return value == null || value instanceof ILocaleString ? value : new LocaleString(value.toString());
            default:
                return value == null ? "" : value instanceof ILocaleString ? ((ILocaleString) value).getLocaleValue()
                        : value instanceof Date || value instanceof DynamicObject ? value : value.toString();
        }
    }

    private static Date toDate(Object value) {
        if (value == null || value instanceof Date || "".equals(value)) {
            return value instanceof Date ? (Date) value : null;
        }
        String s = value.toString();
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v instanceof ILocaleString ? ((ILocaleString) v).getLocaleValue() : v.toString();
    }

    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        return v == null || v instanceof ILocaleString ? (ILocaleString) v : new LocaleString(v.toString());
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getLong("id");
        }
        return v == null || "".equals(v) ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    public int getInt(String name) {
        Object v = get(name);
        return v == null || "".equals(v) ? 0 : v instanceof Number ? ((Number) v).intValue() : new BigDecimal(v.toString()).intValue();
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString()) || "true".equals(v.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        return v == null || "".equals(v) ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String name) {
        return toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v == null && type == null) {
            v = new DynamicObjectCollection();
            values.put(name, v);
        }
        return (DynamicObjectCollection) v;
    }

    public Object getPkValue() {
        return get("id");
    }

    /** The names and values this object holds, in order. */
    public Map<String, Object> getValues() {
        return values;
    }

    /** A deep copy: entries and referenced objects are copied too. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) copy.values.get(e.getKey());
                if (rows == null) {
                    rows = new DynamicObjectCollection();
                    copy.values.put(e.getKey(), rows);
                }
                rows.clear();
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(row.copy());
                }
            } else {
                copy.values.put(e.getKey(), v instanceof DynamicObject ? ((DynamicObject) v).copy() : v);
            }
        }
        copy.state.setFromDatabase(state.getFromDatabase());
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(e.getKey()).append('=').append(show(v));
        }
        return sb.toString();
    }

    /** How a value is printed: a reference by its name or number, a date as a day or a time. */
    public static String show(Object v) {
        if (v instanceof DynamicObject) {
            DynamicObject d = (DynamicObject) v;
            Object name = d.containsProperty("name") ? d.get("name") : null;
            return name == null || "".equals(name) ? String.valueOf(d.getPkValue()) : String.valueOf(name);
        }
        if (v instanceof Date) {
            String s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
            return s.endsWith(" 00:00:00") ? s.substring(0, 10) : s;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(v);
    }
}
