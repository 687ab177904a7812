/*
 * List plugin for shifts. It restricts the rows to the creating organisations the user may access.
 * It also opens the linked clock rule read-only in a new main tab when its hyperlink column is
 * clicked.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import java.util.Collections;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;

/**
 * 考勤班次功能列表插件
 */

public class ShiftPlugin extends AbstractListPlugin {

    /**
     * 打卡规则表单id
     **/
    private static final String TAKE_CARD_RULE_FORM = "wtbd_takecardrule";

    private  void genShowPageByLinkClick(Long rowId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_shift");
        // Only the clockrule reference of the clicked shift is loaded; its primary key becomes the
        // key of the form opened below.
        DynamicObject shift = serviceHelper.queryOne("clockrule",
                new QFilter[]{new QFilter("id", "=", rowId)});
        Object clockRuleId = shift.getDynamicObject("clockrule").getPkValue();
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId(TAKE_CARD_RULE_FORM);
        parameter.setBillStatus(BillOperationStatus.VIEW);
        parameter.setStatus(OperationStatus.VIEW);
        parameter.setPkId(clockRuleId);
        this.getView().showForm(parameter);
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        // 点击打卡规则超链接时，打开对应的打卡规则
        if ("clockrule_name".equals(fieldName)) {
            BillListHyperLinkClickEvent billListHyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            // The row's primary key is cast to Long because the shift lookup filters on id with
            // that value.
            Long primaryKeyValue = (Long) billListHyperLinkClickEvent.getCurrentRow().getPrimaryKeyValue();
            // 生成跳转的目标界面
            this.genShowPageByLinkClick(primaryKeyValue);
            // Cancelling stops the list's default hyperlink handling after the custom form has
            // been opened.
            args.setCancel(true);
        }
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtbd","wtbd_shift");
        // Users with rights on all organisations keep the unfiltered list.
        if (allPermOrgs != null && allPermOrgs.hasAllOrgPerm()) {
            return;
        }
        // Without a result or org set, an empty list is used, so createorg is filtered against
        // nothing rather than left unfiltered.
        Object permOrgs = allPermOrgs == null || allPermOrgs.getHasPermOrgs() == null
                ? Collections.emptyList() : allPermOrgs.getHasPermOrgs();
        setFilterEvent.getQFilters().add(new QFilter("createorg", "in", permOrgs));
    }

}
