/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A DataSet grouped by some of its fields; finish gives one row per group with those fields. */
public class GroupbyDataSet {
    private final DataSet source;
    private final String[] groupFields;

    GroupbyDataSet(DataSet source, String[] groupFields) {
        this.source = source;
        this.groupFields = groupFields;
    }

    public DataSet finish() {
        List<String> fields = Arrays.asList(source.getFields());
        Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
        for (Object[] row : source.rest()) {
            Object[] key = new Object[groupFields.length];
            for (int i = 0; i < key.length; i++) {
                key[i] = row[fields.indexOf(groupFields[i])];
            }
            groups.putIfAbsent(Arrays.asList(key), key);
        }
        return new DataSet(groupFields, new ArrayList<>(groups.values()));
    }
}
