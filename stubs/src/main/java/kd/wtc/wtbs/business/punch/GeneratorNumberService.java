/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.punch;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Numbers the next punch-card pair (wtbd_punchcardpair): its index is one above the highest stored
 * index, and its number, name and punch-in/punch-out rows are made from that index, e.g. index 3 gives
 * PCP003 "打卡对3" with rows PCP003_IN "上班卡3" and PCP003_OUT "下班卡3".
 */
public class GeneratorNumberService {
    private final int currentNum;
    private final int num;

    public GeneratorNumberService() {
        DynamicObject[] pairs = new HRBaseServiceHelper("wtbd_punchcardpair").query("id,index", null, "index desc");
        currentNum = pairs.length;
        num = pairs.length == 0 ? 1 : pairs[0].getInt("index") + 1;
    }

    /** How many pairs there are, which is the most attendance periods a day may have. */
    public int getCurrentNum() {
        return currentNum;
    }

    /** The index of the next pair. */
    public Object getNum() {
        return num;
    }

    public Object getNumberPrefix() {
        return String.format("PCP%03d", num);
    }

    public Object getNamePrefix() {
        return ResManager.loadKDString("打卡对", "GeneratorNumberService_0", "wtc-wtbs-business") + num;
    }

    public Object getPunchInPrefix() {
        return getNumberPrefix() + "_IN";
    }

    public Object getPunchInNamePrefix() {
        return ResManager.loadKDString("上班卡", "GeneratorNumberService_1", "wtc-wtbs-business") + num;
    }

    public Object getPunchOutPrefix() {
        return getNumberPrefix() + "_OUT";
    }

    public Object getPunchOutNamePrefix() {
        return ResManager.loadKDString("下班卡", "GeneratorNumberService_2", "wtc-wtbs-business") + num;
    }
}
