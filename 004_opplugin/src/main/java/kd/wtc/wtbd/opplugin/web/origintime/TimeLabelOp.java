/*
 * Registers TimeLabelValidator through onAddValidators so its checks run with this operation;
 * nothing else is overridden.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.TimeLabelValidator;

/**
 * @program: 时间标识设置
 */
public class TimeLabelOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new TimeLabelValidator());
    }
}
