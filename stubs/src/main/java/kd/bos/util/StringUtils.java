/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
