/*
 * List plugin for date type adjustments. A click on the "specialdate_name" link opens the linked
 * special date instead of the adjustment. It maps the clicked row's primary key to a special date
 * id through DateTypeAdjService, then opens that record read-only in a new main tab.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule.datetypeadj;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.workschedule.datetypeadj.DateTypeAdjService;

/**
 * <p>
 * 调整日期类型的列表插件
 * </p>
 */
public class DateTypeAdjList extends HRDataBaseList {

    private static final Log LOG = LogFactory.getLog(DateTypeAdjList.class);

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        if ("specialdate_name".equals(args.getFieldName())) {
            // Cancels the default link handling, so the adjustment record itself is not opened.
            args.setCancel(true);
            // The clicked row index selects the list row, and its primary key is the adjustment
            // id.
            Long adjId = (Long) this.getCurrentListAllRowCollection().get(args.getHyperLinkClickEvent().getRowIndex()).getPrimaryKeyValue();
            Long specialDateId = DateTypeAdjService.getInstance().getSpecialDateId(adjId);
            LOG.info("billListHyperLinkClick.showSpecialPage:{}", specialDateId);
            // An id of 0 means the adjustment has no special date, so nothing is opened.
            if (specialDateId != 0) {
                BillShowParameter showParameter = new BillShowParameter();
                // The page id is built from this list's page id plus the form id.
                showParameter.setPageId(getView().getPageId() + "wtbd_specialdate");
                showParameter.setFormId("wtbd_specialdate");
                showParameter.setPkId(specialDateId);
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                showParameter.setStatus(OperationStatus.VIEW);
                this.getView().showForm(showParameter);
            }
        }
    }
}
