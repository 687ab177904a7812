/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.util;

import java.util.function.Supplier;

import kd.bos.bill.OperationStatus;

public class WtbsBusinessUtils {
    /** A form's caption: what is done (new, change, view) and the record's name. */
    public static String getFormCaption(String formId, OperationStatus status, Supplier<String> name) {
        String action = status == OperationStatus.ADDNEW ? "新增" : status == OperationStatus.EDIT ? "修改" : "查看";
        return action + " - " + name.get();
    }
}
