/*
 * Hooks CardPointConfigDeleteValidator into this operation through onAddValidators so its checks
 * run; that registration is the plugin's only behaviour.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.CardPointConfigDeleteValidator;

/**
 * @program: 打卡点配置表删除操作
 */
public class CardPointConfigDeleteOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new CardPointConfigDeleteValidator());
    }
}
