/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * A field of an entity type, as the form's metadata declares it. The kind is one of text, mltext
 * (a text in the user's language), int, long,
 * decimal, boolean, date, combo, ref (a reference to another entity, named by refEntity), mulref
 * (several references) or entry.
 */
public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final String kind;
    private final String refEntity;
    private final int ordinal;

    public DynamicProperty(String name, String kind, String refEntity, int ordinal) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.ordinal = ordinal;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    public String getKind() {
        return kind;
    }

    public String getRefEntity() {
        return refEntity;
    }

    @Override
    public String toString() {
        return name;
    }
}
