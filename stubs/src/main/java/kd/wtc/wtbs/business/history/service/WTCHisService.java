/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.history.service;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

/**
 * History versions of base data. A form opened for a history action (open_data_page,
 * open_insert_data_page, open_insert_new_data_page, open_edit_data_page, revise) carries it in the
 * custom parameter "hisaction", with the business object's id in "boid".
 */
public class WTCHisService {
    public static final String HIS_ACTION = "hisaction";

    /** The history action the form was opened for; "" when none. */
    public static String getHisAction(BillShowParameter param) {
        Object action = param.getCustomParam(HIS_ACTION);
        return action == null ? "" : action.toString();
    }

    /** True for a plain add-new or edit, outside any history action. */
    public static boolean isNonHisAddNewOrEdit(IFormView view) {
        FormShowParameter param = view.getFormShowParameter();
        OperationStatus status = param.getStatus();
        return param.getCustomParam(HIS_ACTION) == null && (status == OperationStatus.ADDNEW || status == OperationStatus.EDIT);
    }

    /** True when the form shows a version that is not the current one, or is opened to view only. */
    public static boolean isLock(IFormView view) {
        DynamicObject data = view.getModel().getDataEntity();
        boolean history = data.containsProperty("iscurrentversion") && data.getLong("id") != 0L && !data.getBoolean("iscurrentversion");
        return history || view.getFormShowParameter().getStatus() == OperationStatus.VIEW;
    }
}
