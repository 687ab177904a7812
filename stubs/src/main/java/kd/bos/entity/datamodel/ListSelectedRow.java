/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.datamodel;

public class ListSelectedRow {
    private final Object primaryKeyValue;
    private final Object number;
    private final String name;

    public ListSelectedRow(Object primaryKeyValue, Object number, String name) {
        this.primaryKeyValue = primaryKeyValue;
        this.number = number;
        this.name = name;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public Object getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return String.valueOf(primaryKeyValue);
    }
}
