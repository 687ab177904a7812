/*
 * Reads a rounding rule by id from the entity named by RoundConstants.PAGE_WTBD_ROUNDRULE.
 */
package kd.wtc.wtbd.business.round;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.constants.RoundConstants;

/**
 * 舍入规则查询
 */
public class RoundHelper {

    /**
     * 按id查询舍入规则的id、名称、编码
     */
    public static DynamicObject queryRoundDate(Long id) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(RoundConstants.PAGE_WTBD_ROUNDRULE);
        // queryOne selects only these three fields, so no other property of the rule is loaded.
        return helper.queryOne("id,name,number", id);
    }
}
