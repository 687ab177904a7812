/*
 * Serves the batch work schedule page. It builds the holiday calculation input from the header and
 * one entry row, merging the calendar model's holiday portfolios with the row's own. It also opens
 * the modal form where conflicting holiday dates are revised. The param it builds is the key under
 * which HpHolidayCalculateService returns its results.
 */
package kd.wtc.wtbd.business.workschedule;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.constants.WorkScheduleConstants;
import kd.wtc.wtbd.common.entity.workschedule.WorkSchHolidayParam;

/**
 * 批量工作日程表的界面服务：节假日冲突的入参与冲突修订弹窗
 */
public class WorkScheduleViewService {

    private static final WorkScheduleViewService INSTANCE = new WorkScheduleViewService();

    public static WorkScheduleViewService getInstance() {
        return INSTANCE;
    }

    /**
     * 由表头（生成日期、日历生成规则）与明细行（轮班规则、基准日期、节假日组合）组装入参；数据不全时返回null
     */
    public WorkSchHolidayParam genWorkSchHolidayParam(DynamicObject header, DynamicObject entryRow) {
        Date genStartTime = header.getDate("genstarttime");
        Date genEndTime = header.getDate("genendtime");
        long calendarModelId = header.getLong("calendarmodel.id");
        // A zero id means the field is empty. The shift mode and base date are checked here even
        // though they do not go into the param.
        if (genStartTime == null || genEndTime == null || calendarModelId == 0L
                || entryRow.getLong("shiftmode.id") == 0L || entryRow.getDate("basedate") == null) {
            return null;
        }
        // 日历生成规则的节假日组合 + 行上的节假日组合，与生成排班时一致
        DynamicObject calendarModel = new HRBaseServiceHelper(WorkScheduleConstants.WTBD_CALENDARMODEL).loadSingle(calendarModelId);
        // The calendar model's portfolios come first, then the row's. Duplicates are kept, and
        // because WorkSchHolidayParam compares lists by order, the same ids in another order make
        // a different key.
        List<Long> ids = calendarModel.getDynamicObjectCollection("holidaycombine").stream()
                .map(dy -> dy.getLong(WorkScheduleConstants.FIELD_FBASEDATAIDID))
                .collect(Collectors.toList());
        entryRow.getDynamicObjectCollection("holidayportfolios")
                .forEach(dy -> ids.add(dy.getLong(WorkScheduleConstants.FIELD_FBASEDATAIDID)));
        return new WorkSchHolidayParam(genStartTime, genEndTime, ids);
    }

    /**
     * 打开冲突日期修订弹窗，关闭时返回 Map<Date, List<Long>>（下标1为所选日期类型）
     */
    public void showReviseView(Date baseDate, Date genStart, Date genEnd, String shiftModeId, String revisesource,
                               IFormView view, CloseCallBack cb, String revisedata) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(WorkScheduleConstants.PAGE_WTBD_WORKSCHHPREVISE);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // Every value travels as a custom param for the revise form to read. shiftModeId and
        // revisedata are passed as the strings given.
        parameter.setCustomParam("basedate", baseDate);
        parameter.setCustomParam("genstarttime", genStart);
        parameter.setCustomParam("genendtime", genEnd);
        parameter.setCustomParam("shiftmode", shiftModeId);
        parameter.setCustomParam("revisesource", revisesource);
        parameter.setCustomParam("revisedata", revisedata);
        parameter.setCloseCallBack(cb);
        // This method returns nothing. The outcome comes back through cb when the modal closes.
        view.showForm(parameter);
    }
}
