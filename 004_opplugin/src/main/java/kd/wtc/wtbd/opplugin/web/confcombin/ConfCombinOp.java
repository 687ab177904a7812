/*
 * Operation plugin whose only job is to register ConfCountryValidator, which then runs during this
 * operation's validation.
 */
package kd.wtc.wtbd.opplugin.web.confcombin;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.util.validator.ConfCountryValidator;

public class ConfCombinOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new ConfCountryValidator());
    }
}
