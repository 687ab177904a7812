/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;

public class EntryProp extends DynamicProperty {
    private final EntryType itemType;

    public EntryProp(String name, EntryType itemType, int ordinal) {
        super(name, "entry", null, ordinal);
        this.itemType = itemType;
    }

    public EntryType getItemType() {
        return itemType;
    }

    private boolean entryMustInput;

    public void setEntryMustInput(boolean entryMustInput) {
        this.entryMustInput = entryMustInput;
    }

    public boolean isEntryMustInput() {
        return entryMustInput;
    }
}
