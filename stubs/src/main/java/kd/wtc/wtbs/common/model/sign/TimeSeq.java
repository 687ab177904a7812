/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.sign;

import java.io.Serializable;

/** The take-card scope of one attendance period: rules and minutes before and after its start and end. */
public class TimeSeq implements Serializable {
    /**
     * Each setter stores its argument as given and each getter returns it, with no range or null
     * checks, so the boxed scope minutes can be null until set.
     */
    private static final long serialVersionUID = 1L;
    private int timeSeq;
    private String startTakeCardRule;
    private String startTakeCardSameLen;
    private Integer startBeforeScope;
    private Integer startAfterScope;
    private String endTakeCardRule;
    private String endTakeCardSameLen;
    private Integer endBeforeScope;
    private Integer endAfterScope;

    public int getTimeSeq() {
        return timeSeq;
    }

    public void setTimeSeq(int timeSeq) {
        this.timeSeq = timeSeq;
    }

    public String getStartTakeCardRule() {
        return startTakeCardRule;
    }

    public void setStartTakeCardRule(String startTakeCardRule) {
        this.startTakeCardRule = startTakeCardRule;
    }

    public String getStartTakeCardSameLen() {
        return startTakeCardSameLen;
    }

    public void setStartTakeCardSameLen(String startTakeCardSameLen) {
        this.startTakeCardSameLen = startTakeCardSameLen;
    }

    public Integer getStartBeforeScope() {
        return startBeforeScope;
    }

    public void setStartBeforeScope(Integer startBeforeScope) {
        this.startBeforeScope = startBeforeScope;
    }

    public Integer getStartAfterScope() {
        return startAfterScope;
    }

    public void setStartAfterScope(Integer startAfterScope) {
        this.startAfterScope = startAfterScope;
    }

    public String getEndTakeCardRule() {
        return endTakeCardRule;
    }

    public void setEndTakeCardRule(String endTakeCardRule) {
        this.endTakeCardRule = endTakeCardRule;
    }

    public String getEndTakeCardSameLen() {
        return endTakeCardSameLen;
    }

    public void setEndTakeCardSameLen(String endTakeCardSameLen) {
        this.endTakeCardSameLen = endTakeCardSameLen;
    }

    public Integer getEndBeforeScope() {
        return endBeforeScope;
    }

    public void setEndBeforeScope(Integer endBeforeScope) {
        this.endBeforeScope = endBeforeScope;
    }

    public Integer getEndAfterScope() {
        return endAfterScope;
    }

    public void setEndAfterScope(Integer endAfterScope) {
        this.endAfterScope = endAfterScope;
    }
}
