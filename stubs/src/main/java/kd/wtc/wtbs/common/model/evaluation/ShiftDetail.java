/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;

/** One time row of a shift, as a schedule day lists it. */
public class ShiftDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String outWorkType;
    /** Start and end in seconds from the shift's day (a next-day time is past 86400). */
    private int startSecond;
    private int endSecond;
    private boolean workTimeStart;
    private boolean workTimeEnd;

    public String getOutWorkType() {
        return outWorkType;
    }

    public void setOutWorkType(String outWorkType) {
        this.outWorkType = outWorkType;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public boolean isWorkTimeStart() {
        return workTimeStart;
    }

    public void setWorkTimeStart(boolean workTimeStart) {
        this.workTimeStart = workTimeStart;
    }

    public boolean isWorkTimeEnd() {
        return workTimeEnd;
    }

    public void setWorkTimeEnd(boolean workTimeEnd) {
        this.workTimeEnd = workTimeEnd;
    }
}
