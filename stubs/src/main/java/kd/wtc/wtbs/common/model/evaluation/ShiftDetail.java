/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;

/** One time row of a shift, as a schedule day lists it. */
public class ShiftDetail implements Serializable {
    private static final long serialVersionUID = 1L;
}
