/*
 * Localized message texts for the shift pages. Each getter calls ResManager.loadKDString with its
 * own key and PROJECT_NAME on every call, so the text is resolved at call time and not cached.
 */
package kd.wtc.wtbd.common.constants.shift;

import kd.bos.dataentity.resource.ResManager;

public class ShiftKDString {

    private static final String PROJECT_NAME = "wtc-wtbd-common";

    public static String getNoParentErrTip() {
        return ResManager.loadKDString("当前数据不存在父节点。", "ShiftKDString_0", PROJECT_NAME);
    }

    public static String getOutMaxNumErrTip() {
        // The method does no substitution, so the returned text still holds {0} and {1}.
        return ResManager.loadKDString("{0}上限不超过{1}个。", "ShiftKDString_1", PROJECT_NAME);
    }
    
    public static String getDeleteShiftPeriodOnlyMaxIndexTip() {
        return ResManager.loadKDString("只可删除列表排序最后的数据。", "ShiftKDString_2", PROJECT_NAME);
    }
    
    public static String getShiftPeriodMutexTip() {
        return ResManager.loadKDString("有用户正在执行操作，无法{0}。", "ShiftKDString_3", PROJECT_NAME);
    }
}
