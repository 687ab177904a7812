/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.constants;

import kd.bos.dataentity.resource.ResManager;

public class WTCBaseKDString {
    /** The tip that an operation works on one row only; {0} is the operation's name. */
    public static String getOnlySelectOneTip() {
        return ResManager.loadKDString("只能选择一条数据进行{0}操作。", "WTCBaseKDString_0", "wtc-wtbs-common");
    }
}
