/*
 * Checks whether the break-time record open in a view is used by any shift. If it is, it shows an
 * error that names those shifts and returns true, so the caller can stop the edit.
 */
package kd.wtc.wtbd.fromplugin.web.shift.breaktime;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 休息时间查看界面的辅助方法
 */
public class BreakTimeViewHelper {

    /**
     * 当前休息时间被班次引用时提示引用的班次并返回true
     *
     * @param view 休息时间查看界面
     * @return 是否被班次引用
     */
    public static boolean checkReferenceOfShift(IFormView view) {
        Object pk = view.getModel().getDataEntity().getPkValue();
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_shift");
        // Matches shifts whose rest entries point at this record's primary key, and loads only
        // their names.
        DynamicObject[] shifts = helper.query("name", new QFilter[]{new QFilter("restentry.resttimeid", "=", pk)});
        if (shifts.length == 0) {
            return false;
        }
        // Duplicate names are dropped before joining, so a shift matched through several rest rows
        // is named once.
        String names = Arrays.stream(shifts).map(shift -> shift.getString("name")).distinct().collect(Collectors.joining(","));
        view.showErrorNotification(ResManager.loadKDString("该数据已被%s引用，不能修改。", "BreakTimeViewHelper_0",
                "wtc-wtbd-formplugin", names));
        return true;
    }
}
