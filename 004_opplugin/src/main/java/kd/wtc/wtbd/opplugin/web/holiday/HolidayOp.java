/*
 * Holiday operation plugin that registers two validators: HolidayValidator checks required fields
 * and start/end times, and HolidayDeleteValidator rejects edits to holidays that holiday
 * portfolios reference.
 */
package kd.wtc.wtbd.opplugin.web.holiday;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.holiday.validate.HolidayDeleteValidator;
import kd.wtc.wtbd.opplugin.web.holiday.validate.HolidayValidator;

public class HolidayOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new HolidayValidator());
        args.addValidator(new HolidayDeleteValidator());
    }
}
