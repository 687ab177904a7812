/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.field;

public class FieldEdit extends kd.bos.form.control.Control {
    /** Enables or disables the field in one entry row. */
    public void setEnable(String key, boolean enable, int row) {
        setRowEnable(row, enable);
    }
}
