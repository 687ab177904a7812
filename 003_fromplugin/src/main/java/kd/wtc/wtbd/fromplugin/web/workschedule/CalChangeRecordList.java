/*
 * Lists calendar change records newest first and turns clicks on the record number and on the
 * before and after calendar name columns into modal views of the related work schedule or calendar
 * model. Each of these clicks cancels the list's default link handling and reloads the record by
 * its primary key to get the ids the navigation helpers need. When this list is shown inside a
 * wtbd_calmodrecord form, closing it closes that parent form as well.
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
 * 日历变更记录
 */
public class CalChangeRecordList extends WorkCalComList{

    private HRBaseServiceHelper calChangeRecordHelper = new HRBaseServiceHelper("wtbd_calchangerecord");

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
        // The close operation is run on the parent and the parent's view is sent along, so the
        // wrapping record form does not stay open by itself after this list closes.
        if (null != this.getView().getParentView() && "wtbd_calmodrecord".equals(this.getView().getParentView().getFormShowParameter().getFormId())) {
            this.getView().getParentView().invokeOperation("close");
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    /**
     * Clicks on any other column skip the query and keep their default handling, because only
     * getBaseHyperLinkInfo cancels it.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        if (StringUtils.equals("number", args.getFieldName())) {
            DynamicObject calChangeRecord = this.getBaseHyperLinkInfo(args);
            toWorkSchedule(calChangeRecord.getLong("workschedule"), ShowType.Modal);
        } else if (StringUtils.equals("precalname", args.getFieldName())) {
            DynamicObject calChangeRecord = this.getBaseHyperLinkInfo(args);
            toCalModel(calChangeRecord.getLong("precalrmodel"),ShowType.Modal,calChangeRecord.getLong("precalmodelfid"));
        } else if (StringUtils.equals("aftercalname", args.getFieldName())) {
            DynamicObject calChangeRecord = this.getBaseHyperLinkInfo(args);
            toCalModel(calChangeRecord.getLong("aftercalrmodel"),ShowType.Modal,calChangeRecord.getLong("aftercalrmodelfid"));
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
        String fields = "id,workschedule.id,precalrmodel.id,aftercalrmodel.id,precalmodelfid,aftercalrmodelfid";
        return calChangeRecordHelper.queryOne(fields, new QFilter[]{new QFilter("id", "in", id)});
    }

}
