/*
 * Handles a date-type record form. It limits the dateproperty lookup to the off-day and holiday
 * attributes, and it locks records that are already referenced elsewhere. It also switches the
 * bill to edit status after a successful modify. afterDoOperation sets hasEditRight, and the click
 * handler registered in registerListener reads it. afterBindData checks references by record id
 * and, when it finds one, forces VIEW status and hides the modify button.
 */
package kd.wtc.wtbd.fromplugin.web.datetype;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.Map;

import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.datetype.DateTypeService;
import kd.wtc.wtbs.common.enums.DateAttribute;

/**
 * description: handle date type bill  event
 *
 */
public class DateTypeEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static Log logger = LogFactory.getLog(DateTypeEdit.class);

    /**
     * Starts false and is set only by a successful modify operation. Nothing resets it, so every
     * later click on this plugin instance puts the bill back into edit status.
     */
    private boolean hasEditRight = false;

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        BasedataEdit dateProp = getControl("dateproperty");
        // The lookup filter is attached only when the form actually has a dateproperty control.
        if (dateProp != null) {
            dateProp.addBeforeF7SelectListener(this);
        }

        this.addClickListeners("modify");
    }

    /**
     * 基础资料过滤，日期类型属性取控制日期类型
     * @param beforeF7SelectEvent
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        //日期类型属性取控制日期类型
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if ("dateproperty".equals(fieldKey)) {
            // Only date types whose number matches the OFFDAY or HOLIDAY code are offered, so a
            // workday attribute cannot be picked.
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("number", "in", Lists.newArrayList(DateAttribute.OFFDAY.getCode(),DateAttribute.HOLIDAY.getCode())));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if ("modify".equals(afterDoOperationEventArgs.getOperateKey())
                && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            hasEditRight = true;
        }
    }

    public void click(EventObject evt) {
        super.click(evt);
        if (hasEditRight) {
            // The cast requires the view to be a BillView; the status change only happens after a
            // modify succeeded.
            BillView view = (BillView) getView();
            view.setBillStatus(BillOperationStatus.EDIT);
        }
    }

    /**
     * 设置日期类型被单据引用的时候不可修改
     * @param evt
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        this.setRefedUnModStatus();
    }

    /**
     * 日期类型被单据引用的时候设置不可修改状态，不可以再次修改
     */
    private void setRefedUnModStatus() {
        long id = this.getModel().getDataEntity().getLong("id");
        // A zero id skips the reference lookup and leaves the form editable.
        if (id == 0L) {
            return;
        } else {
            Map<Object, BaseDataCheckRefrenceResult> refMap = DateTypeService.existReferences(this.getView().getEntityId(), new Object[]{id});
            // The result map is keyed by the record id; a missing entry is treated the same as
            // "not referenced".
            BaseDataCheckRefrenceResult baseDataCheckRefrenceResult = refMap.get(id);
            if (baseDataCheckRefrenceResult != null && baseDataCheckRefrenceResult.isRefence()) {
                ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
                // Together with VIEW status this keeps a referenced record read-only: the modify
                // button that would re-enable editing is hidden.
                this.getView().setVisible(Boolean.FALSE, new String[]{"modify"});
            }

            logger.info("refMap.info:{}", refMap);
        }
    }
}
