/*
 * Adds FreePointMarkValidator to this operation's validators through onAddValidators; that is the
 * plugin's only behaviour.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.FreePointMarkValidator;

/**
 * @program: 免打卡点标识配置
 */
public class FreePointMarkOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new FreePointMarkValidator());
    }
}
