/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

/**
 * A form's or entity's metadata: its fields and entries, its form and list plug-ins, its operations
 * with their op plug-ins, the kinds of its non-field controls, the operation each toolbar item runs
 * and the fields' default values. Read from metadata/ID.json by EntityMetadataCache.
 */
public class MainEntityType extends DynamicObjectType {
    private final List<String> plugins = new ArrayList<>();
    private final List<String> listPlugins = new ArrayList<>();
    private final Map<String, List<String>> operations = new LinkedHashMap<>();
    private final Map<String, String> controls = new LinkedHashMap<>();
    private final Map<String, String> items = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final List<String> importPlugins = new ArrayList<>();
    private final Map<String, String> entryOperations = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> comboItems = new LinkedHashMap<>();
    private final Map<String, String> lists = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    private String dataEntity;
    private String caption;
    private String treeRoot;
    private String rowsOf;

    /** The entity whose entry of this entity's name holds this entity's rows, or null. */
    public String getRowsOf() {
        return rowsOf;
    }

    public void setRowsOf(String rowsOf) {
        this.rowsOf = rowsOf;
    }

    /** The form's caption, or its id. */
    public String getCaption() {
        return caption == null ? getName() : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /** The id of a tree list's root node, or null for the default. */
    public String getTreeRoot() {
        return treeRoot;
    }

    public void setTreeRoot(String treeRoot) {
        this.treeRoot = treeRoot;
    }

    /** The entity whose records the form shows, when the form is a view of another entity ("entity" in its metadata). */
    public String getDataEntity() {
        return dataEntity == null ? getName() : dataEntity;
    }

    public void setDataEntity(String dataEntity) {
        this.dataEntity = dataEntity;
    }

    public Object getDBRouteKey() {
        return "wtc";
    }

    public List<String> getPlugins() {
        return plugins;
    }

    public List<String> getListPlugins() {
        return listPlugins;
    }

    public Map<String, List<String>> getOperations() {
        return operations;
    }

    public Map<String, String> getControls() {
        return controls;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public Map<String, Object> getDefaults() {
        return defaults;
    }

    /** The import plug-ins of the form, in order. */
    public List<String> getImportPlugins() {
        return importPlugins;
    }

    /** Form operations that add a row to an entry: operation key to entry. */
    public Map<String, String> getEntryOperations() {
        return entryOperations;
    }

    /** A combo field's items: value to caption. */
    public Map<String, Map<String, String>> getComboItems() {
        return comboItems;
    }

    /** The lists laid out in the form: container key to the entity listed. */
    public Map<String, String> getLists() {
        return lists;
    }

    /** The entry that holds the field, or null for a header field or an unknown name. */
    public String getEntryOf(String field) {
        for (IDataEntityProperty p : getProperties().values()) {
            if (p instanceof EntryProp && ((EntryProp) p).getItemType().getProperties().containsKey(field)) {
                return p.getName();
            }
        }
        return null;
    }

    public EntryType getEntryType(String entry) {
        IDataEntityProperty p = getProperties().get(entry);
        return p instanceof EntryProp ? ((EntryProp) p).getItemType() : null;
    }
}
