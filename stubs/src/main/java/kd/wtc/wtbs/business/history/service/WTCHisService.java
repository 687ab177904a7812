/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.history.service;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;

public class WTCHisService {
    /** A history-model form is locked (read-only) while it is shown for viewing. */
    public static boolean isLock(IFormView view) {
        return view.getFormShowParameter().getStatus() == OperationStatus.VIEW;
    }
}
