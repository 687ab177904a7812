/*
 * Drives the edit page of a rounding rule so that the target value field follows each entry row's
 * original-value flag. When data is bound, every row's target value is enabled or locked from its
 * own flag, and the field's required state is recomputed. When the flag changes, only the current
 * row is updated, then the required state is recomputed again. A new form with no entries gets one
 * blank row, and the model is then marked unchanged so this setup does not count as a user edit.
 */
package kd.wtc.wtbd.fromplugin.web.round;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.FieldEdit;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 舍入规则编辑页插件
 */
public class RoundEdit extends HRDataBaseEdit {
    /**
     * Sets the required state before binding, so the field rule is already in place when the
     * controls are drawn; afterBindData repeats it once the rows are bound.
     */
    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        setTargetMustInput();
    }

    /**
     * 根据数据设置目标值的可录与必录
     */
    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        setTargetEnable(true);
        setTargetMustInput();
        // The default row is added only for a brand-new rule with no rows, so opening an existing
        // rule never gains an extra row.
        if (getModel().getEntryRowCount("entryentity") == 0
                && OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus())) {
            getModel().createNewEntryRow("entryentity");
        }
        // Clears the dirty flag raised by creating the row above, so the setup is not counted as
        // unsaved changes.
        getModel().setDataChanged(false);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String propertyName = args.getProperty().getName();
        if (HRStringUtils.equals("isoriginvalue", propertyName)) {
            // Passing false limits the update to the current row, which is the one whose flag just
            // changed.
            setTargetEnable(false);
            setTargetMustInput();
        }
    }

    /**
     * 原始值时，目标值不可录
     */
    private void setTargetEnable(boolean isInit) {
        DynamicObjectCollection entryRows = this.getModel().getEntryEntity("entryentity");
        FieldEdit edit = this.getView().getControl("targetvalue");
        // With isInit true, every row is visited; for example, three rows give indexes 0, 1 and 2.
        // Otherwise only the focused row index is used.
        if (isInit) {
            int size = entryRows.size();
            for (int i = 0; i < size; i++) {
                setTargetValueEnableAndValue(entryRows, edit, i);
            }
        } else {
            int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            setTargetValueEnableAndValue(entryRows, edit, rowIndex);
        }
    }

    /**
     * 设置目标值是否可录
     *
     * @param entryRows 分录集合
     * @param edit     目标值字段edit
     * @param rowIndex 分录索引
     */
    private void setTargetValueEnableAndValue(DynamicObjectCollection entryRows, FieldEdit edit, int rowIndex) {
        // A row with the original-value flag ticked cannot edit its target value; unticked rows
        // can.
        boolean isOriginValue = entryRows.get(rowIndex).getBoolean("isoriginvalue");
        edit.setEnable("targetvalue", !isOriginValue, rowIndex);
    }

    /**
     * “目标值”必录规则<br/>1、存在分录行选择了原始值，那么“目标值”必录属性为false。<br/>2、所有分录行都没有选择原始值，那么“目标值”必录属性为true。
     */
    private void setTargetMustInput() {
        DynamicObjectCollection entryRows = this.getModel().getEntryEntity("entryentity");
        boolean mustInput = true;
        // A single ticked row is enough to turn the requirement off; with no rows at all, the
        // field stays required.
        for (DynamicObject entryRow : entryRows) {
            if (entryRow.getBoolean("isoriginvalue")) {
                mustInput = false;
            }
        }
        FieldEdit targetValueEdit = this.getView().getControl("targetvalue");
        targetValueEdit.setMustInput(mustInput);
    }

}
