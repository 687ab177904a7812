/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.web;

import kd.bos.dataentity.resource.ResManager;

/** The base data number check shared by save validators. */
public class DataBaseValidatorService {
    /**
     * Empty when the number is acceptable: letters, digits, "_", "-" and "." only. A blank number is
     * left to the must-input checks.
     */
    public static String checkNumber(String number) {
        if (number == null || number.trim().isEmpty() || number.matches("[A-Za-z0-9_.\\-]+")) {
            return "";
        }
        return ResManager.loadKDString("编码只能由字母、数字、“_”、“-”、“.”组成，请修改。", "DataBaseValidatorService_0", "wtc-wtbs-business");
    }
}
