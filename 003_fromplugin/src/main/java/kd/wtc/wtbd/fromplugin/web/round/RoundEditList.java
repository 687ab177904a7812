/*
 * Intercepts list operations on rounding rules before they run. The trial operation opens a modal
 * trial form for the selected rule and passes the rule's id as a custom parameter. Unaudit and
 * disable are checked against each rule's stored preset flag and are cancelled if any selected
 * rule is a system preset. Other operation keys pass through after the base class handling.
 */
package kd.wtc.wtbd.fromplugin.web.round;

import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 舍入规则列表页插件
 */
public class RoundEditList extends HRDataBaseList {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        if (HRStringUtils.equals(operateKey, "trial")) {
            genShowTrialForm(args);
        } else if (HRStringUtils.equals("unaudit", operateKey) || HRStringUtils.equals("disable", operateKey)) {
            // 反审核和禁用时的业务校验
            verifyIsSystem(args);
        }
    }

    //  预置数据不能执行反审核、禁用操作
    private void verifyIsSystem(BeforeDoOperationEventArgs args) {
        // With nothing selected there is nothing to check, so the operation continues without the
        // preset query.
        ListSelectedRowCollection selectedRows = getSelectedRows();
        if (selectedRows.isEmpty()) {
            return;
        }
        Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_roundrule");
        // Loads only the preset flag for all selected ids in one query.
        DynamicObject[] queryResult = helper.query("issyspreset", new QFilter[]{new QFilter("id", "in", primaryKeyValues)});
        // One preset rule in the selection cancels the whole batch; for example, two custom rules
        // and one preset rule are all blocked together.
        if (Stream.of(queryResult).anyMatch(roundRule -> roundRule.getBoolean("issyspreset"))) {
            this.getView().showTipNotification(ResManager.loadKDString("预置数据不支持此操作。", "RoundEditList_0", "wtc-wtbd-formplugin"));
            args.setCancel(true);
        }
    }

    /**
     * 打开试算的操作
     *
     * @param args event
     */
    private void genShowTrialForm(BeforeDoOperationEventArgs args) {
        // Choosing more than one row only shows a tip; no form opens, and the operation is not
        // cancelled here.
        if (args.getListSelectedData().size() > 1) {
            this.getView().showTipNotification(ResManager.loadKDString("试算时只允许选择一行数据", "RoundEditList_1", "wtc-wtbd-formplugin"));
        } else {
            ListSelectedRow selectedRow = args.getListSelectedData().get(0);
            // The primary key is cast to Long and passed as the id custom parameter, which the
            // trial form reads back when it creates its data.
            Long rowId = (Long) selectedRow.getPrimaryKeyValue();
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setCustomParam("id", rowId);
            formShowParameter.setFormId("wtbd_roundruletrial");
            this.getView().showForm(formShowParameter);
        }
    }

}
