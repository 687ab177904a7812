/*
 * Hooks AttendanceStatusConfigDeleteValidator into this operation through onAddValidators, so its
 * checks run when the operation executes; nothing else is overridden.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.AttendanceStatusConfigDeleteValidator;

/**
 * @program: 在必配置删除
 */
public class AttendanceStatusConfigDeleteOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new AttendanceStatusConfigDeleteValidator());
    }
}
