/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.round;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

/**
 * Rounds a value by a stored rounding rule (wtbd_roundrule). The value goes to the first row whose
 * range holds it (lower and upper included as containlower and containupper say) and becomes that
 * row's targetvalue, or stays as it is when the row keeps the original value. A value above every
 * range is taken in cycles of the largest upper limit when rows are marked circulate: the whole
 * cycles stay and the rest is rounded by the circulating rows.
 */
public class RoundCalculateService {
    public static Map<String, Object> roundCalculate(Long ruleId, BigDecimal value) {
        Map<String, Object> result = new HashMap<>();
        DynamicObject rule = ruleId == null ? null : DataStore.load("wtbd_roundrule", ruleId);
        if (rule == null) {
            return fail(result, "rounding rule " + ruleId + " not found");
        }
        BigDecimal rounded = round(rule, value, BigDecimal.ZERO, value, false);
        if (rounded == null) {
            BigDecimal cycle = null;
            for (DynamicObject row : rule.getDynamicObjectCollection("entryentity")) {
                BigDecimal upper = row.getBigDecimal("upperlimitvalue");
                if (upper != null && (cycle == null || upper.compareTo(cycle) > 0)) {
                    cycle = upper;
                }
            }
            if (cycle != null && cycle.signum() > 0) {
                BigDecimal rest = value.remainder(cycle);
                rounded = round(rule, rest, value.subtract(rest), value, true);
            }
        }
        if (rounded == null) {
            return fail(result, "no item of the rounding rule covers " + value.stripTrailingZeros().toPlainString());
        }
        result.put("resultStatus", Boolean.TRUE);
        result.put("resultValue", rounded);
        return result;
    }

    private static BigDecimal round(DynamicObject rule, BigDecimal part, BigDecimal base, BigDecimal value, boolean cycling) {
        for (DynamicObject row : rule.getDynamicObjectCollection("entryentity")) {
            if (cycling && !row.getBoolean("circulate")) {
                continue;
            }
            BigDecimal lower = row.getBigDecimal("lowerlimitvalue");
            BigDecimal upper = row.getBigDecimal("upperlimitvalue");
            if (lower == null || upper == null) {
                continue;
            }
            int low = part.compareTo(lower);
            int up = part.compareTo(upper);
            boolean in = (low > 0 || low == 0 && row.getBoolean("containlower"))
                    && (up < 0 || up == 0 && row.getBoolean("containupper"));
            if (in) {
                if (row.getBoolean("isoriginvalue")) {
                    return value;
                }
                BigDecimal target = row.getBigDecimal("targetvalue");
                return base.add(target == null ? BigDecimal.ZERO : target);
            }
        }
        return null;
    }

    private static Map<String, Object> fail(Map<String, Object> result, String message) {
        result.put("resultStatus", Boolean.FALSE);
        result.put("resultMsg", message);
        return result;
    }
}
