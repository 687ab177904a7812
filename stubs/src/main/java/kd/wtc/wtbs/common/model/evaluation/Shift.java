/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A saved shift as evaluation reads it: its name, whether it is an off shift, and its time rows. */
public class Shift implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private boolean off;
    private int startTime;
    private int endTime;
    private List<ShiftDetail> shiftDetailList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOff() {
        return off;
    }

    public void setOff(boolean off) {
        this.off = off;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public List<ShiftDetail> getShiftDetailList() {
        return shiftDetailList;
    }
}
