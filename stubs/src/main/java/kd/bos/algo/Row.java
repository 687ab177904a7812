/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.algo;

/** One row of a DataSet, its values by column index. */
public class Row {
    private final Object[] values;

    Row(Object[] values) {
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }
}
