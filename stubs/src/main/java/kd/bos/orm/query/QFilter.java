/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * A condition on a property path ("field", "entry.field", "ref.id", "ref.name") evaluated over data
 * entities; and/or chain further conditions, read left to right.
 */
public class QFilter implements Serializable {
    /**
     * Evaluates conditions in Java over data entities already in memory, whereas a QFilter in the
     * platform is turned into a database query condition; this stub never builds SQL. test runs
     * testSelf, then folds each and/or link into the running result strictly left to right, with
     * no precedence. testSelf uses resolve to collect every value found at the property path and
     * matches if any one of them passes, while the negative operators invert that outcome.
     */
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether every filter given holds for the object; null filters hold. */
    public static boolean testAll(QFilter[] filters, DynamicObject obj) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(obj)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean test(DynamicObject obj) {
        boolean result = testSelf(obj);
        for (Object[] nest : nests) {
            QFilter f = (QFilter) nest[1];
            result = "and".equals(nest[0]) ? result && f.test(obj) : result || f.test(obj);
        }
        return result;
    }

    private boolean testSelf(DynamicObject obj) {
        if ("1".equals(property) && "=".equals(cp)) {
            return "1".equals(String.valueOf(value));
        }
        List<Object> found = new ArrayList<>();
        resolve(obj, property, found);
        boolean negative = "!=".equals(cp) || "<>".equals(cp) || "not in".equals(cp) || "is not null".equals(cp) || "not like".equals(cp);
        if (found.isEmpty()) {
            found.add(null);
        }
        for (Object v : found) {
            if (matches(v)) {
                return !negative;
            }
        }
        return negative;
    }

    private boolean matches(Object v) {
        switch (cp) {
            case "=":
            case "!=":
            case "<>":
                return same(v, value);
            case "in":
            case "not in":
                for (Object each : values(value)) {
                    if (same(v, each)) {
                        return true;
                    }
                }
                return false;
            case ">":
                return compare(v, value) > 0;
            case ">=":
                return compare(v, value) >= 0;
            case "<":
                return compare(v, value) < 0;
            case "<=":
                return compare(v, value) <= 0;
            case "like":
            case "not like":
            case "ftlike":
                return v != null && like(String.valueOf(v), String.valueOf(value));
            case "is null":
            case "is not null":
                return v == null || "".equals(v);
            default:
                throw new IllegalArgumentException("compare type not supported: " + cp);
        }
    }

    private static Collection<?> values(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            List<Object> list = new ArrayList<>();
            for (long l : (long[]) value) {
                list.add(l);
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    private static boolean like(String s, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return s.matches(regex.toString());
    }

    private static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            return norm(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Date) {
            return new BigDecimal(((Date) v).getTime());
        }
        if (v instanceof String) {
            String s = (String) v;
            if ("true".equals(s) || "false".equals(s)) {
                return "true".equals(s) ? BigDecimal.ONE : BigDecimal.ZERO;
            }
            if (s.matches("-?\\d+(\\.\\d+)?")) {
                return new BigDecimal(s);
            }
        }
        return v;
    }

    static boolean same(Object a, Object b) {
        Object x = norm(a);
        Object y = norm(b);
        if (x instanceof BigDecimal && y instanceof BigDecimal) {
            return ((BigDecimal) x).compareTo((BigDecimal) y) == 0;
        }
        if ((x == null || "".equals(x)) && (y == null || "".equals(y))) {
            return true;
        }
        return x != null && y != null && String.valueOf(x).equals(String.valueOf(y));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        Object x = norm(a);
        Object y = norm(b);
        if (x == null || y == null) {
            return x == y ? 0 : x == null ? -1 : 1;
        }
        if (x instanceof BigDecimal && y instanceof BigDecimal) {
            return ((BigDecimal) x).compareTo((BigDecimal) y);
        }
        return String.valueOf(x).compareTo(String.valueOf(y));
    }

    /** Collects the values at the path; entries fan out over their rows. */
    public static void resolve(Object current, String path, List<Object> out) {
        if (current instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) current) {
                resolve(row, path, out);
            }
            return;
        }
        if (!(current instanceof DynamicObject)) {
            if (path.isEmpty()) {
                out.add(current);
            }
            return;
        }
        DynamicObject obj = (DynamicObject) current;
        if (path.isEmpty()) {
            out.add(obj);
            return;
        }
        if (obj.getDataEntityType() == null && obj.getValues().containsKey(path)) {
            out.add(obj.get(path));
            return;
        }
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        if (!obj.containsProperty(head)) {
            throw new IllegalArgumentException("no property " + head + " in " + path);
        }
        resolve(obj.get(head), dot < 0 ? "" : path.substring(dot + 1), out);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + " " + value);
        for (Object[] nest : nests) {
            sb.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return sb.toString();
    }
}
