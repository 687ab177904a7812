/*
 * Shared base for edit forms that bring work schedules in line with their calendar rule.
 * getWorkSchedule loads the schedules by id and getDateInfo fixes the window to sync. getNewEntry
 * regenerates entries for that window, and the differ methods compare new values with stored ones.
 * getDateInfo has to run before getNewEntry, which reads its start and end keys. The tip-bar and
 * confirm methods drive the view, and the confirm dialog's close comes back to this plugin under a
 * fixed action id.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.workschedule.WorkScheduleHelper;
import kd.wtc.wtbd.common.constants.WorkScheduleConstants;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleEntryGenParam;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntry;
import kd.wtc.wtbs.business.workschedule.datetypeadj.DateTypeAdjService;

/**
 * 日历生成规则同步到工作日程表的公共部分：提示栏、日期范围、重新生成与比较
 */
public class WorkCalComEdit extends HRDataBaseEdit {

    /**
     * Created per plugin instance; getWorkSchedule loads full schedules through it.
     */
    protected HRBaseServiceHelper workScheduleHelper = new HRBaseServiceHelper(WorkScheduleConstants.WTBD_WORKSCHEDULE);

    protected HRBaseServiceHelper workScheduleEntryHelper = new HRBaseServiceHelper(WorkScheduleConstants.WTBD_WORKSCHEDULEENTRY);

    /**
     * 显示提示栏
     */
    protected void operateTips(boolean init) {
        // Shows the tip bar and hides the entry for reopening it; initTipOperate later shows that
        // entry again.
        this.getView().setVisible(Boolean.TRUE, WorkScheduleConstants.FIELD_TIPS_FLEX);
        this.getView().setVisible(Boolean.FALSE, WorkScheduleConstants.FIELD_TIPS_FLEXON);
    }

    /**
     * 确认弹窗
     */
    public void toConfirmForm(Map<String, Object> cusMap) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(WorkScheduleConstants.WTC_CONFIRMTIPS);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParams(cusMap);
        // The fixed action id lets the close event of the confirm dialog be told apart from other
        // dialogs closing.
        parameter.setCloseCallBack(new CloseCallBack(this, WorkScheduleConstants.PAGE_CALL_BACK_FROM_CONFIRMTIPS));
        this.getView().showForm(parameter);
    }

    /**
     * 提示栏关闭后显示再次提示入口
     */
    public void initTipOperate() {
        this.getView().setVisible(Boolean.TRUE, WorkScheduleConstants.FIELD_TIPS_FLEXON);
    }

    /**
     * 同步的日期范围：全部同步为日程表的生成范围，否则为界面选择的范围
     */
    protected Map<String, Date> getDateInfo(DynamicObject workSchedule, boolean syncAll) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Map<String, Date> dateInfo = new HashMap<>(4);
        // Both ends are set to midnight so the window covers whole days, e.g. a start chosen at
        // 14:30 becomes 00:00 of that same day.
        dateInfo.put(WorkScheduleConstants.FIELD_START_DATE, WorkScheduleHelper.setTimeToMidnight(syncAll ? workSchedule.getDate("floorgendate")
                : dataEntity.getDate(WorkScheduleConstants.FIELD_START_DATE)));
        dateInfo.put(WorkScheduleConstants.FIELD_END_DATE, WorkScheduleHelper.setTimeToMidnight(syncAll ? workSchedule.getDate("ceilinggendate")
                : dataEntity.getDate(WorkScheduleConstants.FIELD_END_DATE)));
        return dateInfo;
    }

    /**
     * 按当前日历生成规则重新生成日期范围内的分录
     */
    protected List<WorkScheduleNewEntry> getNewEntry(DynamicObject workSchedule, Map<String, Date> dateInfo) {
        // Collects the holiday portfolio ids of the schedule in their stored order.
        List<Long> holidayPortfolioIds = workSchedule.getDynamicObjectCollection("holidayportfolios").stream()
                .map(dy -> dy.getLong(WorkScheduleConstants.FIELD_FBASEDATAIDID))
                .collect(Collectors.toList());
        // Combines the schedule's base date, the window, the time zone, calendar rule and shift
        // mode ids, the portfolio ids, and the date-type adjustment of the shift mode.
        WorkScheduleEntryGenParam param = new WorkScheduleEntryGenParam(workSchedule.getDate("basedate"),
                dateInfo.get(WorkScheduleConstants.FIELD_START_DATE), dateInfo.get(WorkScheduleConstants.FIELD_END_DATE),
                workSchedule.getLong("timezoneid.id"), workSchedule.getLong("calendarmodel.id"), workSchedule.getLong("shiftmode.id"),
                holidayPortfolioIds, DateTypeAdjService.getInstance().getDateTypeAdj(workSchedule.getLong("shiftmode.datetypeadj.id")));
        return WorkScheduleHelper.genWorkSchedule(param);
    }

    /**
     * 是否需要同步：true 表示两值不同
     */
    protected boolean longDiffers(long newVal, long oldVal) {
        // e.g. newVal 5 and oldVal 7 give true, meaning a sync is needed; 5 and 5 give false.
        return newVal != oldVal;
    }

    /**
     * 节假日是否需要同步：true 表示两者的节假日不同（空值、空串、空格视为无）
     */
    protected boolean holidayDiffers(WorkScheduleNewEntry newEntry, DynamicObject oldEntry) {
        // Compared as sets, so order and repeats are ignored: "1,2" and "2,1,2" are equal, and
        // null matches an empty string.
        return !holidayIds(newEntry.getHolidayId()).equals(holidayIds(oldEntry.getString("holidayid")));
    }

    private static Set<String> holidayIds(String holidayStr) {
        // Null or empty input gives the immutable empty set.
        if (HRStringUtils.isEmpty(holidayStr)) {
            return Collections.emptySet();
        }
        // Only the ends of the whole string are trimmed. Inner spaces stay, so "1, 2" yields "1"
        // and " 2", which does not match "1,2".
        return new HashSet<>(Arrays.asList(holidayStr.trim().split(",")));
    }

    /**
     * 工作日程表 id -> 完整数据
     */
    protected Map<Long, DynamicObject> getWorkSchedule(List<Long> ids) {
        DynamicObject[] workSchedules = workScheduleHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", ids)});
        // Ids with no stored schedule are absent from the map, so looking them up gives null.
        return Arrays.stream(workSchedules).collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity()));
    }
}
