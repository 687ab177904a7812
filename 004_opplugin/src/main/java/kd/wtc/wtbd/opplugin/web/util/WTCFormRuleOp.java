/*
 * Operation plugin that adds only WTCFormRuleValidator, without calling the parent's
 * onAddValidators first.
 */
package kd.wtc.wtbd.opplugin.web.util;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.util.validator.WTCFormRuleValidator;

public class WTCFormRuleOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new WTCFormRuleValidator());
    }

}
