/*
 * Operation plugin that registers BreakTimeValidator as its only added validator, without calling
 * the parent's onAddValidators first.
 */
package kd.wtc.wtbd.opplugin.web.shift.breaktime.breaktimeop;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.shift.breaktime.validate.BreakTimeValidator;

public class BreakTimeOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new BreakTimeValidator());
    }

}
