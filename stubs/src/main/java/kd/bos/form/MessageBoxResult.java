/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

public enum MessageBoxResult {
    Yes(6), No(7), Cancel(2), OK(1);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
