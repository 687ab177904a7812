/*
 * Flags holiday conflicts for each row of a batch work-schedule entry grid and lets the user open
 * a revise dialog for a row that conflicts. Changing a row's shift mode, base date or holiday
 * portfolio re-checks that row, while changing the header generation range or calendar model
 * re-checks every row. Both paths build WorkSchHolidayParam objects, get conflicting dates from
 * HpHolidayCalculateService and pass each row's result to judgeConflict, which sets revisesource,
 * revisedata and the reviseop link. Clicking the link opens the revise view with a callback id
 * that holds the row index, and closedCallBack stores the returned map in that row's revisedata.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.hp.HpHolidayCalculateService;
import kd.wtc.wtbd.business.workschedule.WorkScheduleViewService;
import kd.wtc.wtbd.common.constants.workschedule.WorkSchKDString;
import kd.wtc.wtbd.common.entity.workschedule.WorkSchHolidayParam;

public class BatchWorkScheduleHpConflictEdit extends HRDataBaseEdit implements HyperLinkClickListener {
    /**
     * One service instance is held statically and shared by every instance of this plugin.
     */
    private static final HpHolidayCalculateService HP_HOLIDAY_CALCULATE_SERVICE = new HpHolidayCalculateService();

    /**
     * Registers for hyperlink clicks on the entry grid so that clicks on the reviseop column reach
     * hyperLinkClick.
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        EntryGrid entryGrid = this.getControl("entryentity");
        entryGrid.addHyperClickListener(this);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String name = evt.getProperty().getName();
        // Only the first change set's row index is used, so a change that touches several rows at
        // once re-checks just the first of them; header fields feed every row's param, hence the
        // full pass.
        switch (name) {
            case "shiftmode":
            case "basedate":
            case "holidayportfolios":
                //判断单行冲突
                judgeSingleRowConflict(evt.getChangeSet()[0].getRowIndex());
                break;
            case "genstarttime":
            case "genendtime":
            case "calendarmodel":
                //判断全部所有行的冲突
                judgeAllRowConflict();
                break;
            default:

        }
    }

    /**
     * 判断所有行的冲突
     *
     */
    private void judgeAllRowConflict() {
        //全部重新验证一下
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        //取出对应关系列表
        List<WorkSchHolidayParam> workSchHpParams = Lists.newArrayListWithCapacity(entryEntity.size());
        // A param is kept for every row, null included, so index i of workSchHpParams stays
        // aligned with entry row i; nulls are removed only from the single batch call below.
        for (DynamicObject dynamicObject : entryEntity) {
            workSchHpParams.add(WorkScheduleViewService.getInstance().genWorkSchHolidayParam(dataEntity, dynamicObject));
        }
        Map<WorkSchHolidayParam, LinkedHashMap<Date, List<Long>>> conflictHolidayAllMap = HP_HOLIDAY_CALCULATE_SERVICE.getConflictedSortedHoliday(workSchHpParams.stream().filter(Objects::nonNull).collect(Collectors.toList()));
        // A row whose param is null gets a null map, which judgeConflict treats as no conflict;
        // with rows 0 to 2 and a null param for row 1, rows 0 and 2 are looked up by their own
        // param objects and row 1 is blanked.
        for (int i = 0; i < workSchHpParams.size(); i++) {
            Map<Date, List<Long>> conflictHolidayMap = null;
            WorkSchHolidayParam workSchHolidayParam = workSchHpParams.get(i);
            //如果参数是有效的，则从冲突结果取出对应冲突的信息
            if (workSchHolidayParam != null) {
                conflictHolidayMap = conflictHolidayAllMap.get(workSchHolidayParam);
            }
            //校验是否有冲突
            judgeConflict(i, conflictHolidayMap);
        }
    }

    /**
     * 判断单行的冲突
     * @param rowIndex 行索引
     */
    private void judgeSingleRowConflict(int rowIndex) {
        //取出需要的实体数据
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        //只有在所有数据携带有效的情况下，才验证冲突
        Map<Date, List<Long>> conflictHolidayMap = null;
        //取出对应关系列表
        WorkSchHolidayParam workSchHolidayParam = WorkScheduleViewService.getInstance().genWorkSchHolidayParam(dataEntity, entryEntity.get(rowIndex));
        // The service is called only when the row yields a param; otherwise the row is handled as
        // having no conflict.
        if (workSchHolidayParam != null) {
            Map<WorkSchHolidayParam, LinkedHashMap<Date, List<Long>>> conflictHolidayAllMap = HP_HOLIDAY_CALCULATE_SERVICE.getConflictedSortedHoliday(Collections.singletonList(workSchHolidayParam));
            conflictHolidayMap = conflictHolidayAllMap.get(workSchHolidayParam);
        }
        //校验是否有冲突
        judgeConflict(rowIndex, conflictHolidayMap);
    }

    /**
     * 校验是否有冲突
     * @param rowIndex 行索引
     * @param conflictHolidayMap 冲突的日期与假期
     */
    private void judgeConflict(int rowIndex, Map<Date, List<Long>> conflictHolidayMap) {
        // A null or empty map means no conflict. In that case revisesource keeps its old value and
        // the link text is blanked.
        boolean isConflict = conflictHolidayMap != null && !conflictHolidayMap.isEmpty();
        if (isConflict) {
            //放入冲突内容
            this.getModel().setValue("revisesource", SerializationUtils.serializeToBase64(conflictHolidayMap), rowIndex);
        }
        //清理执行值
        this.getModel().setValue("revisedata", null, rowIndex);
        // revisedata is cleared on every check, with or without a conflict, so a revision chosen
        // earlier is dropped whenever the inputs behind it change; an empty reviseop text leaves
        // the row with nothing to click.
        String opText = isConflict ? WorkSchKDString.getReviseOpText() : "";
        this.getModel().setValue("reviseop", opText, rowIndex);
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        if ("reviseop".equals(fieldName)) {
            //取出需要的实体数据
            DynamicObject dataEntity = this.getModel().getDataEntity();
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            // The action id ends in the row index, so row 3 gives "wtbd_workschhprevise3" and
            // closedCallBack can send the dialog's result back to that row.
            int rowIndex = hyperLinkClickEvent.getRowIndex();

            //唯一识别，和回调的关键ids
            String actionId = "wtbd_workschhprevise" + rowIndex;
            //创建回调页面
            CloseCallBack closeCallBack = new CloseCallBack(this, actionId);
            // revisesource is the Base64 conflict map written by judgeConflict, and revisedata is
            // any result an earlier dialog returned for this row; both go to the revise view.
            String conflictDateMapStr = entryEntity.get(rowIndex).getString("revisesource");
            String reviseDataStr = entryEntity.get(rowIndex).getString("revisedata");
            String shiftModeId = entryEntity.get(rowIndex).getString("shiftmode.id");
            Date baseDate = entryEntity.get(rowIndex).getDate("basedate");
            Date startDate = dataEntity.getDate("genstarttime");
            Date endDate = dataEntity.getDate("genendtime");

            WorkScheduleViewService.getInstance().showReviseView(baseDate, startDate, endDate, shiftModeId, conflictDateMapStr, this.getView(), closeCallBack, reviseDataStr);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        //如果是冲突修正弹窗的返回值
        if (actionId.startsWith("wtbd_workschhprevise")) {
            // Return data that is null or not a Map leaves revisedata unchanged.
            Object returnData = closedCallBackEvent.getReturnData();
            //返回的结果必须是Map
            if (returnData instanceof Map) {
                // Removing the prefix recovers the row index, so "wtbd_workschhprevise3" gives 3.
                int rowIndex = Integer.parseInt(actionId.replace("wtbd_workschhprevise", ""));
                this.getModel().setValue("revisedata", SerializationUtils.serializeToBase64(returnData), rowIndex);
            }
        }
    }
}
