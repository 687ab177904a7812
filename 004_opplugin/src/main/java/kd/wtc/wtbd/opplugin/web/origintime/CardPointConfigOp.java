/*
 * Adds the entryentity rows and their shifttbprop and tbpcrelid fields to the property keys
 * prepared for the operation. It then registers CardPointConfigValidator through onAddValidators
 * so its checks run on those data entities.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.CardPointConfigValidator;

/**
 * @program: 打卡点配置表opplugin
 */
public class CardPointConfigOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        args.getFieldKeys().add("entryentity");
        args.getFieldKeys().add("entryentity.shifttbprop");
        args.getFieldKeys().add("entryentity.tbpcrelid");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new CardPointConfigValidator());
    }
}
