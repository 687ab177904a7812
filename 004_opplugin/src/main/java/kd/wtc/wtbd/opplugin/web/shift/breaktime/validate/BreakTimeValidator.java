/*
 * Checks, for each entity, that a break starts before it ends. It reports a missing start or a
 * missing end and stops there. Otherwise it compares both times after moving either one a day
 * later when its reference day is "C".
 */
package kd.wtc.wtbd.opplugin.web.shift.breaktime.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class BreakTimeValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            this.checkBreakTime(dataEntity, dynamicObject);
        }

    }

    /**
     * 休息时间起止验证
     */
    private void checkBreakTime(ExtendedDataEntity dataEntity, DynamicObject dynamicObject) {
        int breakStartTime = dynamicObject.getInt("brestartdate");
        // The value -1 is taken as not filled in. The end time is only read once a start time is
        // present, so each entity gets at most one message.
        if (breakStartTime == -1) {
            this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“休息开始时间”。", "BreakTimeValidator_0",
                    "wtc-wtbd-opplugin", new Object[0]));
            return;
        }
        int breakEndTime = dynamicObject.getInt("breenddate");
        if (breakEndTime == -1) {
            this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“休息结束时间”。", "BreakTimeValidator_1",
                    "wtc-wtbd-opplugin", new Object[0]));
            return;
        }
        String refDayStart = dynamicObject.getString("refstartday"),
                refDayEnd = dynamicObject.getString("refendday");
        // 参考日为"C"时，时间顺延一天（86400秒）
        if ("C".equals(refDayStart)) {
            breakStartTime = 86400 + breakStartTime;
        }
        if ("C".equals(refDayEnd)) {
            breakEndTime = 86400 + breakEndTime;
        }
        // Equal times also fail. For example, a start of 79200 on the same day and an end of 3600
        // with reference day C becomes 86400+3600=90000, which is later than the start and passes.
        if (breakEndTime <= breakStartTime) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("休息开始时间必须小于休息结束时间。",
                    "BreakTimeValidator_2", "wtc-wtbd-opplugin", new Object[0]));
        }
    }
}
