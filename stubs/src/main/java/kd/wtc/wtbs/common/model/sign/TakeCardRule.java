/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.sign;

import java.io.Serializable;
import java.util.List;

/** A take-card rule as the punch service reads it: its periods' scopes and the overtime mode. */
public class TakeCardRule implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean overtimeTakeCardMode;
    private List<TimeSeq> timeSeqList;

    public boolean isOvertimeTakeCardMode() {
        return overtimeTakeCardMode;
    }

    public void setOvertimeTakeCardMode(boolean overtimeTakeCardMode) {
        this.overtimeTakeCardMode = overtimeTakeCardMode;
    }

    public List<TimeSeq> getTimeSeqList() {
        return timeSeqList;
    }

    public void setTimeSeqList(List<TimeSeq> timeSeqList) {
        this.timeSeqList = timeSeqList;
    }
}
