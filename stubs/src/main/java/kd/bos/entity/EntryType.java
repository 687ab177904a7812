/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** An entry's row type; its rows take their fields' defaults from the form's defaults, as field keys are unique in a form. */
public class EntryType extends DynamicObjectType {
    private final Map<String, Object> defaults;

    public EntryType(String name, Map<String, Object> defaults) {
        super(name);
        this.defaults = defaults;
    }

    public Map<String, Object> getDefaults() {
        return defaults;
    }
}
