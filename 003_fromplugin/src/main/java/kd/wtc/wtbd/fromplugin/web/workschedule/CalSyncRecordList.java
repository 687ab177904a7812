/*
 * Lists calendar sync records newest first and turns clicks on the calendar name and record number
 * columns into modal views of the calendar model or work schedule. Each of these clicks cancels
 * the default link handling and reloads the record's workschedule, calendarmodel and
 * calendarmodelfid fields by primary key. When this list sits inside a wtbd_calmodrecord form,
 * closing it also closes that parent.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 日历同步记录
 */
public class CalSyncRecordList extends WorkCalComList {

    private HRBaseServiceHelper calSyncRecordHelper = new HRBaseServiceHelper("wtbd_calsyncrecord");

    /**
     * Sets a fixed sort on modifytime, descending, and does not call super.setFilter.
     */
    @Override
    public void setFilter(SetFilterEvent filter) {
        filter.setOrderBy("modifytime desc");
    }

    @Override
    public void beforeClosed(BeforeClosedEvent closedEvent) {
        super.beforeClosed(closedEvent);
        // Only a parent form with id wtbd_calmodrecord is closed along with this list; any other
        // parent stays open.
        if (null != this.getView().getParentView() && "wtbd_calmodrecord".equals(this.getView().getParentView().getFormShowParameter().getFormId())) {
            this.getView().getParentView().invokeOperation("close");
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    /**
     * calname opens the calendar model together with its calendarmodelfid value, and number opens
     * the work schedule; other columns keep their default handling.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        if (StringUtils.equals("calname", args.getFieldName())) {
            DynamicObject calSyncRecord = this.getBaseHyperLinkInfo(args);
            toCalModel(calSyncRecord.getLong("calendarmodel"),ShowType.Modal,calSyncRecord.getLong("calendarmodelfid"));
        } else if (StringUtils.equals("number", args.getFieldName())) {
            DynamicObject calSyncRecord = this.getBaseHyperLinkInfo(args);
            toWorkSchedule(calSyncRecord.getLong("workschedule"), ShowType.Modal);
        }
    }

    /**
     * Cancels the default hyperlink action first, then reads the clicked row with an "in" filter
     * that holds only that one id.
     */
    private DynamicObject getBaseHyperLinkInfo(HyperLinkClickArgs args) {
        BillListHyperLinkClickEvent billListHyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        Long id = (Long) billListHyperLinkClickEvent.getCurrentRow().getPrimaryKeyValue();
        args.setCancel(true);
        String fields = "id,workschedule,calendarmodel,calendarmodelfid";
        return calSyncRecordHelper.queryOne(fields, new QFilter[]{new QFilter("id", "in", id)});
    }

}
