/*
 * Holds one shift slot of a shift mode. The shift id is boxed, so it stays null until set, while
 * the int positions default to 0.
 */
package kd.wtc.wtbd.common.shiftmode;

/**
 * 排班模式分录（wtbd_shiftmodeentry）的一行：周模式下 weekday 为 1-7、nweek 从 1 起，nday 为 0；
 * 日模式下 nday 从 1 起，weekday 与 nweek 为 0。
 */
public class ShiftModeEntry {
    private Long shiftid;
    private int weekday;
    private int nweek;
    private int nday;

    public Long getShiftid() {
        return shiftid;
    }

    public void setShiftid(Long shiftid) {
        this.shiftid = shiftid;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getNweek() {
        return nweek;
    }

    public void setNweek(int nweek) {
        this.nweek = nweek;
    }

    public int getNday() {
        return nday;
    }

    public void setNday(int nday) {
        this.nday = nday;
    }
}
