/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

/** Rows of a query, read once from first to last. */
public class DataSet implements Iterator<Row> {
    private final String[] fields;
    private final List<Object[]> rows;
    private int next;

    public DataSet(String[] fields, List<Object[]> rows) {
        this.fields = fields;
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public Row next() {
        return new Row(rows.get(next++));
    }

    /** Groups the rows left by the fields named. */
    public GroupbyDataSet groupBy(String[] groupFields) {
        return new GroupbyDataSet(this, groupFields);
    }

    String[] getFields() {
        return fields;
    }

    List<Object[]> rest() {
        return rows.subList(next, rows.size());
    }

    public void close() {
        next = rows.size();
    }
}
