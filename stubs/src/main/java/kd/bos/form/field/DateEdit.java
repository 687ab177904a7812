/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.field;

public class DateEdit extends kd.bos.form.control.Control {
    public void setEnable(Object key, boolean enable, int row) {
        setRowEnable(row, enable);
    }
}
