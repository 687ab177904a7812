/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {
    /** The parts joined with dots, as a property path. */
    public static String joinOnDot(String first, String second, String third) {
        return String.join(".", first, second, third);
    }
}
