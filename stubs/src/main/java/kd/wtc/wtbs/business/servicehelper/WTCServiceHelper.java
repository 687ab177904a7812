/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.servicehelper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftDetail;
import kd.wtc.wtbs.common.model.sign.MultiCardEntry;
import kd.wtc.wtbs.common.model.sign.SignCard;
import kd.wtc.wtbs.common.model.sign.TakeCardRule;
import kd.wtc.wtbs.common.model.sign.TimeSeq;

/** Calls a service of another application. Only the punch application's effective-card service is known here. */
public class WTCServiceHelper {
    @SuppressWarnings("unchecked")
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object[] params) {
        if ("wtpm".equals(appId) && "ISignCardService".equals(serviceName) && "getEffectiveCard".equals(methodName)) {
            return getEffectiveCard((List<SignCard>) params[0], (Shift) params[1], (TakeCardRule) params[2], (Date) params[3]);
        }
        throw new UnsupportedOperationException(appId + "." + serviceName + "." + methodName);
    }

    /**
     * One result per card point of the shift, in order: the start and the end of each work segment
     * (rest rows left out, touching rows joined) whose card flag is on, read with the scope of the
     * rule's period of the same number; a segment whose period the caller left out (it takes no
     * card) gives none. The card taken is one of the punches not taken yet inside the scope
     * (minutes before and after the point): rule "1" the earliest, "2" the latest, any other the
     * nearest, a tie going to the earlier when the same-length choice is "1". No punch inside gives null.
     */
    private static List<MultiCardEntry> getEffectiveCard(List<SignCard> cards, Shift shift, TakeCardRule rule, Date checkDate) {
        LocalDateTime day = checkDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().toLocalDate().atStartOfDay();
        List<int[]> segments = new ArrayList<>();
        for (ShiftDetail d : shift.getShiftDetailList()) {
            if ("B".equals(d.getOutWorkType())) {
                continue;
            }
            int[] last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
            if (last != null && last[1] == d.getStartSecond()) {
                last[1] = d.getEndSecond();
                last[3] = d.isWorkTimeEnd() ? 1 : 0;
            } else {
                segments.add(new int[]{d.getStartSecond(), d.getEndSecond(), d.isWorkTimeStart() ? 1 : 0, d.isWorkTimeEnd() ? 1 : 0});
            }
        }
        List<MultiCardEntry> result = new ArrayList<>();
        Set<SignCard> taken = new HashSet<>();
        Map<Integer, TimeSeq> seqs = new HashMap<>();
        rule.getTimeSeqList().forEach(ts -> seqs.put(ts.getTimeSeq(), ts));
        for (int i = 0; i < segments.size(); i++) {
            int[] seg = segments.get(i);
            TimeSeq ts = seqs.get(i + 1);
            if (ts == null) {
                continue;
            }
            if (seg[2] == 1) {
                result.add(take(cards, taken, day.plusSeconds(seg[0]), ts.getStartBeforeScope(), ts.getStartAfterScope(),
                        ts.getStartTakeCardRule(), ts.getStartTakeCardSameLen()));
            }
            if (seg[3] == 1) {
                result.add(take(cards, taken, day.plusSeconds(seg[1]), ts.getEndBeforeScope(), ts.getEndAfterScope(),
                        ts.getEndTakeCardRule(), ts.getEndTakeCardSameLen()));
            }
        }
        return result;
    }

    private static MultiCardEntry take(List<SignCard> cards, Set<SignCard> taken, LocalDateTime point, Integer before, Integer after,
                                       String takeRule, String sameLen) {
        LocalDateTime from = point.minusMinutes(before == null ? 0 : before);
        LocalDateTime to = point.plusMinutes(after == null ? 0 : after);
        SignCard best = null;
        for (SignCard card : cards) {
            LocalDateTime t = card.getSignPoint();
            if (taken.contains(card) || t.isBefore(from) || t.isAfter(to)) {
                continue;
            }
            if (best == null || better(t, best.getSignPoint(), point, takeRule, sameLen)) {
                best = card;
            }
        }
        if (best == null) {
            return null;
        }
        taken.add(best);
        MultiCardEntry entry = new MultiCardEntry();
        entry.setEffectivePoint(best.getSignPoint());
        entry.setRelativeEffectiveCPoint(best.getSignPoint().toLocalTime().toSecondOfDay());
        return entry;
    }

    private static boolean better(LocalDateTime t, LocalDateTime best, LocalDateTime point, String takeRule, String sameLen) {
        if ("1".equals(takeRule)) {
            return t.isBefore(best);
        }
        if ("2".equals(takeRule)) {
            return t.isAfter(best);
        }
        long d = Math.abs(java.time.Duration.between(point, t).getSeconds());
        long b = Math.abs(java.time.Duration.between(point, best).getSeconds());
        return d < b || d == b && ("1".equals(sameLen) ? t.isBefore(best) : t.isAfter(best));
    }
}
