/*
 * After the edit button operation runs on a break-time view page, this opens the break-time form
 * in edit mode inside the current form, unless the helper's shift reference check returns true.
 * The editor reports back through a close callback, and whatever it returns is passed unchanged to
 * this view's parent. The view therefore relays data between the editor and the page that opened
 * the view.
 */
package kd.wtc.wtbd.fromplugin.web.shift.breaktime;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 修改休息设置
 */
public class BreakTimeViweEdit extends HRDataBaseEdit {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        FormOperate formOperate = (FormOperate) afterDoOperationEventArgs.getSource();
        if(StringUtils.equals("btnedit",formOperate.getOperateKey())){
            // A true result ends the handling here, and no editor is opened.
            boolean exist = BreakTimeViewHelper.checkReferenceOfShift(getView());
            if(exist)
                return;
            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setFormId("wtbd_breaktime");
            String editCaption = ResManager.loadKDString("修改休息时间", "BreakTimeViweEdit_0", "wtc-wtbd-formplugin");
            billShowParameter.setCaption(editCaption);
            billShowParameter.getOpenStyle().setShowType(ShowType.InCurrentForm);
            // The editor's parent page is this view's parent, and the record's primary key selects
            // what it edits.
            billShowParameter.setParentPageId(getView().getParentView().getPageId());
            billShowParameter.setBillStatus(BillOperationStatus.EDIT);
            billShowParameter.setShowTitle(true);
            billShowParameter.setCloseCallBack(new CloseCallBack(this, "wtbd_breaktimeview"));
            billShowParameter.setPkId(getModel().getDataEntity().getPkValue());
            this.getView().showForm(billShowParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Object returnData = closedCallBackEvent.getReturnData();
        // Forwards the editor's return data, even when it is null, so the parent receives it
        // directly.
        this.getView().returnDataToParent(returnData);
    }

    
}
