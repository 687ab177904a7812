/*
 * Lets list plugins open a work schedule or a calendar rule in view mode, showing it in whatever
 * way the caller asks. It also refreshes the list after the sync or change dialog closes. Callers
 * pass a record id and a show type to toWorkSchedule or toCalModel.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbd.common.constants.WorkScheduleConstants;

/**
 * 工作日程表、日历同步记录、日历变更记录列表的公共部分：打开工作日程表与日历生成规则
 */
public abstract class WorkCalComList extends HRDataBaseList {

    /**
     * 查看工作日程表
     */
    protected void toWorkSchedule(long id, ShowType showType) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(WorkScheduleConstants.WTBD_WORKSCHEDULE);
        showParameter.setPkId(id);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setBillStatus(BillOperationStatus.VIEW);
        showParameter.setCaption(WorkScheduleConstants.PAGE_VIEWNAME);
        // Tags the opened schedule with a custom parameter that records it was reached through a
        // link click.
        showParameter.setCustomParam(WorkScheduleConstants.CLICK_FROM_WHERE, WorkScheduleConstants.CLICK_FROM_LINK);
        showParameter.getOpenStyle().setShowType(showType);
        getView().showForm(showParameter);
    }

    /**
     * 查看日历生成规则，calModelFid 为当时所用的版本
     */
    protected void toCalModel(long calModelId, ShowType showType, long calModelFid) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId(WorkScheduleConstants.WTBD_CALENDARMODEL);
        showParameter.setPkId(calModelId);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setBillStatus(BillOperationStatus.VIEW);
        // A version id of 0 means no version is known, so no vid parameter is sent and the rule
        // opens as stored. Otherwise vid carries that version id.
        if (calModelFid != 0L) {
            showParameter.setCustomParam("vid", calModelFid);
        }
        showParameter.getOpenStyle().setShowType(showType);
        getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // The base handling runs first. Only the sync and change dialog action ids then trigger a
        // refresh, and any other close leaves the list as it is.
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // 同步、变更弹窗关闭后刷新列表
        if (WorkScheduleConstants.PAGE_CALL_BACK_FROM_SYNCMODAL.equals(actionId)
                || WorkScheduleConstants.PAGE_CALL_BACK_FROM_CHANGEMODAL.equals(actionId)) {
            getView().invokeOperation("refresh");
        }
    }
}
