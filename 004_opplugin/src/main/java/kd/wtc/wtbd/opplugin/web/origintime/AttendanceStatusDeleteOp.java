/*
 * Adds AttendanceStatusDeleteValidator to this operation's validators through onAddValidators;
 * that registration is the plugin's only behaviour.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.AttendanceStatusDeleteValidator;

/**
 * @program: 状态必配置删除
 */
public class AttendanceStatusDeleteOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new AttendanceStatusDeleteValidator());
    }
}
