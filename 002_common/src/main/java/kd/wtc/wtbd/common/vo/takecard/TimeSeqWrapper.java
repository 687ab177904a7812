/*
 * Serializable holder for a list of TimeSeq items describing a shift's time periods; the list
 * comes from the constructor or the setter and is returned by the getter.
 */
package kd.wtc.wtbd.common.vo.takecard;

import java.io.Serializable;
import java.util.List;

import kd.wtc.wtbs.common.model.sign.TimeSeq;

/**
 * @Description 班次时段项信息
 * @Program kd.wtc.wtbd.common.vo.takecard.TimeSeqWrapper
 */
public class TimeSeqWrapper implements Serializable {
    private List<TimeSeq> timeSeqList;

    public TimeSeqWrapper(List<TimeSeq> timeSeqList) {
        this.timeSeqList = timeSeqList;
    }

    /**
     * The no-argument constructor leaves the list null until setTimeSeqList is called.
     */
    public TimeSeqWrapper() {
    }

    public List<TimeSeq> getTimeSeqList() {
        return timeSeqList;
    }

    public void setTimeSeqList(List<TimeSeq> timeSeqList) {
        this.timeSeqList = timeSeqList;
    }
}
