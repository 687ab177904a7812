/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A combo field with its items (value to caption) from the form's metadata. */
public class ComboProp extends DynamicProperty {
    private final Map<String, String> items;

    public ComboProp(String name, int ordinal, Map<String, String> items) {
        super(name, "combo", null, ordinal);
        this.items = items;
    }

    public Object getValueFast(DynamicObject obj) {
        return obj.get(getName());
    }

    /** The caption of the item with this value. */
    public String getItemByName(String value) {
        return items.get(value);
    }
}
