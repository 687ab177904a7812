/*
 * Pushes a calendar model's generated day attributes into the work schedules whose ids arrive in
 * the form's custom parameter "ids". A successful save runs checkSave and then an OK/Cancel
 * confirm. Confirming validates again and runs toSyncOperate, which loads the stored schedule
 * entries and diffs them date by date against new entries in compareChange. toSave then writes the
 * changed entries, one sync record per changed attribute and the schedule headers in one
 * transaction. The "syncalldate" flag in the data model decides whether start and end dates are
 * required, validated and used to filter entries.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FieldTip;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.DateEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbd.business.datetype.DateTypeServices;
import kd.wtc.wtbd.business.holiday.HolidayServices;
import kd.wtc.wtbd.business.workschedule.WorkScheduleHelper;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntry;
import kd.wtc.wtbs.business.util.duringcycle.PCycleDateUtil;

/**
 * 工作日程表 日历生成规则同步 单据编辑插件
 */
public class WorkSyncEdit extends WorkCalComEdit {

    private static final Log log = LogFactory.getLog(WorkSyncEdit.class);

    /**
     * 日历生成规则同步记录服务类
     */
    private HRBaseServiceHelper syncRecordHelper = new HRBaseServiceHelper("wtbd_calsyncrecord");

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String propertyName = args.getProperty().getName();
        DynamicObject dataEntity;
        // 同步全部发生变化，需要设置开始和结束日期是否可以输入
        if ("syncalldate".equals(propertyName)) {
            dataEntity = this.getModel().getDataEntity();
            boolean syncAll = dataEntity.getBoolean("syncalldate");

            DateEdit startDate = this.getView().getControl("startdate");
            // When all dates are synced the range is ignored, so both date pickers are disabled
            // and no longer mandatory; unticking the flag restores both.
            startDate.setEnable(null, !syncAll, -1);
            startDate.setMustInput(!syncAll);

            DateEdit endDate = this.getView().getControl("enddate");
            endDate.setEnable(null, !syncAll, -1);
            endDate.setMustInput(!syncAll);

            // Clearing both dates means that unticking the flag later starts with empty, mandatory
            // fields rather than earlier values.
            if (syncAll) {
                this.getModel().setValue("startdate", null);
                this.getModel().setValue("enddate", null);
            }
        }
        // 开始或结束日期发生变化，进行日期校验
        if ("startdate".equals(propertyName) || "enddate".equals(propertyName)) {
            dataEntity = this.getModel().getDataEntity();
            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            // The order check runs only once both dates are filled; equal dates pass, and a valid
            // pair clears tips left on either field by this method or by checkSave.
            if (null != startDate && null != endDate) {
                if (startDate.after(endDate)) {
                    showErrorTip(ResManager.loadKDString("结束日期不可以早于开始日期。", "WorkSyncEdit_0", "wtc-wtbd-formplugin", new Object[0]), "enddate");
                } else {
                    delErrorTip("startdate", "enddate");
                }
            }
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);

        // 设置提示栏
        this.getView().setVisible(Boolean.FALSE, "tipsflexon");
        // The tipsflexon area starts hidden, and operateTips gets true here on first bind, while
        // the againtips operation passes false.
        operateTips(true);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // The save operation does not sync by itself: only after it succeeds is the range
        // validated and the confirm shown, and the data is written in confirmCallBack.
        if (HRStringUtils.equals("save", operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            if (this.checkSave()) {
                this.toConfirmForm(Maps.newHashMap());
            }

        } else if ("closetips".equals(operateKey)) {
            // closetips swaps the tip areas, hiding tipsflex while initTipOperate shows
            // tipsflexon.
            this.getView().setVisible(Boolean.FALSE, "tipsflex");
            initTipOperate();
        } else if ("againtips".equals(operateKey)) {
            operateTips(false);
        }
    }

