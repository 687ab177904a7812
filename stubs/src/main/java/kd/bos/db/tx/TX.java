/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.db.tx;

public class TX {
    /** A transaction inside the current one. */
    public static TXHandle required() {
        return new TXHandle(false);
    }

    /** A transaction of its own, kept or undone apart from the current one. */
    public static TXHandle requiresNew() {
        return new TXHandle(true);
    }
}
