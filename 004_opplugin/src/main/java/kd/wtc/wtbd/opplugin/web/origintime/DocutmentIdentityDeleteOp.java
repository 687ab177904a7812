/*
 * Hooks DocutmentIdentityDeleteValidator into this operation through onAddValidators; that
 * registration is the plugin's only behaviour.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.DocutmentIdentityDeleteValidator;

/**
 * @program: 单据标识配置删除
 */
public class DocutmentIdentityDeleteOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new DocutmentIdentityDeleteValidator());
    }
}
