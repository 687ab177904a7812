/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * The one in-memory store of a run, by entity id. What is saved is copied in, what is read is
 * copied out; references are read fresh from the store. Ids come from one sequence. Changes made
 * inside a transaction are undone when it rolls back.
 */
public final class DataStore {
    private static Map<String, LinkedHashMap<Long, DynamicObject>> tables = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000000L);

    private DataStore() {
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    private static LinkedHashMap<Long, DynamicObject> table(String entity) {
        String owner = rowsOf(entity);
        if (owner != null) {
            return ownerRows(entity, owner);
        }
        LinkedHashMap<Long, DynamicObject> table = tables.get(entity);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(entity, table);
            loadPresets(entity, table);
        }
        return table;
    }

    /** Preset records that no form writes, from the classpath file data/ENTITY.json (an array of records). */
    private static void loadPresets(String entity, Map<Long, DynamicObject> table) {
        java.io.InputStream in = DataStore.class.getClassLoader().getResourceAsStream("data/" + entity + ".json");
        if (in == null) {
            return;
        }
        try (java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A")) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
            for (Object each : com.alibaba.fastjson.JSON.parseArray(s.next())) {
                DynamicObject obj = new DynamicObject(type);
                ((Map<String, Object>) each).forEach(obj::set);
                obj.getDataEntityState().setFromDatabase(true);
                table.put(obj.getLong("id"), obj);
            }
        }
    }

    private static final Map<String, String> ROWS_OF = new HashMap<>();

    private static String rowsOf(String entity) {
        if (!ROWS_OF.containsKey(entity)) {
            ROWS_OF.put(entity, EntityMetadataCache.exists(entity) ? EntityMetadataCache.getDataEntityType(entity).getRowsOf() : null);
        }
        return ROWS_OF.get(entity);
    }

    /** The rows of an entity kept in its owner's entry of the same name, each with fid, the owner's id. */
    private static LinkedHashMap<Long, DynamicObject> ownerRows(String entity, String owner) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        LinkedHashMap<Long, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject parent : table(owner).values()) {
            for (DynamicObject entryRow : parent.getDynamicObjectCollection(entity)) {
                DynamicObject row = new DynamicObject(type);
                for (IDataEntityProperty p : type.getProperties().values()) {
                    if (entryRow.containsProperty(p.getName())) {
                        row.set(p.getName(), entryRow.get(p.getName()));
                    }
                }
                row.set("fid", parent.get("id"));
                rows.put(row.getLong("id"), row);
            }
        }
        return rows;
    }

    /** Writes the properties changed since the object was read onto its stored record; saves it whole when new. */
    public static synchronized void update(DynamicObject obj) {
        String entity = obj.getDataEntityType().getName();
        String owner = rowsOf(entity);
        String table = owner != null ? owner : entity;
        long id = owner != null ? obj.getLong("fid") : obj.getLong("id");
        DynamicObject stored = obj.getDataEntityState().getFromDatabase() ? table(table).get(id) : null;
        if (stored == null) {
            save(obj);
            return;
        }
        DynamicObject next = stored.copy();
        DynamicObject target = next;
        if (owner != null) {
            target = next.getDynamicObjectCollection(entity).stream().filter(r -> r.getLong("id") == obj.getLong("id")).findFirst().orElse(null);
        }
        for (IDataEntityProperty p : obj.getDataEntityState().getBizChangedProperties()) {
            if (target != null && target.containsProperty(p.getName()) && !"fid".equals(p.getName())) {
                target.set(p.getName(), obj.get(p.getName()));
            }
        }
        remember(table, id);
        table(table).put(id, next);
        obj.getDataEntityState().setFromDatabase(true);
    }

    /** Saves the object under its type's name, giving it and its entry rows ids where they have none. */
    public static synchronized Object save(DynamicObject obj) {
        giveIds(obj);
        keepLevel(obj);
        remember(obj.getDataEntityType().getName(), obj.getLong("id"));
        table(obj.getDataEntityType().getName()).put(obj.getLong("id"), obj.copy());
        obj.getDataEntityState().setFromDatabase(true);
        return obj.getPkValue();
    }

    /** A node of a tree entity (a "parent" of its own kind and a "level") is one level below its parent; a root is level 1. */
    private static void keepLevel(DynamicObject obj) {
        DynamicProperty parent = obj.getDataEntityType().getProperty("parent");
        if (obj.containsProperty("level") && parent != null && obj.getDataEntityType().getName().equals(parent.getRefEntity())) {
            DynamicObject node = (DynamicObject) obj.get("parent");
            obj.set("level", node == null ? 1 : node.getInt("level") + 1);
        }
    }

    private static void giveIds(DynamicObject obj) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", newId());
        }
        for (String first : new String[]{"masterid", "boid"}) {
            if (obj.containsProperty(first) && obj.getLong(first) == 0L) {
                obj.set(first, obj.get("id"));
            }
        }
        // Base data is used by the organisation that created it unless assigned otherwise.
        if (obj.containsProperty("useorg") && obj.containsProperty("createorg") && obj.get("useorg") == null) {
            obj.set("useorg", obj.get("createorg"));
        }
        for (Object v : obj.getValues().values()) {
            if (v instanceof DynamicObjectCollection && ((DynamicObjectCollection) v).getDynamicObjectType() != null) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    giveIds(row);
                }
            }
        }
    }

    public static synchronized DynamicObject load(String entity, Object id) {
        if (id == null) {
            return null;
        }
        DynamicObject stored = table(entity).get(Long.valueOf(id.toString()));
        return stored == null ? null : fresh(stored);
    }

    private static DynamicObject fresh(DynamicObject stored) {
        DynamicObject copy = stored.copy();
        for (IDataEntityProperty p : copy.getDataEntityType().getProperties().values()) {
            DynamicProperty dp = (DynamicProperty) p;
            Object v = copy.get(p.getName());
            if ("ref".equals(dp.getKind()) && v instanceof DynamicObject) {
                DynamicObject now = table(dp.getRefEntity()).get(((DynamicObject) v).getLong("id"));
                if (now != null) {
                    copy.getValues().put(p.getName(), now.copy());
                }
            }
        }
        copy.getDataEntityState().setFromDatabase(true);
        return copy;
    }

    public static synchronized boolean delete(String entity, Object id) {
        remember(entity, Long.valueOf(id.toString()));
        return table(entity).remove(Long.valueOf(id.toString())) != null;
    }

    /** Copies of the stored objects of the entity that pass every filter, in the order asked for. */
    public static synchronized List<DynamicObject> query(String entity, QFilter[] filters, String orderBy) {
        EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> list = new ArrayList<>();
        for (DynamicObject stored : table(entity).values()) {
            if (QFilter.testAll(filters, stored)) {
                list.add(fresh(stored));
            }
        }
        sort(list, orderBy);
        return list;
    }

    /** Flat rows of the fields named (a field, "entry.field" or "ref.field", "x as y"); entries fan out. */
    public static DynamicObjectCollection queryRows(String entity, String fields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<String[]> cols = new ArrayList<>();
        String entry = null;
        for (String f : fields.split(",")) {
            String[] parts = f.trim().split("\\s+(?i:as)\\s+");
            String path = parts[0].trim();
            cols.add(new String[]{path, parts.length > 1 ? parts[1].trim() : path});
            int dot = path.indexOf('.');
            if (dot > 0 && type.getEntryType(path.substring(0, dot)) != null) {
                entry = path.substring(0, dot);
            }
        }
        for (DynamicObject obj : query(entity, filters, null)) {
            List<DynamicObject> sources = new ArrayList<>();
            if (entry == null || obj.getDynamicObjectCollection(entry).isEmpty()) {
                sources.add(null);
            } else {
                sources.addAll(obj.getDynamicObjectCollection(entry));
            }
            for (DynamicObject entryRow : sources) {
                DynamicObject row = new DynamicObject();
                for (String[] col : cols) {
                    String path = col[0];
                    Object src = obj;
                    if (entry != null && path.startsWith(entry + ".")) {
                        src = entryRow;
                        path = path.substring(entry.length() + 1);
                    }
                    List<Object> found = new ArrayList<>();
                    if (src != null) {
                        QFilter.resolve(src, path, found);
                    }
                    Object v = found.isEmpty() ? null : found.get(0);
                    row.set(col[1], v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
                }
                rows.add(row);
            }
        }
        sort(rows, orderBy);
        return rows;
    }

    static void sort(List<DynamicObject> list, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            String path = words[0];
            Comparator<DynamicObject> c = (a, b) -> compare(first(a, path), first(b, path));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        list.sort(order);
    }

    private static Object first(DynamicObject obj, String path) {
        List<Object> found = new ArrayList<>();
        QFilter.resolve(obj, path, found);
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof DynamicObject) {
            a = ((DynamicObject) a).getPkValue();
        }
        if (b instanceof DynamicObject) {
            b = ((DynamicObject) b).getPkValue();
        }
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
    }

    /** A transaction: the undo of each change made in it, newest last. */
    public static final class Tx {
        private final boolean requiresNew;
        private final List<Runnable> undo = new ArrayList<>();

        private Tx(boolean requiresNew) {
            this.requiresNew = requiresNew;
        }
    }

    private static final java.util.Deque<Tx> TXS = new java.util.ArrayDeque<>();

    /** Starts a transaction; one that requires new is kept apart from the one around it. */
    public static synchronized Tx begin(boolean requiresNew) {
        Tx tx = new Tx(requiresNew);
        TXS.push(tx);
        return tx;
    }

    /** Ends the transaction keeping its changes; the one around it takes them over unless it required new. */
    public static synchronized void commit(Tx tx) {
        TXS.remove(tx);
        if (!tx.requiresNew && !TXS.isEmpty()) {
            TXS.peek().undo.addAll(tx.undo);
        }
    }

    /** Ends the transaction undoing its changes. */
    public static synchronized void rollback(Tx tx) {
        TXS.remove(tx);
        for (int i = tx.undo.size() - 1; i >= 0; i--) {
            tx.undo.get(i).run();
        }
    }

    private static void remember(String entity, Long id) {
        if (!TXS.isEmpty()) {
            DynamicObject old = table(entity).get(id);
            TXS.peek().undo.add(() -> {
                if (old == null) {
                    table(entity).remove(id);
                } else {
                    table(entity).put(id, old);
                }
            });
        }
    }

    /** Empties the store, for a new run. */
    public static synchronized void clear() {
        tables = new HashMap<>();
        TXS.clear();
    }
}
