/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;

/**
 * Loads each entity's metadata from every classpath resource metadata/ID.json and joins them, so a
 * module can register its own plug-ins for an entity that another module also describes. A file
 * holds: "fields" {name: kind} where kind is text, mltext, int, long, decimal, boolean, date, combo,
 * "ref:ENTITY" or "mulref:ENTITY"; "entries" {entry: {name: kind}}; "defaults" {field: value, entry: rows};
 * "plugins" and "listPlugins" [class names]; "operations" {key: [op plug-in class names]};
 * "controls" {key: button|label|...}; "items" {toolbar item: operation key}; "importPlugins" [class
 * names]; "entryOperations" {operation key: entry it adds a row to}; "comboItems" {field: {value: caption}}; "entity": the entity
 * whose records a view form shows; "lists" {container: entity listed in it}; "caption"; "treeRoot": the root node id of its tree list;
 * "rowsOf": the entity whose entry of this entity's name holds its rows (each with fid, the owner's id).
 */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String id) {
        MainEntityType type = CACHE.get(id);
        if (type == null) {
            type = load(id);
            CACHE.put(id, type);
        }
        return type;
    }

    public static boolean exists(String id) {
        try {
            return getDataEntityType(id) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static MainEntityType load(String id) {
        MainEntityType type = new MainEntityType(id);
        boolean found = false;
        try {
            Enumeration<URL> urls = EntityMetadataCache.class.getClassLoader().getResources("metadata/" + id + ".json");
            while (urls.hasMoreElements()) {
                found = true;
                try (InputStream in = urls.nextElement().openStream()) {
                    merge(type, JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!found) {
            throw new IllegalArgumentException("no metadata for " + id);
        }
        return type;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void merge(MainEntityType type, JSONObject json) {
        if (!type.getProperties().containsKey("id")) {
            type.addProperty(new DynamicProperty("id", "long", null, 0));
        }
        addFields(type, json.getJSONObject("fields"), type);
        JSONObject entries = json.getJSONObject("entries");
        if (entries != null) {
            for (String entry : entries.keySet()) {
                EntryType itemType = type.getEntryType(entry);
                if (itemType == null) {
                    itemType = new EntryType(entry, type.getDefaults());
                    itemType.addProperty(new DynamicProperty("id", "long", null, 0));
                    itemType.addProperty(new DynamicProperty("seq", "int", null, 1));
                    type.addProperty(new EntryProp(entry, itemType, type.getProperties().size()));
                }
                addFields(itemType, entries.getJSONObject(entry), type);
            }
        }
        if (json.containsKey("plugins")) {
            type.getPlugins().addAll(json.getJSONArray("plugins").toJavaList(String.class));
        }
        if (json.containsKey("listPlugins")) {
            type.getListPlugins().addAll(json.getJSONArray("listPlugins").toJavaList(String.class));
        }
        JSONObject ops = json.getJSONObject("operations");
        if (ops != null) {
            for (String key : ops.keySet()) {
                type.getOperations().computeIfAbsent(key, k -> new java.util.ArrayList<>())
                        .addAll(ops.getJSONArray(key).toJavaList(String.class));
            }
        }
        if (json.containsKey("importPlugins")) {
            type.getImportPlugins().addAll(json.getJSONArray("importPlugins").toJavaList(String.class));
        }
        putAll(type.getEntryOperations(), json.getJSONObject("entryOperations"));
        JSONObject combos = json.getJSONObject("comboItems");
        if (combos != null) {
            for (String field : combos.keySet()) {
                putAll(type.getComboItems().computeIfAbsent(field, k -> new java.util.LinkedHashMap<>()), combos.getJSONObject(field));
            }
        }
        if (json.containsKey("caption")) {
            type.setCaption(json.getString("caption"));
        }
        if (json.containsKey("treeRoot")) {
            type.setTreeRoot(json.getString("treeRoot"));
        }
        if (json.containsKey("rowsOf")) {
            type.setRowsOf(json.getString("rowsOf"));
        }
        if (json.containsKey("entity")) {
            type.setDataEntity(json.getString("entity"));
        }
        putAll(type.getControls(), json.getJSONObject("controls"));
        putAll(type.getItems(), json.getJSONObject("items"));
        putAll(type.getLists(), json.getJSONObject("lists"));
        if (json.getJSONObject("defaults") != null) {
            type.getDefaults().putAll(json.getJSONObject("defaults"));
        }
    }

    private static void putAll(Map<String, String> to, JSONObject from) {
        if (from != null) {
            for (String key : from.keySet()) {
                to.put(key, from.getString(key));
            }
        }
    }

    private static void addFields(DynamicObjectType type, JSONObject fields, MainEntityType main) {
        if (fields == null) {
            return;
        }
        for (String name : fields.keySet()) {
            String kind = fields.getString(name);
            String ref = null;
            int colon = kind.indexOf(':');
            if (colon > 0) {
                ref = kind.substring(colon + 1);
                kind = kind.substring(0, colon);
            }
            type.addProperty("combo".equals(kind)
                    ? new ComboProp(name, type.getProperties().size(), main.getComboItems().computeIfAbsent(name, k -> new java.util.LinkedHashMap<>()))
                    : new DynamicProperty(name, kind, ref, type.getProperties().size()));
        }
    }
}
