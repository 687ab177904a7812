/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/** Whether a data entity came from the store, and which of its properties were changed since. */
public class DataEntityState {
    private final DynamicObject owner;
    private boolean fromDatabase;
    private final Set<String> changed = new LinkedHashSet<>();

    DataEntityState(DynamicObject owner) {
        this.owner = owner;
    }

    public boolean getFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
        changed.clear();
    }

    void markChanged(String property) {
        changed.add(property);
    }

    public void setBizChanged(int ordinal, boolean value) {
        for (IDataEntityProperty p : owner.getDataEntityType().getProperties().values()) {
            if (p.getOrdinal() == ordinal) {
                if (value) {
                    changed.add(p.getName());
                } else {
                    changed.remove(p.getName());
                }
            }
        }
    }

    public Iterable<IDataEntityProperty> getBizChangedProperties() {
        List<IDataEntityProperty> list = new ArrayList<>();
        for (String name : changed) {
            list.add(owner.getDataEntityType().getProperties().get(name));
        }
        return list;
    }
}
