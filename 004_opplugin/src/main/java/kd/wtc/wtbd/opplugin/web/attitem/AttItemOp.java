/*
 * Adds the number check for attendance items to the operation by registering one AttItemValidator.
 */
package kd.wtc.wtbd.opplugin.web.attitem;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.attitem.validator.AttItemValidator;

/**
 * <h3> 考勤项目 </h3>
 *
 */
public class AttItemOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new AttItemValidator());
    }
}
