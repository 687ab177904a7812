/*
 * Registers AttendanceStatusValidator through onAddValidators so it checks the data entities of
 * this operation; nothing else is overridden.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.AttendanceStatusValidator;

/**
 * @program: 在撤销注册表op
 */
public class AttendanceStatusOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new AttendanceStatusValidator());
    }
}
