/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.shift;

/** The day a shift time refers to: the same day ("D") or the next day ("C", 86400 seconds on). */
public enum RefDateType {
    TODAY("D", 0), NEXTDAY("C", 86400);

    public final String code;
    private final int offset;

    RefDateType(String code, int offset) {
        this.code = code;
        this.offset = offset;
    }

    /** The type with that code, or null. */
    public static RefDateType from(String code) {
        for (RefDateType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }

    /** The day a time in seconds from the first day's start falls on. */
    public static RefDateType fromBySeconds(int seconds) {
        return seconds >= 86400 ? NEXTDAY : TODAY;
    }

    /** A time of this day in seconds from the first day's start. */
    public int getAdjustSecond(int seconds) {
        return seconds + offset;
    }
}
