/*
 * Sets up the save operation for date type adjustments: it adds the entry collection and two of
 * its fields to the loaded properties, then registers the validator that checks records before
 * they are saved.
 */
package kd.wtc.wtbd.opplugin.web.workschedule.datetypeadj;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.validator.workschedule.datetypeadj.DateTypeAdjSaveValidator;

/**
 * 日期类型调整保存操作插件
 */
public class DateTypeAdjSaveOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeyList = e.getFieldKeys();
        // These keys make the fields available to the validator registered below.
        fieldKeyList.add("entryentity");
        fieldKeyList.add("specialdate");
        fieldKeyList.add("todatetype");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new DateTypeAdjSaveValidator());
    }
}
