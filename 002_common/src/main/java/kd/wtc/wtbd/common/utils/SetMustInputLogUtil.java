/*
 * Marks a form field as required on the current view.
 */
package kd.wtc.wtbd.common.utils;

import kd.bos.form.IFormView;
import kd.bos.form.field.FieldEdit;

/**
 * 设置字段必录标识（界面上的红色星号）
 */
public class SetMustInputLogUtil {

    /**
     * 把字段设为必录；只设界面标识，保存时的校验在操作插件中
     *
     * @param fieldKey 字段标识
     * @param view     当前界面
     */
    public static void setMustInputByTime(String fieldKey, IFormView view) {
        // The control is cast to FieldEdit by assignment, so a key naming a control that is not a
        // field edit throws ClassCastException.
        FieldEdit fieldEdit = view.getControl(fieldKey);
        fieldEdit.setMustInput(true);
    }
}
