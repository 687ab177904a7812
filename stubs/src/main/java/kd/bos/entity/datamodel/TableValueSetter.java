/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rows of values for batchCreateNewEntryRow: fields named first, then rows in their order, or set cell by cell. */
public class TableValueSetter {
    private final List<String> fields = new ArrayList<>();
    private final List<Map<String, Object>> rows = new ArrayList<>();

    public TableValueSetter(String... fields) {
        this.fields.addAll(Arrays.asList(fields));
    }

    public void addField(String field) {
        fields.add(field);
    }

    /** Adds a row of values for the fields named; with no values it adds nothing, rows then come from set. */
    public TableValueSetter addRow(Object... values) {
        if (values.length == 0) {
            return this;
        }
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < values.length && i < fields.size(); i++) {
            row.put(fields.get(i), values[i]);
        }
        rows.add(row);
        return this;
    }

    public void set(String field, Object value, int row) {
        while (rows.size() <= row) {
            rows.add(new HashMap<>());
        }
        rows.get(row).put(field, value);
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }
}
