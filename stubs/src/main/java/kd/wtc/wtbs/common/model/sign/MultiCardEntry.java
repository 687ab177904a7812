/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.sign;

import java.io.Serializable;
import java.time.LocalDateTime;

/** The card taken for one card point: when it was made, and its time of day in seconds. */
public class MultiCardEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private LocalDateTime effectivePoint;
    private Integer relativeEffectiveCPoint;

    public LocalDateTime getEffectivePoint() {
        return effectivePoint;
    }

    public void setEffectivePoint(LocalDateTime effectivePoint) {
        this.effectivePoint = effectivePoint;
    }

    public Integer getRelativeEffectiveCPoint() {
        return relativeEffectiveCPoint;
    }

    public void setRelativeEffectiveCPoint(Integer relativeEffectiveCPoint) {
        this.relativeEffectiveCPoint = relativeEffectiveCPoint;
    }
}
