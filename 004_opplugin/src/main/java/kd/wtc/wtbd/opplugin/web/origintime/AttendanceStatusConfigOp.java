/*
 * Registers AttendanceStatusConfigValidator through onAddValidators so its checks run as part of
 * this operation; no other hook is overridden.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.AttendanceStatusConfigValidator;

/**
 * @program: 在撤销状态配置表op
 */
public class AttendanceStatusConfigOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new AttendanceStatusConfigValidator());
    }
}
