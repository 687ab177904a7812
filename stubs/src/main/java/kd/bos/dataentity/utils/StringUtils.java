/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean equals(Object a, String b) {
        return a == null ? b == null : b != null && b.equals(String.valueOf(a));
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }
}
