/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.sign;

import java.io.Serializable;
import java.time.LocalDateTime;

/** One punch: when it was made, local and UTC. */
public class SignCard implements Serializable {
    private static final long serialVersionUID = 1L;
    private LocalDateTime signPoint;
    private LocalDateTime signPointUtc;

    public LocalDateTime getSignPoint() {
        return signPoint;
    }

    public void setSignPoint(LocalDateTime signPoint) {
        this.signPoint = signPoint;
    }

    public LocalDateTime getSignPointUtc() {
        return signPointUtc;
    }

    public void setSignPointUtc(LocalDateTime signPointUtc) {
        this.signPointUtc = signPointUtc;
    }
}
