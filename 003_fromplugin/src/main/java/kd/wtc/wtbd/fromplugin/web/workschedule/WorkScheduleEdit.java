/*
 * Backs a work-schedule edit form that checks the generation conditions, generates dated entries
 * through WorkScheduleHelper, merges them with the rows already on the page, and shows one month
 * at a time in the "wscalendar" custom control. The working entry list is kept as JSON in the page
 * cache under "cache_wtbd_workscheduleentry". Preview ("gen") changes only that cache and the
 * preview range fields. Save and submit regenerate, copy the cache into the
 * "wtbd_workscheduleentry" entry rows and then drop the cache. Shift changes picked for calendar
 * cells are held in a second cached set keyed by date and are laid over the entries after each
 * generation. In edit mode, new conditions come back from a modal form and run "gen" again.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.ai.util.JsonUtil;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.dateattr.DateAttributeServices;
import kd.wtc.wtbd.business.datetype.DateTypeServices;
import kd.wtc.wtbd.business.holiday.HolidayServices;
import kd.wtc.wtbd.business.workschedule.WorkScheduleHelper;
import kd.wtc.wtbd.business.workschedule.WorkScheduleService;
import kd.wtc.wtbd.common.entity.workschedule.TableSelectedIndexes;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleEntryGenParam;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntry;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntryVo;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleVo;
import kd.wtc.wtbs.business.shift.ShiftService;
import kd.wtc.wtbs.business.util.duringcycle.PCycleDateUtil;
import kd.wtc.wtbs.business.workschedule.datetypeadj.DateTypeAdjService;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.workschdule.datetypeadj.DateTypeAdj;
import kd.wtc.wtbs.common.util.WTCDateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 日程表新界面
 */
public class WorkScheduleEdit extends HRDataBaseEdit {

    private static final Log logger = LogFactory.getLog(WorkScheduleEdit.class);

    /**
     * 用于记录修改班次的状态
     */
    private static final String CACHE_SHIFT_EDIT_INFO = "CACHE_SHIFT_EDIT_INFO";

    /**
     * Month key format; cusCtrlShowPage and getSpecYearMonthData compare months as these strings,
     * so two dates fall in the same month exactly when their formatted strings are equal.
     */
    private static final String DATE_PATTERN_YYYYMM = "yyyy-MM";

    /**
     * Filled by the static block below. beforeClosed clears the business-changed flag of every
     * name listed here, and setShowMonth does the same for showmonth alone.
     */
    private static final Set<String> NOCHECKCHANGEDFIELDS = Sets.newHashSetWithExpectedSize(3);

    // 显示月份，预览生成范围上下限，不参与数据更改检测
    static {
        NOCHECKCHANGEDFIELDS.add("showmonth");
        NOCHECKCHANGEDFIELDS.add("previewfloorgendate");
        NOCHECKCHANGEDFIELDS.add("previewceilinggendate");
    }

    /**
     * True only when the form was opened with ADDNEW; doGen uses it to choose between replacing
     * the entries outright and merging with the stored rows.
     */
    private boolean isNewMode() {
        return OperationStatus.ADDNEW == getView().getFormShowParameter().getStatus();
    }

