/*
 * Adds the entryentity rows and their dateattr, shifttbprop and attstsid fields to the property
 * keys prepared for the operation. It then registers ProjectMapConfigValidator through
 * onAddValidators so its checks run on those data entities.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.ProjectMapConfigValidator;

/**
 * @program: 项目映射表
 */
public class ProjectMapConfigOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        args.getFieldKeys().add("entryentity");
        args.getFieldKeys().add("entryentity.dateattr");
        args.getFieldKeys().add("entryentity.shifttbprop");
        args.getFieldKeys().add("entryentity.attstsid");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ProjectMapConfigValidator());
    }
}
