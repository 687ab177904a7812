/*
 * Registers FreePointMarkDeleteValidator through onAddValidators so its checks run when this
 * operation executes; nothing else is overridden.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.FreePointMarkDeleteValidator;

/**
 * @program: 免打卡点标识配置表删除
 */
public class FreePointMarkDeleteOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new FreePointMarkDeleteValidator());
    }
}