    /**
     * True only for EDIT status, so a form opened for viewing or adding does not show the
     * edit-conditions button.
     */
    private boolean isEditMode() {
        OperationStatus status = getView().getFormShowParameter().getStatus();
        return OperationStatus.EDIT.equals(status);
    }


    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // Runs before the form opens, so the app id set here is already on the show parameter the
        // form is created from.
        evt.getFormShowParameter().setAppId("wtp");
    }

    // timezoneid / shiftmode / calendarmodel / basedate /  genstarttime
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        // Each branch clears the field's null-error tip once the field has a value; it never
        // raises a tip. Any of the three date fields triggers all three checks, because one change
        // can fill or empty the others' conditions.
        String key = propertyChangedArgs.getProperty().getName();
        switch (key) {
            case "timezoneid":
                if (isExistTimeZone()) {
                    closeFieldNullErrorTip("timezoneid");
                }
                break;
            case "shiftmode":
                if (isExistShiftMode()) {
                    closeFieldNullErrorTip("shiftmode");
                }
                break;
            case "calendarmodel":
                if (isExistCalendarModel()) {
                    closeFieldNullErrorTip("calendarmodel");
                }
                break;
            case "basedate":
            case "genstarttime":
            case "genendtime":
                if (isExistBaseDate()) {
                    closeFieldNullErrorTip("basedate");
                }
                if (isExistGenStartDate()) {
                    closeFieldNullErrorTip("genstarttime");
                }
                if (isExistGenEndDate()) {
                    closeFieldNullErrorTip("genendtime");
                }
                // Called with true so a date that is still empty passes. A base-date failure
                // returns early, so only one notification appears; for example, base 2024-03-01
                // and start 2024-02-01 show the base-date error and skip the range check.
                if (!isLegalBaseDateAndGenStartTime(true)) {
                    return;
                }
                isLegalGenScope(true);
                break;
            case "showmonth":
                // A new display month re-renders the calendar with the "set" event, using the
                // current preview or stored range.
                cusCtrlShowPage("set");
                break;
            default:
                break;
        }
    }

    /**
     * 和已生成日程表的日程表范围之间需要连续，不能有空隙
     */
    private boolean isContinuousGenDate() {
        // Compares the requested range with the stored floorgendate and ceilinggendate. When
        // neither has been stored yet, which is the case for an unsaved schedule, any range
        // passes.
        DynamicObject dataEntity = getModel().getDataEntity();

        Date floorGenDate = dataEntity.getDate("floorgendate");
        Date ceilingGenDate = dataEntity.getDate("ceilinggendate");

        if (floorGenDate == null && ceilingGenDate == null) {
            return true;
        }

        // Widening the stored range by one day on each side lets a new range that only touches it
        // pass, as well as one that overlaps it.
        floorGenDate = HRDateTimeUtils.addDay(WTCDateUtils.getZeroDate(floorGenDate), -1L);
        ceilingGenDate = HRDateTimeUtils.addDay(WTCDateUtils.getZeroDate(ceilingGenDate), 1L);

        Date genStartTime = WTCDateUtils.getZeroDate(dataEntity.getDate("genstarttime"));
        Date genEndTime = WTCDateUtils.getZeroDate(dataEntity.getDate("genendtime"));

        // Fails only when the new range lies wholly outside the widened window. With a stored
        // 2024-01-01~2024-12-31, a range starting 2025-01-01 passes because it equals ceiling plus
        // one day, while one starting 2025-01-02 fails. The message shows the unwidened stored
        // dates.
        if ((genEndTime.getTime() < floorGenDate.getTime()) || (genStartTime.getTime() > ceilingGenDate.getTime())) {
            getView().showErrorNotification(String.format(ResManager.loadKDString("生成开始/结束日期区间与当前日程（%1$s~%2$s）需要连续，请重新选择日期范围。", "WorkScheduleEdit_0", "wtc-wtbd-formplugin"),
                    WTCDateUtils.date2Str(dataEntity.getDate("floorgendate"),"yyyy-MM-dd"),
                    WTCDateUtils.date2Str(dataEntity.getDate("ceilinggendate"), "yyyy-MM-dd")));
            return false;
        }

        return true;
    }

    // 基准日期<= 生成开始时间
    private boolean isLegalBaseDateAndGenStartTime(boolean isValidIfLackDate) {
        // The flag decides the result when either date is missing. propertyChanged passes true so
        // half-filled input raises no error; isLegalGenCondition passes false, but it only gets
        // here after both dates were found present. Equal dates pass.
        DynamicObject dataEntity = getModel().getDataEntity();

        Date baseDate = dataEntity.getDate("basedate");
        Date genStartTime = dataEntity.getDate("genstarttime");

        if (baseDate == null || genStartTime == null) {
            return isValidIfLackDate;
        }

        if (baseDate.getTime() > genStartTime.getTime()) {
            getView().showErrorNotification(ResManager.loadKDString("生成开始日期不能早于基准日期。", "WorkScheduleEdit_1",
                    "wtc-wtbd-formplugin"));
            return false;
        }

        return true;
    }

    // 生成开始时间 <= 生成结束时间
    private boolean isLegalGenScope(boolean isValidIfLackDate) {
        // Equal start and end dates pass. The 30-year cap is checked only after the order check,
        // and a yearsBetween result of exactly 30 is accepted.
        DynamicObject dataEntity = getModel().getDataEntity();

        Date genStartTime = dataEntity.getDate("genstarttime");
        Date genEndTime = dataEntity.getDate("genendtime");

        if (genStartTime == null || genEndTime == null) {
            return isValidIfLackDate;
        }

        if (genStartTime.getTime() > genEndTime.getTime()) {
            getView().showErrorNotification(ResManager.loadKDString("生成结束日期不能早于生成开始日期。", "WorkScheduleEdit_2",
                    "wtc-wtbd-formplugin"));
            return false;
        }

        if (WorkScheduleService.yearsBetween(genStartTime, genEndTime) > 30) {
            getView().showErrorNotification(ResManager.loadKDString("生成开始~结束日期最大不能超过30年，请调整。", "WorkScheduleEdit_3",
                    "wtc-wtbd-formplugin"));
            return false;
        }

        return true;
    }

    /**
     * These presence checks read straight from the data entity: reference fields test the
     * DynamicObject and date fields test the Date. propertyChanged and isLegalGenCondition both
     * rely on them.
     */
    private boolean isExistTimeZone() {
        return getModel().getDataEntity().getDynamicObject("timezoneid") != null;
    }

    private boolean isExistShiftMode() {
        return getModel().getDataEntity().getDynamicObject("shiftmode") != null;
    }

    private boolean isExistCalendarModel() {
        return getModel().getDataEntity().getDynamicObject("calendarmodel") != null;
    }

    private boolean isExistBaseDate() {
        return getModel().getDataEntity().getDate("basedate") != null;
    }

    private boolean isExistGenStartDate() {
        return getModel().getDataEntity().getDate("genstarttime") != null;
    }

    private boolean isExistGenEndDate() {
        return getModel().getDataEntity().getDate("genendtime") != null;
    }

    // timezoneid / shiftmode / calendarmodel / basedate / genstarttime 是否合法
    // genstarttime >= basedate
    protected boolean isLegalGenCondition(boolean printTips) {

        // Each missing field is collected in a fixed order (time zone, shift mode, calendar model,
        // base date, start, end), so one message lists them all instead of stopping at the first.
        boolean isLegal = true;

        List<String> missingFieldNames = new ArrayList<>(6);
        List<String> keyList = new ArrayList<>(6);
        if (!isExistTimeZone()) {
            missingFieldNames.add(ResManager.loadKDString("“地区/时区”", "WorkScheduleEdit_4", "wtc-wtbd-formplugin"));
            keyList.add("timezoneid");
            isLegal = false;
        }


        if (!isExistShiftMode()) {
            missingFieldNames.add(ResManager.loadKDString("“轮班规则”", "WorkScheduleEdit_5", "wtc-wtbd-formplugin"));
            keyList.add("shiftmode");
            isLegal = false;
        }

        if (!isExistCalendarModel()) {
            missingFieldNames.add(ResManager.loadKDString("“日历生成规则”", "WorkScheduleEdit_6", "wtc-wtbd-formplugin"));
            keyList.add("calendarmodel");
            isLegal = false;
        }

        if (!isExistBaseDate()) {
            missingFieldNames.add(ResManager.loadKDString("“基准日期”", "WorkScheduleEdit_7", "wtc-wtbd-formplugin"));
            keyList.add("basedate");
            isLegal = false;
        }

        if (!isExistGenStartDate()) {
            missingFieldNames.add(ResManager.loadKDString("“生成开始日期”", "WorkScheduleEdit_8", "wtc-wtbd-formplugin"));
            keyList.add("genstarttime");
            isLegal = false;
        }

        if (!isExistGenEndDate()) {
            missingFieldNames.add(ResManager.loadKDString("“生成结束日期”", "WorkScheduleEdit_9", "wtc-wtbd-formplugin"));
            keyList.add("genendtime");
            isLegal = false;
        }

        if (!isLegal) {
            // For example, with time zone and base date missing, both localized names are joined
            // with "、" in that order into the single message.
            String join = String.join("、", missingFieldNames);
            // Preview passes true and gets only a tip naming the fields. Save and submit pass
            // false, which also marks each missing field on the form with an error field tip.
            if (printTips) {
                getView().showTipNotification(ResManager.loadKDString("%s为必填字段，请填写后再次点击预览按钮。",
                        "WorkScheduleEdit_10", "wtc-wtbd-formplugin", join));
            } else {
                openFieldNullErrorTip(keyList);
                getView().showTipNotification(ResManager.loadKDString("请按要求填写%s。",
                        "WorkScheduleEdit_11", "wtc-wtbd-formplugin", join));
            }
            return false;
        }

        // Reached only when all six fields exist. The checks short-circuit, so base date against
        // start runs first, then start against end and the 30-year cap, and continuity with the
        // stored range last; the first failure shows its own notification.
        return isLegalBaseDateAndGenStartTime(false) && isLegalGenScope(false) && isContinuousGenDate();
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Any other operation key passes through without checks.
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        switch (operateKey) {
            case "addduty":
                // addduty needs a generated preview in the cache and at least one selected
                // calendar cell. When both exist the operation goes on, and afterDoOperation opens
                // the shift list.
                String workSchEntry = getPageCache().get("cache_wtbd_workscheduleentry");
                if (HRStringUtils.isEmpty(workSchEntry)) {
                    getView().showTipNotification(ResManager.loadKDString("请先预览生成日程表。",
                            "WorkScheduleEdit_12", "wtc-wtbd-formplugin"));
                    args.setCancel(true);
                    return;
                }
                String selectedCells = getPageCache().get("ws_selected_cells_data");
                // Only the selected-cells string from customEvent is checked here; an empty
                // selection is stored as a blank string and is stopped by this test.
                if (StringUtils.isBlank(selectedCells)) {
                    getView().showErrorNotification(ResManager.loadKDString("请选择日期。",
                            "WorkScheduleEdit_13", "wtc-wtbd-formplugin"));
                    args.setCancel(true);
                }
                break;
            case "gen":
                // 预览：校验生成条件后生成，并刷新预览范围和显示月份
                if (isLegalGenCondition(true)) {
                    // Preview does not cancel when the conditions fail, because
                    // isLegalGenCondition has already shown a tip and nothing is generated. Edits
                    // are attached after doGen because doGen rewrites the cache with fresh
                    // entries. The preview bounds must be written before initShowMonthAfterGen
                    // reads them.
                    doGen();
                    attachShiftEditInfo2EntryEntity();
                    updatePreviewFloorGenDateAndCeilingGenDate();
                    initShowMonthAfterGen();
                }
                break;
            case "save":
            case "submit":
            case "submitandaudit":
                // Save, submit and submit-and-audit stop here on bad conditions, with field-level
                // tips.
                if (!isLegalGenCondition(false)) {
                    args.setCancel(true);
                    return;
                }
                // 1.生成计划 2.合并 3.构造floorGenDate, ceilingGenDate
                doGen();
                // Must follow doGen, because the stored range is taken from the freshly merged
                // cache list.
                updateFloorGenDateAndCeilingGenDate();
                // entry引入 emodifyName,emodifyTime,emodifier
                attachShiftEditInfo2EntryEntity();
                // Copies the cache into the real entry rows. The cache is then removed, so the
                // next read rebuilds it from the saved rows.
                synchronizeNewestEntryToPage();
                getPageCache().remove("cache_wtbd_workscheduleentry");
                // Checked on the page rows after the sync, so a generation that produced no
                // entries and found no stored rows cancels the save.
                if (getPageEntryStaticObjectEntry().isEmpty()) {
                    args.setCancel(true);
                    getView().showErrorNotification(ResManager.loadKDString("请生成数据。",
                            "WorkScheduleEdit_14", "wtc-wtbd-formplugin"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by preview and save. It always starts from the newly generated entries and leaves the
     * merged result in the page cache only, not in the entry rows.
     */
    private void doGen() {
        List<WorkScheduleNewEntry> newEntries = genWorkSchedule();
        if (isNewMode()) {
            clearAndResetEntryEntity(newEntries);
        } else {
            /*
            新增模式，所有的都是新的，覆盖原有的
            编辑模式，根据生成模式，（覆盖和追加） = newEntries + LastStoreStaticObjectEntry -> newEntries
             */
            List<WorkScheduleNewEntry> lastStoreStaticObjectEntry = getLastStoreStaticObjectEntry();
            // In edit mode the cache is first reset to the rows stored on the page, so an earlier
            // unsaved preview is discarded and repeated previews do not pile up.
            clearAndResetEntryEntity(lastStoreStaticObjectEntry);
            DynamicObject dataEntity = getModel().getDataEntity();
            // Any appendmode value other than "B" merges the same way as "C".
            String appendMode = dataEntity.getString("appendmode");
            // B 追加不存在 C 覆盖存在日期
            if ("B".equals(appendMode)) {
                appendNotExistEntryEntity(newEntries);
            } else if ("C".equals(appendMode)) {
                appendAndReplaceEntryEntity(newEntries);
            } else {
                // 其他模式按覆盖处理
                appendAndReplaceEntryEntity(newEntries);
            }
        }
    }

    /**
     * 将 姓名、改班次后的班次、修改时间 做引入到最终的日程表里面
     */
    private void attachShiftEditInfo2EntryEntity() {
        // A date string held in the cached edit set that matches no entry is ignored. The match is
        // exact string equality between the cell's date string and getWorkDateStr.
        Set<ShiftEditInfo> newestShiftEditInfo = getNewestShiftEditInfo();
        if (newestShiftEditInfo.isEmpty()) {
            return;
        }
        // 获取日期和班次改变的信息
        Map<String, ShiftEditInfo> changeMap = new HashMap<>(newestShiftEditInfo.size());
        // The set holds at most one edit per date (ShiftEditInfo equality is by date alone), so
        // each key is put once.
        for (ShiftEditInfo shiftEditInfo : newestShiftEditInfo) {
            changeMap.put(shiftEditInfo.getDateStr(), shiftEditInfo);
        }

        List<WorkScheduleNewEntry> newestEffectStaticObjectEntry = getNewestEffectStaticObjectEntry();
        // 改变班次数据引入
        for (WorkScheduleNewEntry entry : newestEffectStaticObjectEntry) {
            String workDateStr = entry.getWorkDateStr();

            ShiftEditInfo shiftEditInfo = changeMap.get(workDateStr);
            if (shiftEditInfo == null) {
                continue;
            }
            // The shift and the three modifier fields are overwritten together, so an edited entry
            // reports who changed it and when.
            entry.setShiftId(shiftEditInfo.getShiftId());
            entry.setEmodifierid(shiftEditInfo.getEmodifierid());
            entry.setEmodifiername(shiftEditInfo.getEmodifiername());
            entry.setEmodifytime(shiftEditInfo.getEmodifytime());
        }
        // The list was parsed from the cache, so these changes exist only after it is written back
        // here.
        setNewestEffectStaticObjectEntry(newestEffectStaticObjectEntry);
    }

    /**
     * Runs after a preview or save. It uses the preview bounds, falling back to the stored ones,
     * and either keeps the current month or jumps to the month of the range floor.
     */
    private void initShowMonthAfterGen() {
        DynamicObject dataEntity = getModel().getDataEntity();
        // 当前预览的生成范围的上下限
        Date floorGenDate = getExactFloorGenDate();
        Date ceilingGenDate = getExactCeilingGenDate();
        // 当前显示的日期
        Date showMonth = dataEntity.getDate("showmonth");
        // 只有全为空或全不为空两种条件
        if (floorGenDate == null || ceilingGenDate == null) {
            // With no range there is nothing to show, so the display month is cleared.
            setShowMonth(null);
        } else {
            // 显示日期为空，使用预览的下限作为显示日期
            if (showMonth == null) {
                setShowMonth(floorGenDate);
            } else {
                // 显示日期不为空，判断当前显示的月份数据是否为空
                Date monthStartDayZeroTime = getMonthStartDayZeroTime(showMonth);
                Date monthEndDayLastTime = getMonthEndDayLastTime(showMonth);
                // 该月无预览数据
                if (WTCDateUtils.getZeroDate(floorGenDate).getTime() > monthEndDayLastTime.getTime() ||
                        WTCDateUtils.getDayLastDate(ceilingGenDate).getTime() < monthStartDayZeroTime.getTime()) {
                    setShowMonth(floorGenDate);
                } else {
                    // The month overlaps the range, so it is kept and only re-rendered with the
                    // new data.
                    cusCtrlShowPage("set");
                }
            }
        }
    }

    /**
     * Stores the generated range from the first and last cached entries, which relies on the
     * cached list being in date order. An empty list leaves the stored fields as they were.
     */
    private void updateFloorGenDateAndCeilingGenDate() {
        // 保存按钮， FloorGenDate,CeilingGenDate取最后的生成结果
        List<WorkScheduleNewEntry> list = getNewestEffectStaticObjectEntry();
        if (list.isEmpty()) {
            return;
        }

        Date floorGenDate = list.get(0).getWorkDate();
        Date ceilingGenDate = list.get(list.size() - 1).getWorkDate();
        getModel().setValue("floorgendate", floorGenDate);
        getModel().setValue("ceilinggendate", ceilingGenDate);
        // The calendar model's sourcevid is stored beside the range at save time.
        getModel().setValue("calendarmodelfid", getModel().getDataEntity().getLong("calendarmodel.sourcevid"));
        showYearMonthDayRangeLabelIfNecessary();
    }

    /**
     * Same as the stored-range update, but it writes only the preview fields, which are in
     * NOCHECKCHANGEDFIELDS and so are left out of the change check on close.
     */
    private void updatePreviewFloorGenDateAndCeilingGenDate() {
        // 预览范围的上下限取最新的生成结果
        List<WorkScheduleNewEntry> list = getNewestEffectStaticObjectEntry();
        if (list.isEmpty()) {
            return;
        }

        getModel().setValue("previewfloorgendate", list.get(0).getWorkDate());
        getModel().setValue("previewceilinggendate", list.get(list.size() - 1).getWorkDate());
        showYearMonthDayRangeLabelIfNecessary();
    }

    /**
     * Fetching the list first may seed the cache from the page rows; it is then emptied, so the
     * result holds only the given entries, sorted by their date strings.
     */
    private void clearAndResetEntryEntity(List<WorkScheduleNewEntry> newEntries) {
        List<WorkScheduleNewEntry> newestEffectRows = getNewestEffectStaticObjectEntry();
        newestEffectRows.clear();
        newestEffectRows.addAll(newEntries);
        newestEffectRows.sort(Comparator.comparing(WorkScheduleNewEntry::getWorkDateStr));
        setNewestEffectStaticObjectEntry(newestEffectRows);
    }

    // 追加模式：(newEntries 和 LastStoreStaticObjectEntry 合并)
    // appendMode：
    // B 追加 对于已存在的日期时间，忽略newEntry
    // C 覆盖 对于已存在的日期时间，覆盖对应的值，对于还没保存的，直接替换生成
    private void appendAndReplaceEntryEntity(List<WorkScheduleNewEntry> newEntries) {
        doAppendEntryEntity(newEntries, true);
    }

    // 追加模式：(newEntries 和 LastStoreStaticObjectEntry 合并)
    private void appendNotExistEntryEntity(List<WorkScheduleNewEntry> newEntries) {
        doAppendEntryEntity(newEntries, false);
    }

    /**
     * Merges the new entries into the cached list by date string. In replace mode, for a date
     * found on both sides, a row someone edited (emodifierid not 0) keeps its shift and modifier
     * and takes only the five date-attribute fields; an unedited row is removed and replaced. Rows
     * whose dates were not generated stay. In append mode, new entries for existing dates are
     * dropped. For example, with stored rows for Jan 1–3 (Jan 2 edited) and new entries for Jan
     * 2–4, replace keeps Jan 1, updates Jan 2, replaces Jan 3 and adds Jan 4, while append adds
     * only Jan 4.
     */
    private void doAppendEntryEntity(List<WorkScheduleNewEntry> newEntries, boolean replaceExistEntry) {
        // 对于已经生成的日程，则需要合并（替换） 保存的值
        List<WorkScheduleNewEntry> newestEffectRows = getNewestEffectStaticObjectEntry();
        // 为空则直接进行追加
        if (newestEffectRows.isEmpty()) {
            // With nothing stored, every new entry is taken as is.
            newestEffectRows.addAll(newEntries);
            setNewestEffectStaticObjectEntry(newestEffectRows);
            return;
        }

        if (replaceExistEntry) {
            // Collectors.toMap throws IllegalStateException if two new entries share a date
            // string.
            Map<String, WorkScheduleNewEntry> newEntryMap = newEntries.stream()
                    .collect(Collectors.toMap(WorkScheduleNewEntry::getWorkDateStr, entry -> entry));
            // 对于已存在的日期时间，覆盖对应的值
            // 符合日期的前提下，
            // 1.修改过班次的只更新 那几个字段
            // 2.其余的移除
            newestEffectRows.removeIf(row -> {
                String workDateStr = row.getWorkDateStr();
                WorkScheduleNewEntry newEntry = newEntryMap.get(workDateStr);
                // 只要日期不重复，则不处理
                if (newEntry != null) {
                    // 修改过班次的，保留班次，只更新日期相关字段
                    if (row.getEmodifierid() != 0L) {
                        row.setHolidayId(newEntry.getHolidayId());
                        row.setDatePropertyId(newEntry.getDatePropertyId());
                        row.setDateTypeId(newEntry.getDateTypeId());
                        row.setOriDatePropertyId(newEntry.getOriDatePropertyId());
                        row.setOriDateTypeId(newEntry.getOriDateTypeId());
                        // The new entry is removed from the map, so an edited row that absorbed it
                        // is not added a second time below.
                        newEntryMap.remove(workDateStr);
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            });
            // 其他
            newEntries = new ArrayList<>(newEntryMap.values());
        } else {
            Set<String> workDateStrSet = newestEffectRows.stream().map(WorkScheduleNewEntry::getWorkDateStr).collect(Collectors.toSet());
            // This changes the list passed in, which is the caller's freshly generated list.
            newEntries.removeIf(newEntry -> workDateStrSet.contains(newEntry.getWorkDateStr()));
        }

        newestEffectRows.addAll(newEntries);
        // Sorting by the date string keeps updateFloorGenDateAndCeilingGenDate and
        // updatePreviewFloorGenDateAndCeilingGenDate reading the bounds from the ends of the list.
        newestEffectRows.sort(Comparator.comparing(WorkScheduleNewEntry::getWorkDateStr));
        setNewestEffectStaticObjectEntry(newestEffectRows);
    }

    /**
     * 将前端Cache的日期数据列表，通过模型API存入到BillEntity里面
     */
    private void synchronizeNewestEntryToPage() {
        // Does nothing when there is no cache, so the stored rows stay as they are.
        String totalEntryJsonStr = getPageCache().get("cache_wtbd_workscheduleentry");
        if (HRStringUtils.isEmpty(totalEntryJsonStr)) {
            return;
        }

        try {
            List<WorkScheduleNewEntry> totalEntry = HRJSONUtils.cast(totalEntryJsonStr, List.class, WorkScheduleNewEntry.class);
            AbstractFormDataModel model = (AbstractFormDataModel)getModel();
            // All existing entry rows are deleted first, then every cached entry is inserted in
            // one batch between beginInit and endInit.
            model.deleteEntryData("wtbd_workscheduleentry");
            model.beginInit();
            model.batchCreateNewEntryRow("wtbd_workscheduleentry", batchCreateNewEntryRow(totalEntry));
            model.endInit();
        } catch (IOException e) {
            logger.error(e);
            throw new KDBizException("IO error");
        }
    }

    /**
     * 将最新的日程数据写入页面缓存
     */
    private void setNewestEffectStaticObjectEntry(List<WorkScheduleNewEntry> newestEntries) {
        // Every change to the entry list is saved by rewriting the whole list as JSON; a
        // serialization failure is logged and rethrown unchecked.
        try {
            String totalEntryJsonStr = HRJSONUtils.toString(newestEntries);
            getPageCache().put("cache_wtbd_workscheduleentry", totalEntryJsonStr);
        } catch (IOException e) {
            logger.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call parses the cache into new objects, so callers must write their changes back
     * through setNewestEffectStaticObjectEntry. Unreadable JSON is removed before the exception is
     * rethrown, so the next call starts again from the page rows.
     */
    private List<WorkScheduleNewEntry> getNewestEffectStaticObjectEntry() {
        String totalEntryJsonStr = getPageCache().get("cache_wtbd_workscheduleentry");
        if (totalEntryJsonStr != null) {
            try {
                return HRJSONUtils.cast(totalEntryJsonStr, List.class, WorkScheduleNewEntry.class);
            } catch (IOException e) {
                getPageCache().remove("cache_wtbd_workscheduleentry");
                logger.error(e);
                throw new RuntimeException(e);
            }
        }

        // On the first read the cache is seeded from the rows already on the page.
        List<WorkScheduleNewEntry> result = getLastStoreStaticObjectEntry();
        try {
            totalEntryJsonStr = HRJSONUtils.toString(result);
            getPageCache().put("cache_wtbd_workscheduleentry", totalEntryJsonStr);
            return result;
        } catch (IOException e) {
            logger.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取当前页面上保存到数据库的对象集合
     */
    private List<WorkScheduleNewEntry> getPageEntryStaticObjectEntry() {
        // Rows without a workdate are skipped, so blank rows never reach the cache; the rest keep
        // the order of the entry collection.
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("wtbd_workscheduleentry");
        return entryEntity.stream().filter(row -> row.getDate("workdate") != null)
                .map(row -> {
                    WorkScheduleNewEntry entry = new WorkScheduleNewEntry();
                    entry.setWorkDate(row.getDate("workdate"));
                    entry.setDateTypeId(row.getLong("datetype"));
                    entry.setDatePropertyId(row.getLong("datepropertyid"));
                    entry.setOriDateTypeId(row.getLong("oridatetype"));
                    entry.setOriDatePropertyId(row.getLong("oridatepropertyid"));
                    entry.setEtimezoneid(row.getLong("etimezoneid"));
                    entry.setShiftId(row.getLong("shiftid"));
                    entry.setHolidayId(row.getString("holidayid"));
                    entry.setWeekDay(row.getInt("weekday"));
                    entry.setSelfSet(row.getString("selfset"));
                    entry.setEcreatetime(row.getDate("ecreatetime"));
                    entry.setEcreatorid(row.getLong("ecreatorid"));

                    entry.setEmodifytime(row.getDate("emodifytime"));
                    entry.setEmodifierid(row.getLong("emodifierid"));
                    entry.setEmodifiername(row.getString("emodifiername"));
                    return entry;
                }).collect(Collectors.toList());
    }

    private List<WorkScheduleNewEntry> getLastStoreStaticObjectEntry() {
        return getPageEntryStaticObjectEntry();
    }

    /**
     * The column order is workdate, datetype, oridatetype, datepropertyid, oridatepropertyid,
     * etimezoneid, shiftid, holidayid, weekday, selfset, ecreatetime, ecreatorid and then the
     * three modifier fields, so each row array must list its 15 values in exactly this order.
     */
    public static TableValueSetter batchCreateNewEntryRow(List<WorkScheduleNewEntry> workScheduleEntryList) {
        TableValueSetter tableValueSetter = getTableValueSetter("oridatetype", "datepropertyid");
        tableValueSetter.addField("emodifytime");
        tableValueSetter.addField("emodifierid");
        tableValueSetter.addField("emodifiername");
        for (WorkScheduleNewEntry workScheduleEntry : workScheduleEntryList) {
            tableValueSetter.addRow(new Object[]{workScheduleEntry.getWorkDate(), workScheduleEntry.getDateTypeId(), workScheduleEntry.getOriDateTypeId(),
                    workScheduleEntry.getDatePropertyId(), workScheduleEntry.getOriDatePropertyId(),
                    workScheduleEntry.getEtimezoneid(), workScheduleEntry.getShiftId(), workScheduleEntry.getHolidayId(),
                    workScheduleEntry.getWeekDay(), workScheduleEntry.getSelfSetStr(),
                    workScheduleEntry.getEcreatetime(), workScheduleEntry.getEcreatorid(),
                    workScheduleEntry.getEmodifytime(), workScheduleEntry.getEmodifierid(), workScheduleEntry.getEmodifiername()
            });
        }
        return tableValueSetter;
    }

    /**
     * Builds the 12 shared columns. The caller picks columns three and four, so
     * batchCreateNewEntryRow and buildEntry can each match their own row arrays.
     */
    private static TableValueSetter getTableValueSetter(String thirdField, String fourthField) {
        TableValueSetter tableValueSetter = new TableValueSetter();
        tableValueSetter.addField("workdate");
        tableValueSetter.addField("datetype");
        tableValueSetter.addField(thirdField);
        tableValueSetter.addField(fourthField);
        tableValueSetter.addField("oridatepropertyid");
        tableValueSetter.addField("etimezoneid");
        tableValueSetter.addField("shiftid");
        tableValueSetter.addField("holidayid");
        tableValueSetter.addField("weekday");
        tableValueSetter.addField("selfset");
        tableValueSetter.addField("ecreatetime");
        tableValueSetter.addField("ecreatorid");
        return tableValueSetter;
    }

    /**
     * 生成日程表
     */
    private List<WorkScheduleNewEntry> genWorkSchedule() {
        // The conditions are checked again here, with tips, so a direct caller also gets an empty
        // list rather than entries built from incomplete input.
        if (!isLegalGenCondition(true)) {
            return Collections.emptyList();
        }

        DynamicObject dataEntity = getModel().getDataEntity();
        Date baseDate = dataEntity.getDate("basedate");
        Date genStartTime = dataEntity.getDate("genstarttime");
        Date genEndTime = dataEntity.getDate("genendtime");

        long timezoneId = dataEntity.getLong("timezoneid.id");
        long calendarModelId = dataEntity.getLong("calendarmodel.id");
        long shiftModeId = dataEntity.getLong("shiftmode.id");
        List<Long> holidayPortfolioIdList = dataEntity.getDynamicObjectCollection("holidayportfolios")
                .stream().map(dynamicObject -> dynamicObject.getLong("fbasedataid_id")).collect(Collectors.toList());
        // The shift mode's date-type adjustment is loaded and passed on with the other condition
        // ids in one parameter object.
        long dateTypeAdjId = dataEntity.getLong("shiftmode.datetypeadj.id");

        DateTypeAdj dateTypeAdj = DateTypeAdjService.getInstance().getDateTypeAdj(dateTypeAdjId);
        WorkScheduleEntryGenParam param
                = new WorkScheduleEntryGenParam(
                baseDate, genStartTime, genEndTime,
                timezoneId, calendarModelId, shiftModeId, holidayPortfolioIdList, dateTypeAdj);


        // 页面缓存中的冲突日期及其指定的日期类型
        String reviseDataStr = getPageCache().get("revisedata");
        // "revisedata" holds a Base64-serialized map from a date to a list of ids. Only index 1 of
        // each list is used, as the date type forced for that date, so every list needs at least
        // two elements.
        if (HRStringUtils.isNotEmpty(reviseDataStr)) {
            Map<Date, List<Long>> dateListMap = (Map<Date, List<Long>>) SerializationUtils.deSerializeFromBase64(reviseDataStr);
            Map<Date, Long> dateTypeMap = dateListMap.entrySet()
                    .stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().get(1)));
            param.setConflictDateTypeMap(dateTypeMap);
        }

        return WorkScheduleHelper.genWorkSchedule(param);
    }


    @Override
    public void afterBindData(EventObject evt) {
        // Blank rows are removed before the calendar is drawn, and cusCtrlInit runs before
        // initShowMonthFlex, so any month-form page id it reads comes from an earlier bind.
        cleanInvalidEntryRow();
        cusCtrlInit();
        initShowMonthFlex();
        showYearMonthDayRangeLabelIfNecessary();
        showEditGenConditionButtonIfNecessary();
        // 在批量日程表页面中打开时，隐藏基础信息和操作按钮
        boolean parentBatch = null != getView().getParentView()
                && "wtbd_batchworkschedule".equals(getView().getParentView().getFormShowParameter().getFormId());
        // Inside the batch schedule form only the calendar part stays visible; the base info and
        // every listed toolbar button are hidden.
        if(parentBatch){
            getView().setVisible(Boolean.FALSE,"basesummary", "fs_baseinfo","advconap","bar_save","bar_submit","bar_modify",
                    "bar_unsubmit","bar_submitandaudit","bar_disable","bar_audit","bar_unaudit");
        }
        IFormView parentView = getView().getParentView();
        // The page panel stays only when the parent is a list view of this same entity.
        if (!(parentView instanceof ListView)
            || !getView().getEntityId().equals(((ListView) parentView).getListModel().getEntityId())) {
            getView().setVisible(Boolean.FALSE, "pagepanel");
        }
        // 适时检查按钮与当前页面形态是否呼应
        initBtnVisible(parentBatch);
    }

    @Override
    public void afterLoadData(EventObject evt) {
        // After a save the reloaded stored range is copied into the preview fields, so the range
        // label and calendar work before any new preview.
        super.afterLoadData(evt);
        // 保存之后，数据重新加载，页面上有值
        getModel().setValue("previewfloorgendate", getModel().getDataEntity().getDate("floorgendate"));
        getModel().setValue("previewceilinggendate", getModel().getDataEntity().getDate("ceilinggendate"));

    }
    /**
     * 非批量页面中，状态为A时显示修改按钮
     * */
    private void initBtnVisible(boolean parentBatch) {
        // In the batch parent bar_modify is already hidden by afterBindData, so the status check
        // applies only outside it.
        Boolean isShowMod = "A".equals(getModel().getDataEntity().getString("status"));
        if(!parentBatch){
            getView().setVisible(isShowMod,"bar_modify");
        }
    }

    // 初始化sub-page
    private void initShowMonthFlex() {
        // Embeds the "wtbd_editableclandar" form in flexpanelap4 and keeps its page id under
        // "showmonth" in the page cache, so setShowMonth can push each month change into it.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wtbd_editableclandar");
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey("flexpanelap4");
        parameter.setCloseCallBack(new CloseCallBack(this, "showmonth"));
        parameter.setStatus(OperationStatus.ADDNEW);
        getPageCache().put("showmonth", parameter.getPageId());
        getView().showForm(parameter);
    }

    /**
     * Clearing the changed flag right after setValue means moving between months does not count as
     * an unsaved edit.
     */
    private void setShowMonth(Date showMonth) {
        getModel().setValue("showmonth", showMonth);
        // 重置数据更改标记
        getModel().getDataEntity().getDataEntityState().setBizChanged(
                getModel().getProperty("showmonth").getOrdinal(), false);
        String pageId = getPageCache().get("showmonth");
        if (pageId != null) {
            // The embedded form's model gets the same month, and sendFormAction sends its changed
            // state to the client.
            IFormView subView = getView().getView(pageId);
            subView.getModel().setValue("showmonth", showMonth);
            getView().sendFormAction(subView);
        }
    }

    private void cleanInvalidEntryRow() {
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("wtbd_workscheduleentry");
        if (entryEntity.size() > 0) {
            List<Integer> delRows = new ArrayList<>();
            // Indexes are gathered from the last row to the first, so the deletion array is in
            // descending order; with five rows where rows 1 and 3 have no workdate, it becomes [3,
            // 1].
            for (int i = entryEntity.size() - 1; i >= 0; i--) {
                Date date = entryEntity.get(i).getDate("workdate");
                if (date == null) {
                    delRows.add(i);
                }
            }
            if (delRows.isEmpty()) {
                return;
            }
            int[] delRow = new int[delRows.size()];
            for (int i = 0; i < delRow.length; i++) {
                delRow[i] = delRows.get(i);
            }
            getModel().deleteEntryRows("wtbd_workscheduleentry", delRow);
        }
    }

    /**
     * 前端编辑按钮的动态显示
     */
    private void showEditGenConditionButtonIfNecessary() {
        getView().setVisible(isEditMode(), "editgencondition");
    }

    /**
     * 页面显示生成的范围
     */
    private void showYearMonthDayRangeLabelIfNecessary() {
        // The label shows the preview range as "yyyy-MM-dd ~ yyyy-MM-dd". The yearmonth panel is
        // only shown here and never hidden.
        Date floorGenDate = getModel().getDataEntity().getDate("previewfloorgendate");
        Date ceilingGenDate = getModel().getDataEntity().getDate("previewceilinggendate");
        // 预览或保存之后才有值
        if (floorGenDate == null || ceilingGenDate == null) {
            return;
        }
        Label label = this.getView().getControl("createdrange");
        String startStr = WTCDateUtils.date2Str(floorGenDate, "yyyy-MM-dd");
        String endStr = WTCDateUtils.date2Str(ceilingGenDate, "yyyy-MM-dd");
        label.setText(startStr + " ~ " + endStr);
        getView().setVisible(Boolean.TRUE, "yearmonth");
    }


    /**
     * Runs on every bind. With no range the control gets an empty "init" payload; otherwise it
     * opens on today's month, or on the month of the range floor when today's month has no
     * overlap.
     */
    private void cusCtrlInit() {
        // 当前预览的生成范围的上下限
        Date floorGenDate = getExactFloorGenDate();
        Date ceilingGenDate = getExactCeilingGenDate();

        if (floorGenDate == null || ceilingGenDate == null) {
            setCustomData("init", new WorkScheduleVo());
        } else {
            // 当前日期所在月份
            Date showMonth = new Date();
            Date monthStartDayZeroTime = getMonthStartDayZeroTime(showMonth);
            Date monthEndDayLastTime = getMonthEndDayLastTime(showMonth);
            if (WTCDateUtils.getZeroDate(floorGenDate).getTime() > monthEndDayLastTime.getTime() ||
                    WTCDateUtils.getDayLastDate(ceilingGenDate).getTime() < monthStartDayZeroTime.getTime()) {
                // 默认的所在月和生成范围无交集，用生成范围起始日期所在月数据替代
                showMonth = floorGenDate;
            }
            setShowMonth(showMonth);
            // The "init" event differs from the "set" that later refreshes send, so the control
            // can tell a first load from an update.
            cusCtrlShowPage("init");
        }
    }

    /**
     *
     * @param eventStr 事件：init/set
     */
    private void cusCtrlShowPage(String eventStr) {
        // 当前预览的生成范围的上下限
        Date floorGenDate = getExactFloorGenDate();
        Date ceilingGenDate = getExactCeilingGenDate();
        // 当前显示的日期
        Date showMonth = getModel().getDataEntity().getDate("showmonth");

        // 无显示月份或不存在生成范围时不处理
        if (showMonth == null || floorGenDate == null || ceilingGenDate == null) {
            // Does nothing until both a display month and a range exist, so changing the month
            // before any preview or save has no effect on the control.
            return;
        }

        String yearMonthStr = WTCDateUtils.date2Str(showMonth, DATE_PATTERN_YYYYMM);
        // 当前显示日程的上下限
        Date monthStartDayZeroTime = getMonthStartDayZeroTime(showMonth);
        Date monthEndDayLastTime = getMonthEndDayLastTime(showMonth);
        // 该月无预览数据
        if (WTCDateUtils.getZeroDate(floorGenDate).getTime() > monthEndDayLastTime.getTime() ||
                WTCDateUtils.getDayLastDate(ceilingGenDate).getTime() < monthStartDayZeroTime.getTime()) {
            // A month outside the range still gets a full grid of placeholder days; for example,
            // with a range of 2024-03-10~2024-05-20, June 2024 is sent as 30 empty days.
            List<WorkScheduleNewEntryVo> voList = getEmptyYearMonthDataVoList(showMonth);
            setCustomData(eventStr, new WorkScheduleVo(yearMonthStr, voList));
            return;
        }

        // 该月有无实际数据，都用全量数据进行筛选
        List<WorkScheduleNewEntry> newestEffectStaticObjectEntry = getNewestEffectStaticObjectEntry();
        // The whole cached list is filtered, so entries the user has edited appear as soon as they
        // are cached.
        List<WorkScheduleNewEntry> specYearMonthData = getSpecYearMonthData(showMonth, newestEffectStaticObjectEntry);
        List<WorkScheduleNewEntryVo> voList = batchConvert2VoList(specYearMonthData);
        // 对voList进行排序
        voList.sort((vo1, vo2) -> {
            long time1 = vo1.getWorkDate().getTime();
            long time2 = vo2.getWorkDate().getTime();
            return time1 < time2 ? -1 : ((time1 == time2) ? 0 : 1);
        });
        setCustomData(eventStr, new WorkScheduleVo(yearMonthStr, voList));
    }

    // 获取显示月的空数据
    private List<WorkScheduleNewEntryVo> getEmptyYearMonthDataVoList(Date yearMonth) {
        // One placeholder is built per calendar day with 0 as its first argument; February 2024
        // gives 29 entries, starting at the first of the month at midnight.
        Date monthStartDayZeroTime = getMonthStartDayZeroTime(yearMonth);
        Calendar cal = Calendar.getInstance();
        cal.setTime(yearMonth);
        int actualDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 默认值
        List<WorkScheduleNewEntryVo> result = new ArrayList<>(actualDay);
        Date curDate = monthStartDayZeroTime;
        for (int i = 1; i <= actualDay; i++) {
            WorkScheduleNewEntryVo vo = new WorkScheduleNewEntryVo(0, curDate);
            // +1
            curDate = PCycleDateUtil.getNextDay(curDate, 1);
            result.add(vo);
        }
        return result;
    }

    // 当前范围下限
    private Date getExactFloorGenDate() {
        // A preview range, once set, takes priority; the stored range is used only when no preview
        // bound exists. The ceiling getter below works the same way.
        DynamicObject dataEntity = getModel().getDataEntity();
        Date floorGenDate = dataEntity.getDate("previewfloorgendate");
        return floorGenDate == null ? dataEntity.getDate("floorgendate") : floorGenDate;
    }

    // 当前范围上限
    private Date getExactCeilingGenDate() {
        DynamicObject dataEntity = getModel().getDataEntity();
        Date ceilingGenDate = dataEntity.getDate("previewceilinggendate");
        return ceilingGenDate == null ? dataEntity.getDate("ceilinggendate") : ceilingGenDate;
    }

    /**
     * 获取指定日期的月的1号0时0分0秒
     *
     * @param date 指定日期
     * @return 当月的1号0点
     */
    public static Date getMonthStartDayZeroTime(Date date) {
        // For example, 2024-02-17 10:00 becomes 2024-02-01 00:00:00.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        return WTCDateUtils.getZeroDate(cal.getTime());
    }

    /**
     * 获取指定日期的月最后1天的2359
     *
     * @param date 指定日期
     * @return 指定日期月的最后1天的2359
     */
    private static Date getMonthEndDayLastTime(Date date) {
        // getActualMaximum follows leap years, so 2024-02-17 maps to the end of 2024-02-29 and
        // 2023-02-17 to the end of 2023-02-28.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return WTCDateUtils.getDayLastDate(cal.getTime());
    }

    public void setCustomData(String eventName, WorkScheduleVo workScheduleVo) {
        // The control receives a map of event name, view object and the current time in
        // milliseconds; the time differs on each call, so two payloads for the same month are
        // still distinct values.
        Map<String, Object> data = new HashMap<>(10);
        data.put("event", eventName);
        data.put("args", workScheduleVo);
        data.put("timestamp", System.currentTimeMillis());
        CustomControl customControl = this.getView().getControl("wscalendar");
        customControl.setData(data);
    }

    private List<WorkScheduleNewEntryVo> batchConvert2VoList(List<WorkScheduleNewEntry> list) {
        // Collects every id first so each name source is queried once per month instead of once
        // per day. The holiday id is a comma-separated list, so "101,102" adds 101 and 102, and a
        // part that is not a number throws NumberFormatException.
        Set<Long> holidayIdSet = new HashSet<>(16);
        Set<Long> datePropertyIdSet = new HashSet<>(16);
        Set<Long> dateTypeIdSet = new HashSet<>(16);
        Set<Long> shiftIdSet = new HashSet<>(16);

        for (WorkScheduleNewEntry entry : list) {
            String holidayIdStr = entry.getHolidayId();
            if (HRStringUtils.isNotEmpty(holidayIdStr)) {
                String[] holidayIds = holidayIdStr.split(",");
                for (String idStr : holidayIds) {
                    long id = Long.parseLong(idStr);
                    holidayIdSet.add(id);
                }
            }
            datePropertyIdSet.add(entry.getDatePropertyId());
            // 会有为空的情况
            long dateTypeId = entry.getDateTypeId();
            // A date type of 0 marks an empty value and is not looked up.
            if (dateTypeId != 0L) {
                dateTypeIdSet.add(entry.getDateTypeId());
            }
            shiftIdSet.add(entry.getShiftId());
        }

        return getWorkScheduleNewEntryVos(list, holidayIdSet, datePropertyIdSet, dateTypeIdSet, shiftIdSet);
    }

    private List<WorkScheduleNewEntryVo> getWorkScheduleNewEntryVos(List<WorkScheduleNewEntry> list, Set<Long> holidayIdSet, Set<Long> datePropertyIdSet, Set<Long> dateTypeIdSet, Set<Long> shiftIdSet) {
        // Four batch lookups resolve the holiday names, date attributes, date types and shifts,
        // and then each entry is turned into one view object in the same order.
        Map<Long, String> holidayNameMap = HolidayServices.queryHolidayNameMap(holidayIdSet);
        Map<Long, String> dateAttributeNameMap = DateAttributeServices.queryDateAttributeName(datePropertyIdSet);
        Map<Long, String> dateTypeNameMap = DateTypeServices.queryDateAttributeName(dateTypeIdSet);
        Map<Long, Shift> shiftMap = ShiftService.getInstance().getShiftEvalVoMapByVids(shiftIdSet);

        List<WorkScheduleNewEntryVo> voList = new ArrayList<>(list.size());
        for (WorkScheduleNewEntry entry : list) {
            WorkScheduleNewEntryVo entryVo = new WorkScheduleNewEntryVo();

            String holidayIdStr = entry.getHolidayId();
            List<String> holidayTagList = Collections.emptyList();
            if (HRStringUtils.isNotEmpty(holidayIdStr)) {
                String[] holidayIds = holidayIdStr.split(",");
                holidayTagList = new ArrayList<>(holidayIds.length);
                for (String idStr : holidayIds) {
                    long id = Long.parseLong(idStr);
                    // A holiday id with no name in the lookup puts null into the tag list at its
                    // position.
                    holidayTagList.add(holidayNameMap.get(id));
                }
            }
            entryVo.setHolidayTagList(holidayTagList);
            entryVo.setEnable(1);
            // 更新信息
            String emodifytimestr = "";
            if (entry.getEmodifytime() != null) {
                emodifytimestr = WTCDateUtils.date2Str(entry.getEmodifytime(), "yyyy-MM-dd");
            }
            entryVo.setEmodifytimestr(emodifytimestr);

            String emodifierName = entry.getEmodifiername();
            if (HRStringUtils.isEmpty(emodifierName)) {
                emodifierName = "";
            }
            entryVo.setEmodifierName(emodifierName);

            // 班次信息
            long shiftId = entry.getShiftId();
            Shift shift = shiftMap.get(shiftId);
            // An entry whose shift id is not found gets null shift details, time and name, and is
            // not marked as a day off.
            String shiftStartEndTimeStr = shift == null ? null : ShiftService.getInstance().genShiftPeriodDesc(shift, "-");
            String shiftName = shift == null ? null : shift.getName();
            boolean isOff = shift != null && shift.isOff();
            entryVo.setShiftEntryList(shift == null ? null : shift.getShiftDetailList());
            entryVo.setStartEndTime(shiftStartEndTimeStr);
            entryVo.setShiftName(shiftName);
            entryVo.setOff(isOff);
            // 日历信息
            entryVo.setWorkDate(entry.getWorkDate());
            entryVo.setWorkDateStr(entry.getWorkDateStr());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(entry.getWorkDate());
            // The day of the month comes from the system-default Calendar, so it is the day in the
            // server's time zone.
            entryVo.setDay(calendar.get(Calendar.DATE));
            entryVo.setDateType(dateTypeNameMap.get(entry.getDateTypeId()));
            entryVo.setDateAttribute(dateAttributeNameMap.get(entry.getDatePropertyId()));
            voList.add(entryVo);
        }
        return voList;
    }

    // 筛选出指定年月的日程数据
    private List<WorkScheduleNewEntry> getSpecYearMonthData(Date yearMonth, List<WorkScheduleNewEntry> entries) {
        // Entries keep their input order; cusCtrlShowPage sorts the view objects afterwards.
        String yearMonthStr = WTCDateUtils.date2Str(yearMonth, DATE_PATTERN_YYYYMM);
        return entries.stream()
                .filter(entry -> {
                    Date workDate = entry.getWorkDate();
                    String workYearMonthStr = WTCDateUtils.date2Str(workDate, DATE_PATTERN_YYYYMM);
                    return yearMonthStr.equals(workYearMonthStr);
                }).collect(Collectors.toList());
    }

    @Override
    public void customEvent(CustomEventArgs customEventArgs) {
        // Only the "select" event of wscalendar is handled, matching the name without case. The
        // selected cell values are stored comma-joined for beforeDoOperation to check and
        // closedCallBack to split.
        if ("wscalendar".equals(customEventArgs.getKey())){
            String eventName = customEventArgs.getEventName();
            if ("select".equalsIgnoreCase(eventName)) {
                TableSelectedIndexes tableSelectedIndexes = JsonUtil.decodeFromString(customEventArgs.getEventArgs(), TableSelectedIndexes.class);
                getPageCache().put("ws_selected_cells_data", StringUtils.join(tableSelectedIndexes.getSelected(), ","));
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Runs only when the matching beforeDoOperation was not cancelled.
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if ("addduty".equals(operateKey)) {
            openShiftF7();
        } else if ("editgencondition".equals(operateKey)) {
            pullUpEditGenConditionWindows();
        } else if ("new".equals(operateKey)) {
            setCustomData("set", new WorkScheduleVo());
        } else if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            // The save cleared the entry cache, so these calls rebuild it from the saved rows
            // before reading the range and month. If nothing was generated, the range stays empty
            // and nothing changes.
            showEditGenConditionButtonIfNecessary();
            updatePreviewFloorGenDateAndCeilingGenDate();
            // 如果没生成过，这里不动
            initShowMonthAfterGen();
        }
    }


    private void pullUpEditGenConditionWindows() {
        // The modal receives the current conditions as defaults, together with the stored range as
        // a limit; its result comes back through the "editgencondition" callback.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("wtbd_editgencond");
        OpenStyle style = new OpenStyle();
        style.setShowType(ShowType.Modal);
        formShowParameter.setOpenStyle(style);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        DynamicObject dataEntity = getModel().getDataEntity();

        Map<String, Object> cusParams = new HashMap<>(6);
        // 默认值
        cusParams.put("shiftmode", dataEntity.getLong("shiftmode.id"));
        cusParams.put("calendarmodel", dataEntity.getLong("calendarmodel.id"));
        List<Long> holidayProIds = dataEntity
                .getDynamicObjectCollection("holidayportfolios")
                .stream()
                .map(dy -> dy.getLong("fbasedataid.id"))
                .collect(Collectors.toList());
        cusParams.put("holidayportfolios", holidayProIds);
        cusParams.put("basedate", dataEntity.getDate("basedate"));
        // 约束条件
        cusParams.put("floorgendate", dataEntity.getDate("floorgendate"));
        cusParams.put("ceilinggendate", dataEntity.getDate("ceilinggendate"));
        // 传递参数
        formShowParameter.setCustomParams(cusParams);

        formShowParameter.setCloseCallBack(new CloseCallBack(this, "editgencondition"));
        getView().showForm(formShowParameter);
    }

    private void openShiftF7() {
        // The shift list is limited to shifts with status "C" and enable "1", and the pick comes
        // back through the "F7_SHIFT" callback.
        ListShowParameter showParameter = ShowFormHelper.createShowListForm("wtbd_shift", false);
        showParameter.setCloseCallBack(new CloseCallBack(this, "F7_SHIFT"));

        ListFilterParameter listFilterParameter = new ListFilterParameter();
        // 只能选择已启用的班次
        QFilter statusEqual = new QFilter("status", "=", "C");
        QFilter statusEqualAndEnableEqual = statusEqual.and(new QFilter("enable", "=", "1"));
        listFilterParameter.setFilter(statusEqualAndEnableEqual);
        showParameter.setListFilterParameter(listFilterParameter);

        getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String actionId = closedCallBackEvent.getActionId();
        if ("F7_SHIFT".equals(actionId)) {
            // 改班次
            if (closedCallBackEvent.getReturnData() == null) {
                return;
            }
            // 获取班次
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            // Only the first selected row is used, and its key becomes the shift for every
            // selected date.
            long shiftId = Long.parseLong(selectedRows.get(0).getPrimaryKeyValue().toString());
            // 获取人名Id和时间
            String userName = RequestContext.get().getUserName();
            long userId = Long.parseLong(RequestContext.get().getUserId());
            Date now = new Date();

            // beforeDoOperation stopped addduty when this value was blank, so it holds at least
            // one date string here.
            String selectCells = getPageCache().get("ws_selected_cells_data");
            // 设置这些信息
            String[] dateStrArr = StringUtils.split(selectCells, ",");
            // 同一日期只保留最新的修改信息
            Set<ShiftEditInfo> newestShiftEditInfoSet = getNewestShiftEditInfo();
            for (String dateStr : dateStrArr) {
                ShiftEditInfo shiftEditInfo = new ShiftEditInfo(dateStr, shiftId, userId, userName, now);
                // HashSet.add keeps an equal element that is already present, and equality is by
                // date only, so the old edit is removed first to let the new shift and time take
                // its place.
                newestShiftEditInfoSet.remove(shiftEditInfo);
                newestShiftEditInfoSet.add(shiftEditInfo);
            }
            setNewestShiftEditInfo(newestShiftEditInfoSet);
            // The new edit is laid over the cached entries at once and the month is redrawn,
            // before any save.
            attachShiftEditInfo2EntryEntity();
            cusCtrlShowPage("set");
        } else if ("editgencondition".equals(actionId)) {
            // 编辑状态，则需要更改条件，并且重新计算/生成日历，就算没保存，也可以避免用户操作失误
            // 拉起编辑生产日程表条件
            if (closedCallBackEvent.getReturnData() == null) {
                // A cancelled modal returns null and leaves the current conditions as they were.
                return;
            }
            Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();

            // All conditions are cleared before the returned ones are set, so a value the modal
            // left out ends up empty instead of keeping the old one.
            clearGenCondition();
            getModel().setValue("shiftmode", returnData.get("shiftmode"));
            getModel().setValue("calendarmodel", returnData.get("calendarmodel"));

            List<Long> holidayPortfolioIds = (List<Long>) returnData.get("holidayportfolios");
            // The holiday portfolio ids are copied into an Object array to set the field as a list
            // of keys.
            Object[] pkArr = new Object[holidayPortfolioIds.size()];
            for (int i = 0; i < holidayPortfolioIds.size(); i++) {
                pkArr[i] = holidayPortfolioIds.get(i);
            }
            getModel().setValue("holidayportfolios", pkArr);
            getModel().setValue("basedate", returnData.get("basedate"));
            getModel().setValue("genstarttime", returnData.get("genstarttime"));
            getModel().setValue("genendtime", returnData.get("genendtime"));
            Boolean coverExist = (Boolean) returnData.get("coverexist");
            // A true coverexist flag selects "C", which overwrites existing dates; false selects
            // "B", which only adds dates not yet stored.
            getModel().setValue("appendmode", coverExist ? "C" : "B");
            // Regeneration goes through the normal "gen" operation, so it is checked and previewed
            // like a button click.
            getView().invokeOperation("gen");
        }
    }

    private void clearGenCondition() {
        getModel().setValue("shiftmode", null);
        getModel().setValue("calendarmodel", null);
        getModel().setValue("holidayportfolios", null);
        getModel().setValue("genendtime", null);
        getModel().setValue("genstarttime", null);
        getModel().setValue("basedate", null);
    }

    /**
     * Unlike the entry cache, unreadable JSON here is removed and logged without an exception, and
     * an empty set is returned, so earlier edits are lost instead of the page failing.
     */
    private Set<ShiftEditInfo> getNewestShiftEditInfo() {
        String shiftEditInfoSetJsonStr = getPageCache().get(CACHE_SHIFT_EDIT_INFO);
        if (shiftEditInfoSetJsonStr != null) {
            try {
                return HRJSONUtils.cast(shiftEditInfoSetJsonStr, Set.class, ShiftEditInfo.class);
            } catch (IOException e) {
                getPageCache().remove(CACHE_SHIFT_EDIT_INFO);
                logger.error(e);
            }
        }
        return new HashSet<>(16);
    }

    /**
     * A null or empty set is ignored, so the cached set is never cleared through this method.
     */
    private void setNewestShiftEditInfo(Set<ShiftEditInfo> newestShiftEditInfoSet) {
        if (newestShiftEditInfoSet == null || newestShiftEditInfoSet.isEmpty()) {
            return;
        }
        try {
            String shiftEditInfoSetJsonStr = HRJSONUtils.toString(newestShiftEditInfoSet);
            getPageCache().put(CACHE_SHIFT_EDIT_INFO, shiftEditInfoSetJsonStr);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One pending shift change for one calendar date. Its identity is the date string alone, so a
     * set of these holds at most one change per date. The no-arg constructor and setters give
     * getNewestShiftEditInfo a way to rebuild instances from JSON.
     */
    private static class ShiftEditInfo{
        private String dateStr;
        private long shiftId;
        private long emodifierid;
        private String emodifiername;
        private Date emodifytime;

        public ShiftEditInfo() {
        }

        public ShiftEditInfo(String dateStr, long shiftId, long emodifierid, String emodifiername, Date emodifytime) {
            this.dateStr = dateStr;
            this.shiftId = shiftId;
            this.emodifierid = emodifierid;
            this.emodifiername = emodifiername;
            this.emodifytime = emodifytime;
        }

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }

        public long getShiftId() {
            return shiftId;
        }

        public void setShiftId(long shiftId) {
            this.shiftId = shiftId;
        }

        public long getEmodifierid() {
            return emodifierid;
        }

        public void setEmodifierid(long emodifierid) {
            this.emodifierid = emodifierid;
        }

        public String getEmodifiername() {
            return emodifiername;
        }

        public void setEmodifiername(String emodifiername) {
            this.emodifiername = emodifiername;
        }

        public Date getEmodifytime() {
            return emodifytime;
        }

        public void setEmodifytime(Date emodifytime) {
            this.emodifytime = emodifytime;
        }

        @Override
        public boolean equals(Object obj) {
            // equals and hashCode both use only dateStr, so instances that differ in shift or
            // modifier still count as the same key.
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ShiftEditInfo that = (ShiftEditInfo)obj;
            return Objects.equals(dateStr, that.dateStr);
        }

        @Override
        public int hashCode() {
            return Objects.hash(dateStr);
        }
    }

    @Override
    public void beforeBindData(EventObject evt) {
        // Inside the batch schedule form the data comes from the "wtbd_batchworkschedule" custom
        // parameter, which holds JSON decoded to a map.
        super.beforeBindData(evt);
        if (null != getView().getParentView() && "wtbd_batchworkschedule".equals(getView().getParentView().getFormShowParameter().getFormId())) {
            Object customParam = getView().getFormShowParameter().getCustomParam("wtbd_batchworkschedule");
            setDataFromParent((Map<String, Object>) JsonUtil.decodeFromString(customParam.toString(), Map.class));
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        // Runs after the base class handling and resets the changed flag of each
        // NOCHECKCHANGEDFIELDS property, so a change to these fields alone does not mark the form
        // as changed.
        super.beforeClosed(evt);
        DynamicObject dataEntity = getModel().getDataEntity();

        for (String noCheckChangedField : NOCHECKCHANGEDFIELDS) {
            IDataEntityProperty noCheckChangedFieldProp = dataEntity.getDataEntityType().getProperties().get(noCheckChangedField);
            dataEntity.getDataEntityState().setBizChanged(noCheckChangedFieldProp.getOrdinal(), false);
        }
    }

    /**
     * A key is copied only if it is both a property of this entity type and in the allowed list,
     * so the same map can come from either schedule entity. The entry key builds rows; every other
     * key is set by value.
     */
    private void setDataFromParent(Map<String, Object> workSchedule) {
        if (workSchedule == null) {
            return;
        }
        List<String> showProperty = Arrays.asList("name", "number","basedate", "genstarttime", "genendtime",
                "floorgendate", "ceilinggendate", "wtbd_workscheduleentry");
        // 保证实体中如果没有此项字段(wtbd_workschedule--wtbd_workschedule_new)  就跳过此项导入
        DataEntityPropertyCollection currentCollection = getModel().getDataEntityType().getProperties();
        for (Map.Entry<String, Object> entry : workSchedule.entrySet()) {
            String property = entry.getKey();
            boolean isProperty = currentCollection.stream().anyMatch(prop -> HRStringUtils.equals(prop.getName(), property));
            if (isProperty && showProperty.contains(property)) {
                if ("wtbd_workscheduleentry".equals(property)) {
                    AbstractFormDataModel model = (AbstractFormDataModel)getModel();
                    model.beginInit();
                    // The entry value is JSON text decoded into a list of maps, one map per row.
                    model.batchCreateNewEntryRow("wtbd_workscheduleentry", buildEntry(JsonUtil.decodeFromString(workSchedule.get("wtbd_workscheduleentry").toString(), List.class)));
                    model.endInit();
                } else {
                    getModel().setValue(property, workSchedule.get(property));
                }
            }
        }

    }

    /**
     * Dates arrive as "yyyy-MM-dd HH:mm:ss" strings. Only the 12 shared columns are filled, so
     * rows from the parent carry no modifier fields.
     */
    private TableValueSetter buildEntry(List<Map<String, Object>> totalEntry) {
        TableValueSetter tableValueSetter = getTableValueSetter("datepropertyid", "oridatetype");
        for (Map<String, Object> map : totalEntry) {
            tableValueSetter.addRow(new Object[]{
                    WTCDateUtils.str2Date(map.get("workdate") + "", "yyyy-MM-dd HH:mm:ss"), map.get("datetype"), map.get("datepropertyid"),
                    map.get("oridatetype"), map.get("oridatepropertyid"),
                    map.get("etimezoneid"), map.get("shiftid"), map.get("holidayid"),
                    map.get("weekday"), map.get("selfset"),
                    WTCDateUtils.str2Date(map.get("ecreatetime") + "", "yyyy-MM-dd HH:mm:ss"),
                    map.get("ecreatorid")});
        }
        return tableValueSetter;
    }

    /**
     * A success tip clears the earlier error mark on that field.
     */
    private void closeFieldNullErrorTip(String key) {
        FieldTip fieldTip = new FieldTip();
        fieldTip.setFieldKey(key);
        fieldTip.setSuccess(true);
        this.getView().showFieldTip(fieldTip);
    }

    /**
     * One error tip per key is built and all are shown in a single call, using the same localized
     * "value cannot be empty" text.
     */
    private void openFieldNullErrorTip(List<String> keyList) {
        List<FieldTip> tipsList = keyList
            .stream()
            .map(key -> {
                FieldTip fieldTip = new FieldTip();
                fieldTip.setSuccess(false);
                fieldTip.setTip(ResManager.loadKDString("值不能为空", "WorkScheduleEdit_15",
                        "wtc-wtbd-formplugin"));
                fieldTip.setFieldKey(key);
                fieldTip.setTipsType(FieldTip.FieldTipsTypes.scope);
                fieldTip.setLevel(FieldTip.FieldTipsLevel.Error);
                return fieldTip;
            }).collect(Collectors.toList());
        this.getView().showFieldTips(tipsList);
    }

}