    /**
     * 保存校验
     *
     * @return 校验结果
     */
    private boolean checkSave() {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        boolean syncAll = dataEntity.getBoolean("syncalldate");
        // Range checks apply only when not syncing all dates; with syncalldate set the method
        // returns true without looking at dates or schedules.
        if (!syncAll) {
            Map<String, Object> cusMap = this.getView().getFormShowParameter().getCustomParams();
            List<Long> ids = (List<Long>) cusMap.get("ids");

            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            // Each missing date gets its own field tip before the method fails, so both tips can
            // show at once.
            if (null == startDate || null == endDate) {
                if (null == startDate) {
                    showErrorTip(ResManager.loadKDString("开始日期不能为空", "WorkSyncEdit_1", "wtc-wtbd-formplugin", new Object[0]), "startdate");
                }
                if (null == endDate) {
                    showErrorTip(ResManager.loadKDString("结束日期不能为空", "WorkSyncEdit_2", "wtc-wtbd-formplugin", new Object[0]), "enddate");
                }
                return false;
            }


            // A start before this floor is rejected, and the floor is formatted as yyyy-MM-dd into
            // the message.
            Date floorDate = CalModelParamEdit.getFloorDate();
            if (startDate.before(floorDate)) {
                String msg = ResManager.loadKDString("开始日期不能早于最早允许变更的日期%s。", "WorkSyncEdit_3", "wtc-wtbd-formplugin", new Object[]{PCycleDateUtil.dateToString(floorDate, "yyyy-MM-dd")});
                this.getView().showErrorNotification(msg);
                return false;
            } else if (startDate.getTime() > endDate.getTime()) {
                this.getView().showErrorNotification(ResManager.loadKDString("结束日期不可以早于开始日期。", "WorkSyncEdit_0", "wtc-wtbd-formplugin", new Object[0]));
                return false;
            }
            DynamicObject[] workSchedules = this.workScheduleHelper.query("id,name,floorgendate,ceilinggendate", new QFilter[]{new QFilter("id", "in", ids)});

            // A schedule fails when its generated range floorgendate..ceilinggendate does not hold
            // the whole selection; for a schedule generated for days 10 to 20, range 5 to 15 fails
            // (floor after start), 12 to 25 fails (ceiling before end), and 10 to 20 passes.
            List<DynamicObject> uncoveredSchedules = Arrays.stream(workSchedules)
                    .filter(dy -> dy.getDate("floorgendate").after(startDate) || dy.getDate("ceilinggendate").before(endDate))
                    .collect(Collectors.toList());

            if (!CollectionUtils.isEmpty(uncoveredSchedules)) {
                StringBuilder sbr = new StringBuilder();
                // The template is loaded once without arguments, then passed again as the pattern
                // for each uncovered schedule with its name as the argument, so the notification
                // holds one line per schedule.
                String msg = ResManager.loadKDString("所选日期范围已超出“%s”的生成范围，请重新选择日期范围。", "WorkSyncEdit_4", "wtc-wtbd-formplugin", new Object[0]) + "\n";
                for (DynamicObject uncoveredSchedule : uncoveredSchedules) {
                    sbr.append(ResManager.loadKDString(msg, "WorkSyncEdit_01", "wtc-wtbd-formplugin", new Object[]{uncoveredSchedule.get("name")}));
                }
                this.getView().showErrorNotification(sbr.toString());
                return false;
            }
            // The range passed every check, so any earlier tips on both date fields are cleared.
            delErrorTip("startdate", "enddate");
        }
        return true;
    }

