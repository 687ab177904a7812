/*
 * List plugin for work schedules, built on WorkCalComList. It opens rows with the
 * wtbd_workschedule form and sorts the list by modify time, newest first. After a successful sync,
 * change or records operation it opens the matching form and passes the selected row ids. Clicks
 * on the calendar model name and number links are sent to the inherited toCalModel and
 * toWorkSchedule. The use-org common filter gets a default taken from the user's permissions.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.PermissionFilterUtil;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;

public class RelWorkScheduleList extends WorkCalComList {

    private static final String USE_ORG_NAME = "useorg.name";

    @Override
    public void beforeBindData( EventObject e ) {
        super.beforeBindData(e);
        ((ListShowParameter)this.getView().getFormShowParameter()).setBillFormId("wtbd_workschedule");
    }

    @Override
    public void setFilter( SetFilterEvent filter ) {
        // super.setFilter is not called, so this ordering is the only filter setting made here.
        filter.setOrderBy("modifytime desc");
    }

    @Override
    public void afterDoOperation( AfterDoOperationEventArgs args ) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // A failed operation opens no follow-up form.
        if (("sync".equals(operateKey) || "change".equals(operateKey) || "records".equals(operateKey))
                && args.getOperationResult().isSuccess()) {
            toCusForm(operateKey);
        }
    }

    private void toCusForm( String operateKey ) {
        // The primary keys of the currently selected rows are passed to the opened form as the
        // "ids" custom param.
        List ids = getSelectedRows().stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
        Map<String, Object> cusMap = Maps.newHashMap();
        cusMap.put("ids", ids);
        FormShowParameter formShowParameter = new FormShowParameter();
        // Modal is the default. The records branch overrides it with a new main tab and sets no
        // close callback, so only the sync and change forms report back, under the action ids
        // given here.
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParams(cusMap);
        if("sync".equals(operateKey)){
            formShowParameter.setFormId("wtbd_relworkschedulesync");
            formShowParameter
                    .setCloseCallBack(new CloseCallBack(this, "PAGE_CALL_BACK_FROM_SYNCMODAL"));
        }else if("change".equals(operateKey)){
            formShowParameter.setFormId("wtbd_changemodel");
            StyleCss style = new StyleCss();
            style.setHeight("90%");
            style.setWidth("90%");
            formShowParameter.getOpenStyle().setInlineStyleCss(style);
            formShowParameter
                    .setCloseCallBack(new CloseCallBack(this, "PAGE_CALL_BACK_FROM_CHANGEMODAL"));
        }else if("records".equals(operateKey)){
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setFormId("wtbd_calmodrecord");
        }
        this.getView().showForm(formShowParameter);
    }

    /**
     * Only the calendar model name and number links are redirected and have their default handling
     * cancelled. Clicks on other fields are left as they are.
     */
    public void billListHyperLinkClick( HyperLinkClickArgs args ) {

        if (StringUtils.equals("calendarmodel_name", args.getFieldName())) {
            BillListHyperLinkClickEvent billListHyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            Long id = (Long)billListHyperLinkClickEvent.getCurrentRow().getPrimaryKeyValue();
            args.setCancel(true);
            HRBaseServiceHelper workScheduleHelper = new HRBaseServiceHelper("wtbd_workschedule");
            String fields = "id,name,number,calendarmodel.name,calendarmodel.id,calendarmodelfid";
            // The schedule row is loaded again by its id to read the calendar model id and
            // calendarmodelfid, which toCalModel needs.
            DynamicObject workSchedule = workScheduleHelper.queryOne(fields, new QFilter[] {new QFilter("id", "in", id)});
            toCalModel(workSchedule.getLong("calendarmodel.id"), ShowType.MainNewTabPage,
                workSchedule.getLong("calendarmodelfid"));
        } else if (StringUtils.equals("number", args.getFieldName())) {
            args.setCancel(true);
            BillListHyperLinkClickEvent billListHyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            Long id = (Long)billListHyperLinkClickEvent.getCurrentRow().getPrimaryKeyValue();
            toWorkSchedule(id, ShowType.MainNewTabPage);
        }

    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        // Only the useorg.name column is changed, and the loop stops once it is found.
        for (FilterColumn commonFilterColumn : commonFilterColumns) {
            if (!commonFilterColumn.getFieldName().equals(USE_ORG_NAME)) {
                continue;
            }
            HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtp", "wtbd_relworkschedulequery");
            // If there is no permission result or the user has permission for all orgs, the
            // default is the current request's org. Otherwise PermissionFilterUtil picks a default
            // main org from the permitted set.
            if (allPermOrgs == null || allPermOrgs.hasAllOrgPerm()) {
                commonFilterColumn.setDefaultValue(String.valueOf(RequestContext.get().getOrgId()));
            } else {
                commonFilterColumn
                    .setDefaultValue(String.valueOf(PermissionFilterUtil.getDefaultMainOrgId(allPermOrgs.getHasPermOrgs())));
            }
            break;
        }
    }
}
