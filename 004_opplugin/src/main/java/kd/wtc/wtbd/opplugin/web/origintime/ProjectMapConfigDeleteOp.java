/*
 * Registers ProjectMapConfigDeleteValidator through onAddValidators so its checks run with this
 * operation; no other hook is overridden.
 */
package kd.wtc.wtbd.opplugin.web.origintime;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.opplugin.web.origintime.validator.ProjectMapConfigDeleteValidator;

/**
 * @program: 项目映射表删除
 */
public class ProjectMapConfigDeleteOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ProjectMapConfigDeleteValidator());
    }
}