    @Override
    public void toConfirmForm(Map<String, Object> cusMap) {
        // The listener sends the answer to confirmCallBack under the id
        // PAGE_CALL_BACK_FROM_CONFIRMTIPS; the cusMap argument is not used here.
        getView().showConfirm(ResManager.loadKDString("同步后已选日期范围内的日历生成规则将替换当前工作日程表中的日历，请确认是否继续同步。", "WorkSyncEdit_6", "wtc-wtbd-formplugin", new Object[0]),
                MessageBoxOptions.OKCancel, new ConfirmCallBackListener("PAGE_CALL_BACK_FROM_CONFIRMTIPS", this));
    }

    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {

        // Only a Yes answer proceeds, and validation is repeated before anything is written.
        if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
            if (this.checkSave()) {
                // Any exception from the sync, such as the KDBizException from toSave or a date
                // mismatch in compareChange, is logged and shown as a retry message, and the form
                // stays open.
                try {
                    this.toSyncOperate();
                } catch (Exception e) {
                    log.error(e);
                    this.getView().showErrorNotification(ResManager.loadKDString("同步失败，请重试", "WorkSyncEdit_7", "wtc-wtbd-formplugin", new Object[0]));
                    return;
                }
                // 同步成功
                this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("同步成功。", "WorkSyncEdit_8", "wtc-wtbd-formplugin", new Object[0]));
                // The success notification is queued on the parent view, so sendFormAction on that
                // view sends it before this form closes.
                this.getView().sendFormAction(this.getView().getParentView());
                this.getView().close();
            }
        }
    }

    @Override
    public void initTipOperate() {
        // Shows tipsflexon; afterDoOperation calls this after closetips hides tipsflex.
        this.getView().setVisible(Boolean.TRUE, "tipsflexon");
    }

    /**
     * 操作的tip提示
     *
     * @param tip tip
     * @param key 字段
     */
    private void showErrorTip(String tip, String key) {
        // Builds an error tip of scope type anchored to the given field key.
        FieldTip fieldTip = new FieldTip();
        fieldTip.setTip(tip);
        fieldTip.setSuccess(false);
        fieldTip.setFieldKey(key);
        fieldTip.setTipsType(FieldTip.FieldTipsTypes.scope);
        fieldTip.setLevel(FieldTip.FieldTipsLevel.Error);
        this.getView().showFieldTip(fieldTip);
    }

    /**
     * 清除字段的tip提示
     *
     * @param keys keys
     */
    private void delErrorTip(String... keys) {
        // Each key gets a success tip, which replaces any error tip on that field, and all of them
        // are sent in one showFieldTips call.
        List<FieldTip> fieldTipList = new ArrayList<>(keys.length);

        for (int i = 0; i < keys.length; ++i) {
            FieldTip fieldTip = new FieldTip();
            fieldTip.setSuccess(true);
            fieldTip.setFieldKey(keys[i]);
            fieldTipList.add(fieldTip);
        }
        this.getView().showFieldTips(fieldTipList);
    }

    /**
     * 同步操作
     */
    private void toSyncOperate() {
        Map<String, Object> cusMap = this.getView().getFormShowParameter().getCustomParams();
        List<Long> ids = (List<Long>) cusMap.get("ids");

        // Stored entries come grouped by schedule id and, unless all dates are synced, are limited
        // to the selected range.
        Map<Long, List<DynamicObject>> oldEntryMap = this.queryEntryOldList();
        Map<Long, DynamicObject> workScheduleMap = this.getWorkSchedule(ids);

        List<DynamicObject> updateEntryList = new ArrayList<>(100);
        List<DynamicObject> syncRecordList = new ArrayList<>(100);
        List<DynamicObject> workScheduleList = new ArrayList<>(100);
        for (Long id : ids) {
            // A schedule with no entries to compare has nothing to sync.
            if (!oldEntryMap.containsKey(id)) {
                continue;
            }
            // 获取工作日程表
            DynamicObject workSchedule = workScheduleMap.get(id);
            // 比较差异并获取需要更新的分录以及需要保存同步记录
            Map<String, List<DynamicObject>> resultMap = this.compareChange(workSchedule, oldEntryMap.get(id));

            // Both keys are always filled by compareChange, so addAll never receives null.
            List<DynamicObject> updateEntry = resultMap.get("wtbd_workscheduleentry");
            updateEntryList.addAll(updateEntry);

            List<DynamicObject> syncRecord = resultMap.get("wtbd_calsyncrecord");
            syncRecordList.addAll(syncRecord);

            //修改最后修改日历
            workSchedule.set("calendarmodelfid", workSchedule.getLong("calendarmodel.sourcevid"));
            // The header is queued whether or not any entry changed, so the sourcevid copied into
            // calendarmodelfid is saved for every schedule that had entries.
            workScheduleList.add(workSchedule);
        }

        // Rows from all schedules are written in one call, so a failure for any of them rolls back
        // the whole batch.
        this.toSave(updateEntryList, syncRecordList, workScheduleList);
    }

    /**
     * 保存同步信息
     *
     * @param entryList        工作日程表分录
     * @param syncRecordList   同步记录分录
     * @param workScheduleList 工作日程表
     */
    private void toSave(List<DynamicObject> entryList, List<DynamicObject> syncRecordList, List<DynamicObject> workScheduleList) {
        // TX.required joins or starts a transaction, and entries, sync records and headers are
        // written inside it in that order.
        TXHandle txHandle = TX.required();
        try {
            workScheduleEntryHelper.update(entryList.toArray(new DynamicObject[0]));
            syncRecordHelper.save(syncRecordList.toArray(new DynamicObject[0]));
            workScheduleHelper.update(workScheduleList.toArray(new DynamicObject[0]));
        } catch (Exception error) {
            log.error("CalModel sync WorkSchedule .....execute(..) error:", error);
            // On any failure the transaction is marked for rollback and a business exception is
            // thrown, which confirmCallBack catches.
            txHandle.markRollback();
            throw new KDBizException(ResManager.loadKDString("日历生成规则同步至工作日程表异常", "WorkSyncEdit_9", "wtc-wtbd-formplugin", new Object[0]));
        } finally {
            // Closing in finally ends the transaction on both success and failure.
            txHandle.close();
        }
    }

    /**
     * 比较差异
     *
     * @param workSchedule           工作日程表
     * @param oldEntryList           旧分录
     * @return changeResult： wtbd_workscheduleentry 需要更新的分录 wtbd_calsyncrecord 同步记录
     */
    private Map<String, List<DynamicObject>> compareChange(DynamicObject workSchedule, List<DynamicObject> oldEntryList) {
        Map<String, List<DynamicObject>> resultMap = new HashMap<>(10);

        // The date range from getDateInfo feeds getNewEntry, whose entries hold the target values
        // compared with the stored ones.
        boolean syncAll = this.getModel().getDataEntity().getBoolean("syncalldate");
        // 获取同步的日期范围
        Map<String, Date> dateInfo = getDateInfo(workSchedule, syncAll);
        // 获取日期范围内的新分录
        List<WorkScheduleNewEntry> newEntryList = getNewEntry(workSchedule, dateInfo);
        // 当前日期属性名称
        Map<Long, String> dateAttrNameMap = WorkScheduleHelper.getAllDateAttrName();
        // 当前日期类型
        Map<Long, String> dateTypeNameMap = DateTypeServices.queryAllDateTypeName();
        // 当前节假日
        Map<Long, String> holidayNameMap = HolidayServices.queryAllHolidayNameMap();

        // 排序
        oldEntryList.sort(Comparator.comparing(dy -> dy.getDate("workdate")));
        // 当前操作人员
        long userId = RequestContext.get().getCurrUserId();
        // 当前时间戳
        Date now = new Date();
        // 存储需要保存的工作日程表分录
        List<DynamicObject> saveEntry = new ArrayList<>(newEntryList.size());
        // Both lists go into the result map before filling, so the caller gets empty lists rather
        // than null when nothing differs.
        resultMap.put("wtbd_workscheduleentry", saveEntry);
        // 存储需要保存的同步记录
        List<DynamicObject> saveSyncRecord = new ArrayList<>(newEntryList.size());
        resultMap.put("wtbd_calsyncrecord", saveSyncRecord);

        // Entries are paired by position: after sorting, the i-th stored entry must fall on the
        // i-th new entry's date, so both lists must cover the same days in the same order.
        for (int i = 0; i < newEntryList.size(); i++) {
            WorkScheduleNewEntry newEntry = newEntryList.get(i);
            DynamicObject oldEntry = oldEntryList.get(i);

            // 新旧分录日期不一致时报错
            if (newEntry.getWorkDate().getTime() != oldEntry.getDate("workdate").getTime()) {
                log.error("日期不匹配 newDat = {} ; oldDate = {}", newEntry.getWorkDate(), oldEntry.getDate("workdate"));
                // One mismatched date aborts the whole sync, and confirmCallBack shows the retry
                // message.
                throw new KDBizException(ResManager.loadKDString("日期不匹配。", "WorkSyncEdit_10", "wtc-wtbd-formplugin", new Object[0]));
            }

            // 一级日期属性是否相同 true 表示需要同步
            long datePropertyId = oldEntry.getLong("datepropertyid.id");
            boolean datePropertyChanged = longDiffers(newEntry.getDatePropertyId(), datePropertyId);

            // 二级日期属性是否相同
            long oriDatePropertyId = oldEntry.getLong("oridatepropertyid.id");
            boolean oriDatePropertyChanged = longDiffers(newEntry.getOriDatePropertyId(), oriDatePropertyId);

            // 一级日期类型是否相同
            long dateTypeId = oldEntry.getLong("datetype.id");
            boolean dateTypeChanged = longDiffers(newEntry.getDateTypeId(), dateTypeId);

            // 二级日期类型是否相同
            long oriDateTypeId = oldEntry.getLong("oridatetype.id");
            boolean oriDateTypeChanged = longDiffers(newEntry.getOriDateTypeId(), oriDateTypeId);

            // 节假日是否相同
            boolean holidayChanged = holidayDiffers(newEntry, oldEntry);

            // 存在差异则更新分录并记录同步信息
            if (datePropertyChanged || oriDatePropertyChanged || dateTypeChanged || oriDateTypeChanged || holidayChanged) {
                // 更新相关字段
                oldEntry.set("datepropertyid", newEntry.getDatePropertyId());
                // Together with the line above, all four ids are copied from the new entry
                // whenever anything differs, including ids that did not change.
                oldEntry.set("datetype", newEntry.getDateTypeId());
                oldEntry.set("oridatepropertyid", newEntry.getOriDatePropertyId());
                oldEntry.set("oridatetype", newEntry.getOriDateTypeId());

                // Each changed attribute gets its own record with a one-letter synctype: A
                // first-level date property, D second-level date property, B first-level date
                // type, E second-level date type, C holiday. A day whose date type and holiday
                // both change yields a B and a C record.
                if (datePropertyChanged) {
                    DynamicObject record = getBaseSyncRecordDy(oldEntry, now, userId, workSchedule);
                    record.set("synctype", "A");
                    // syncbefore uses the id read before the overwrite above, and ids without a
                    // name show the localized "none" label through nullToWu.
                    record.set("syncbefore", nullToWu(dateAttrNameMap.get(datePropertyId)));
                    record.set("syncafter", nullToWu(dateAttrNameMap.get(newEntry.getDatePropertyId())));
                    saveSyncRecord.add(record);
                }
                if (oriDatePropertyChanged) {
                    DynamicObject record = getBaseSyncRecordDy(oldEntry, now, userId, workSchedule);
                    record.set("synctype", "D");
                    record.set("syncbefore", nullToWu(dateAttrNameMap.get(oriDatePropertyId)));
                    record.set("syncafter", nullToWu(dateAttrNameMap.get(newEntry.getOriDatePropertyId())));
                    saveSyncRecord.add(record);
                }

                if (dateTypeChanged) {
                    DynamicObject record = getBaseSyncRecordDy(oldEntry, now, userId, workSchedule);
                    record.set("synctype", "B");
                    record.set("syncbefore", nullToWu(dateTypeNameMap.get(dateTypeId)));
                    record.set("syncafter", nullToWu(dateTypeNameMap.get(newEntry.getDateTypeId())));
                    saveSyncRecord.add(record);
                }

                if (oriDateTypeChanged) {
                    DynamicObject record = getBaseSyncRecordDy(oldEntry, now, userId, workSchedule);
                    record.set("synctype", "E");
                    record.set("syncbefore", nullToWu(dateTypeNameMap.get(oriDateTypeId)));
                    record.set("syncafter", nullToWu(dateTypeNameMap.get(newEntry.getOriDateTypeId())));
                    saveSyncRecord.add(record);
                }

                if (holidayChanged) {
                    DynamicObject record = getBaseSyncRecordDy(oldEntry, now, userId, workSchedule);
                    record.set("synctype", "C");
                    // The old holiday string is read before it is overwritten below, so the record
                    // keeps the previous names.
                    record.set("syncbefore", getHolidayName(holidayNameMap, oldEntry.getString("holidayid")));
                    record.set("syncafter", getHolidayName(holidayNameMap, newEntry.getHolidayId()));
                    saveSyncRecord.add(record);
                    // A null new holiday is stored as a single space rather than null.
                    oldEntry.set("holidayid", newEntry.getHolidayId() == null ? " " : newEntry.getHolidayId());
                }

                // Only entries with at least one difference are returned for update.
                saveEntry.add(oldEntry);
            }
        }

        return resultMap;
    }

    /**
     * 创建基础的同步记录
     *
     * @param oldEntry     旧分录行
     * @param now          当前时间戳
     * @param userId       当前用户id
     * @param workSchedule 工作日程表
     * @return dy 动态对象
     */
    private DynamicObject getBaseSyncRecordDy(DynamicObject oldEntry, Date now, long userId, DynamicObject workSchedule) {
        // Fills the fields shared by every record type, and the caller adds synctype, syncbefore
        // and syncafter.
        DynamicObject record = syncRecordHelper.generateEmptyDynamicObject();
        // The entry's fid is the id of the schedule that owns it, so the record links to that
        // schedule.
        record.set("workschedule", oldEntry.getLong("fid"));
        record.set("number", workSchedule.getString("number"));
        record.set("name", workSchedule.getString("name"));
        record.set("calendarmodel", workSchedule.getLong("calendarmodel.id"));
        record.set("calendarmodelfid", workSchedule.getLong("calendarmodel.sourcevid"));
        record.set("calname", workSchedule.getString("calendarmodel.name"));
        record.set("createorg", workSchedule.getDynamicObject("createorg"));

        // The record is dated with the entry's work date, not the sync time, which goes into
        // createtime and modifytime.
        record.set("syncdate", oldEntry.getDate("workdate"));
        record.set("createtime", now);
        record.set("modifytime", now);
        record.set("creator", userId);
        record.set("modifier", userId);
        return record;
    }

    /**
     * 获取指定日程表中的分录 id = fid
     *
     * @return Map  key = fid , list  = entry
     */
    private Map<Long, List<DynamicObject>> queryEntryOldList() {
        Map<String, Object> cusMap = this.getView().getFormShowParameter().getCustomParams();
        List<Long> ids = (List<Long>) cusMap.get("ids");

        DynamicObject dataEntity = this.getModel().getDataEntity();
        boolean syncAll = dataEntity.getBoolean("syncalldate");
        // Entries are matched to schedules through their fid column.
        QFilter qFilter = new QFilter("fid", "in", ids);
        QFilter[] qFilters;
        if (syncAll) {
            qFilters = new QFilter[]{qFilter};
        } else {
            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            QFilter startDateFilter = new QFilter("workdate", ">=", startDate);
            QFilter endDateFilter = new QFilter("workdate", "<=", endDate);
            // Both bounds are inclusive, so entries on the start and end dates are synced.
            qFilters = new QFilter[]{qFilter, startDateFilter, endDateFilter};
        }
        DynamicObject[] entryList = workScheduleEntryHelper.loadDynamicObjectArray(qFilters);
        // Grouping by fid leaves out schedules with no entry in range, and toSyncOperate skips
        // those.
        return Arrays.stream(entryList).collect(Collectors.groupingBy(dy -> dy.getLong("fid")));
    }

    /**
     * 获取节假日名称
     *
     * @param holidayNameMap Map { id : name}
     * @param holidayStr     id 字符串， 有多个 "," 隔开
     * @return 存在则返回名称集合，多个以 "," 隔开
     */
    private String getHolidayName(Map<Long, String> holidayNameMap, String holidayStr) {
        // An empty holiday string maps to the localized "none" label.
        if (HRStringUtils.isEmpty(holidayStr)) {
            return ResManager.loadKDString("无", "WorkSyncEdit_11", "wtc-wtbd-formplugin", new Object[0]);
        }
        // Each comma-separated part must parse as a long or Long.valueOf throws. Collecting into a
        // set drops duplicate names and does not keep input order, so "1,2" with both ids named X
        // gives "X".
        Set<String> holidayNames = Arrays.stream(holidayStr.split(",")).map(str -> holidayNameMap.get(Long.valueOf(str))).collect(Collectors.toSet());
        return String.join(",", holidayNames);
    }

    /**
     * 为空，返回无
     *
     * @param str 字符串
     * @return 字符串 或者无
     */
    private String nullToWu(String str) {
        // Null or empty names are shown as the localized "none" label.
        if (HRStringUtils.isEmpty(str)) {
            return ResManager.loadKDString("无", "WorkSyncEdit_11", "wtc-wtbd-formplugin", new Object[0]);
        }
        return str;
    }
}
