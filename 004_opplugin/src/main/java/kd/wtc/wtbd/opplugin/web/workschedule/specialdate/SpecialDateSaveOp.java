/*
 * Sets up the save operation for special dates: it adds the entry collection and both organization
 * fields to the loaded properties, then registers the special date validator to check records
 * before saving.
 */
package kd.wtc.wtbd.opplugin.web.workschedule.specialdate;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.validator.workschedule.specialdate.SpecialDateValidator;

/**
 * 特殊日期 保存操作类
 */
public class SpecialDateSaveOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeyList = e.getFieldKeys();
        // Keys are appended to the list, so fields already requested stay loaded.
        fieldKeyList.add("entryentity");
        fieldKeyList.add("useorg");
        fieldKeyList.add("org");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new SpecialDateValidator());
    }
}
