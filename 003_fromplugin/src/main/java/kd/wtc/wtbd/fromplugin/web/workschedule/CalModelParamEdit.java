/*
 * Shows the floordate field of a calendar model parameter form only while ismodifyhis is on, both
 * when data is bound and whenever that flag changes. Static helpers give the floor date from
 * WorkScheduleHelper, either as a Date or as a yyyy-MM-dd string.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.workschedule.WorkScheduleHelper;
import kd.wtc.wtbs.business.util.duringcycle.PCycleDateUtil;

public class CalModelParamEdit extends HRDataBaseEdit {

    @Override
    // 绑定实体数据后，按是否修改历史控制下限日期的可见性
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        this.setFieldsVisible(dataEntity.getBoolean("ismodifyhis"), "floordate");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String propName = args.getProperty().getName();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        switch (propName) {
            // Turning ismodifyhis on shows floordate and clears it so the user can fill it in;
            // turning it off hides the field and sets it to the current date and time.
            case "ismodifyhis":
                boolean isModifyHis = dataEntity.getBoolean("ismodifyhis");
                this.setFieldsVisible(isModifyHis, "floordate");
                this.getModel().setValue("floordate", isModifyHis ? null : new Date());
                break;
            default:
                break;
        }
    }

    /**
     * The yyyy-MM-dd pattern drops the time of day from the floor date.
     */
    public static String getFloorDateStr() {
        Date floorDate = getFloorDate();
        return PCycleDateUtil.dateToString(floorDate, "yyyy-MM-dd");
    }

    protected static Date getFloorDate() {
        return WorkScheduleHelper.getFloorDate();
    }

    private void setFieldsVisible(boolean visible, String... fieldNames) {
        this.getView().setVisible(visible, fieldNames);
    }
}
