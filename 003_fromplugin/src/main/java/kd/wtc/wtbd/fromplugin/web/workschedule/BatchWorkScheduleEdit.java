/*
 * Validates and then batch-creates work schedule records from a form whose header holds shared
 * settings (create org, time zone, calendar rule, generation range) and whose entry rows each
 * describe one schedule (name, number, shift rule, base date, holiday sets). Before a batch save,
 * submit or submit-and-audit, the duplicate and date checks run in sequence and cancel the
 * operation on the first failure; preview runs required-field checks on the current row only.
 * After a batch operation succeeds, each row becomes its own wtbd_workschedule object, built from
 * getBaseDyn header values, row values and generated daily entries, and is run through the
 * matching single operation one at a time. Results are collected into success and error lists that
 * drive the closing message or a result form. The dateTypeAdjMap field is shared state: toPreview
 * and toSave must refill it before buildWorkScheduleInfo, because genWorkScheduleEntry reads it
 * while generating entries.
 */
package kd.wtc.wtbd.fromplugin.web.workschedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.workschedule.WorkScheduleHelper;
import kd.wtc.wtbd.business.workschedule.WorkScheduleService;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleEntryGenParam;
import kd.wtc.wtbd.common.entity.workschedule.WorkScheduleNewEntry;
import kd.wtc.wtbs.business.workschedule.datetypeadj.DateTypeAdjService;
import kd.wtc.wtbs.common.model.workschdule.datetypeadj.DateTypeAdj;

/**
 * Form plugin that hooks the before and after operation events of the batch form; it keeps a query
 * helper bound to the schedule entity and a date type adjustment cache that is replaced on each
 * preview or batch save.
 */
public class BatchWorkScheduleEdit extends HRDataBaseEdit {

    /**
     * Resource project passed to every ResManager.loadKDString call here, so keys such as
     * BatchWorkScheduleEdit_0 resolve in this module's language pack.
     */
    private static final String WTBD_FORMPLUGIN = "wtc-wtbd-formplugin";

    /**
     * 排班表
     */
    private final HRBaseServiceHelper workScheduleHelper;
    /**
     * 日期类型调整
     */
    private Map<Long, DateTypeAdj> dateTypeAdjMap;

    /**
     * Binds the helper to wtbd_workschedule so the duplicate checks query already stored schedules
     * rather than the rows on this form.
     */
    public BatchWorkScheduleEdit() {
        workScheduleHelper = new HRBaseServiceHelper("wtbd_workschedule");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The operate key decides which validation runs; keys other than the four handled here
        // pass through unchecked.
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        switch (operateKey) {
            case "batch_save":
            case "batch_submit":
            // The three batch keys share one chain joined with short-circuit &&: the name check
            // runs first, then number with create org, then the dates, so only the first failing
            // check shows its message.
            case "batch_submitandaudit":
                // 名称是否重复 && 编码是否重复
                if (!(isLegalNameRepeat() && isLegalNumberAndOrgRepeat() && isLegal())) {
                    args.setCancel(true);
                }
                break;
            case "preview":
                // Preview only needs the current row and header to be complete; duplicates are not
                // checked because nothing is saved.
                if (!isLegalPreview()) {
                    args.setCancel(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 编码与创建组织是否重复
     *
     * @return boolean
     */
    private boolean isLegalNumberAndOrgRepeat() {
        // The create org on the header is the second half of the uniqueness key, since every row
        // is saved under this same org.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        DynamicObject createOrgDyn = dataEntity.getDynamicObject("createorg");

        DynamicObjectCollection entryList = this.getModel().getEntryEntity("entryentity");
        // An empty entry grid is rejected with a tip, because a batch with no rows would have
        // nothing to save.
        if (CollectionUtils.isEmpty(entryList)) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("批量工作日程表中至少需要录入一行数据。", "BatchWorkScheduleEdit_0", WTBD_FORMPLUGIN));
            return false;
        }
        // Duplicate numbers within the form are caught with a set. For rows A01, B02, A01 the
        // third row fails, and the message names A01.
        Set<String> numberSet = new HashSet<>(entryList.size());
        for (DynamicObject entryInfo : entryList) {
            if (numberSet.contains(entryInfo.getString("worknumber"))) {
                String message = ResManager.loadKDString("%s: “编码”、“创建组织” 的组合值与其他表单重复，请至少修改一项。", "BatchWorkScheduleEdit_1", WTBD_FORMPLUGIN, entryInfo.getString("worknumber"));
                this.getView().showTipNotification(message);
                return false;
            }
            numberSet.add(entryInfo.getString("worknumber"));
        }

        // The database check finds any stored schedule under the same create org whose number is
        // one of the row numbers; only the first match's number is reported.
        QFilter numberFilter = new QFilter("number", "in", numberSet);
        QFilter createOrgFilter = new QFilter("createorg", "=", createOrgDyn.getLong("id"));

        DynamicObject[] numberQuery = workScheduleHelper.query("id,name,number",
                new QFilter[]{numberFilter.and(createOrgFilter)});
        if (numberQuery != null && numberQuery.length > 0) {
            String message = ResManager.loadKDString("%s: “编码”、“创建组织” 的组合值与其他表单重复，请至少修改一项。", "BatchWorkScheduleEdit_1", WTBD_FORMPLUGIN, numberQuery[0].getString("number"));
            this.getView().showTipNotification(message);
            return false;
        }
        return true;
    }

    /**
     * 名称是否重复
     *
     * @return boolean
     */
    private boolean isLegalNameRepeat() {
        // Names are checked the same way, first within the form and then against stored schedules.
        DynamicObjectCollection entryList = this.getModel().getEntryEntity("entryentity");
        Set<String> nameSet = new HashSet<>(entryList.size());
        // Each row's workname is compared with the names seen so far, and the first repeat stops
        // the check with its name in the message.
        for (DynamicObject entryInfo : entryList) {
            if (nameSet.contains(entryInfo.getString("workname"))) {
                String message = ResManager.loadKDString("%s: “名称” 已存在。", "BatchWorkScheduleEdit_2", WTBD_FORMPLUGIN, entryInfo.getString("workname"));
                this.getView().showTipNotification(message);
                return false;
            }
            nameSet.add(entryInfo.getString("workname"));
        }

        // The filter holds only the name, so a stored schedule with a matching name fails the
        // check whatever its create org.
        DynamicObject[] nameQuery = workScheduleHelper.query("id,name,number",
                new QFilter[]{new QFilter("name", "in", nameSet)});
        if (nameQuery != null && nameQuery.length > 0) {
            String message = ResManager.loadKDString("%s: “名称” 已存在。", "BatchWorkScheduleEdit_2", WTBD_FORMPLUGIN, nameQuery[0].getString("name"));
            this.getView().showTipNotification(message);
            return false;
        }
        return true;
    }

    /**
     * 是否合法
     *
     * @return boolean
     */
    private boolean isLegal() {
        // Every row is compared with the single header start date, because all rows share the
        // header generation range.
        Date genStartTime = this.getModel().getDataEntity().getDate("genstarttime");
        DynamicObjectCollection entry = this.getModel().getEntryEntity("entryentity");
        // Picks the first row whose base date falls after the start date. Rows with no base date,
        // or a header with no start date, pass this step.
        DynamicObject baseDateDyn = entry.stream()
                .filter(dy -> !isLegalBaseDate(dy, genStartTime))
                .findFirst()
                .orElse(null);
        if (null != baseDateDyn) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("生成开始日期不能早于基准日期。", "BatchWorkScheduleEdit_3", WTBD_FORMPLUGIN));
            return false;
        }
        // Range checks run only after every row has passed the base date test.
        return isLegalStartAndEndDate();
    }

    /**
     * 生成起始日期合法性校验
     *
     * @return boolean
     */
    private boolean isLegalStartAndEndDate() {
        // Equal start and end dates pass, since only a start strictly later than the end is
        // rejected.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Date genStartTime = dataEntity.getDate("genstarttime");
        Date genEndTime = dataEntity.getDate("genendtime");
        if (genStartTime.getTime() > genEndTime.getTime()) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("生成结束日期不能早于生成开始日期。", "BatchWorkScheduleEdit_4", WTBD_FORMPLUGIN));
            return false;
        }
        // WorkScheduleService.yearsBetween decides the 30-year cap: a result of 30 passes and 31
        // is rejected.
        if (WorkScheduleService.yearsBetween(genStartTime, genEndTime) > 30) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("生成开始~结束日期最大不能超过30年，请调整。", "BatchWorkScheduleEdit_5", WTBD_FORMPLUGIN));
            return false;
        }
        return true;
    }

    /**
     * 基准日期和开始日期的大小
     *
     * @param curr    当前行
     * @param startDate 开始日期
     * @return true:合法
     */
    private boolean isLegalBaseDate(DynamicObject curr, Date startDate) {
        // Returns true whenever either date is missing, so presence is left to the preview null
        // checks. A base date equal to the start date is allowed.
        if (curr.getDate("basedate") != null && startDate != null && curr.getDate("basedate").getTime() > startDate.getTime()) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("生成开始日期不能早于基准日期。", "BatchWorkScheduleEdit_3", WTBD_FORMPLUGIN));
            return false;
        }
        return true;
    }

    /**
     * 是否合法
     *
     * @return boolean
     */
    private boolean isLegalPreview() {
        // Only the row currently selected in the grid is validated, matching the row that
        // toPreview later builds.
        int index = this.getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObjectCollection entry = this.getModel().getEntryEntity("entryentity");
        DynamicObject curr = entry.get(index);

        // The builder collects the labels of missing fields, each followed by the '、' separator.
        StringBuilder sbr = new StringBuilder();
        // Every check is stored in its own variable before they are combined, so all eight run and
        // every missing field is listed in one message instead of stopping at the first.
        boolean legalTimeZone = isLegalTimeZone(sbr);
        boolean isLegalCalendarModel = isLegalCalendarModel(sbr);
        boolean isLegalGenStartDate = isLegalGenStartDate(sbr);
        boolean isLegalGenEndDate = isLegalGenEndDate(sbr);
        boolean isLegalName = isLegalName(curr, sbr);
        boolean isLegalNumber = isLegalNumber(curr, sbr);
        boolean isLegalShiftMode = isLegalShiftMode(curr, sbr);
        boolean isLegalBaseDate = isLegalBaseDate(curr, sbr);
        boolean nullCheck = legalTimeZone && isLegalCalendarModel && isLegalBaseDate &&
                isLegalGenStartDate && isLegalGenEndDate && isLegalName && isLegalNumber && isLegalShiftMode;
        if (!nullCheck) {
            // Removes the trailing separator. With name and number missing, "名称、编码、" becomes
            // "名称、编码" before the required-field suffix is appended.
            if (sbr.toString().endsWith("、")) {
                sbr.deleteCharAt(sbr.length() - 1);
            }
            sbr.append(ResManager.loadKDString("为必填字段，请填写后再次点击预览按钮", "BatchWorkScheduleEdit_6", WTBD_FORMPLUGIN));
            this.getView().showErrorNotification(sbr.toString());
            return false;
        }
        // These date checks run only once every required field is filled, so the start, end and
        // base dates they read are all present.
        Date genStartTime = this.getModel().getDataEntity().getDate("genstarttime");
        return isLegalStartAndEndDate() && isLegalBaseDate(curr, genStartTime);
    }

    /**
     * The header-level required checks below read the form header; each appends its localized
     * label plus '、' when the value is empty and returns false.
     */
    private boolean isLegalTimeZone(StringBuilder sbr) {
        DynamicObject timeZoneDyn = this.getModel().getDataEntity().getDynamicObject("timezoneid");
        if (timeZoneDyn == null) {
            sbr.append(ResManager.loadKDString("地区/时区", "BatchWorkScheduleEdit_7", WTBD_FORMPLUGIN)).append('、');
            return false;
        }
        return true;
    }

    private boolean isLegalCalendarModel(StringBuilder sbr) {
        DynamicObject calendarModelDyn = this.getModel().getDataEntity().getDynamicObject("calendarmodel");
        if (calendarModelDyn == null) {
            sbr.append(ResManager.loadKDString("日历生成规则", "BatchWorkScheduleEdit_8", WTBD_FORMPLUGIN)).append('、');
            return false;
        }
        return true;
    }

    private boolean isLegalGenStartDate(StringBuilder sbr) {
        Date startDate = this.getModel().getDataEntity().getDate("genstarttime");
        if (startDate == null) {
            sbr.append(ResManager.loadKDString("生成开始日期", "BatchWorkScheduleEdit_9", WTBD_FORMPLUGIN)).append('、');
            return false;
        }
        return true;
    }

    private boolean isLegalGenEndDate(StringBuilder sbr) {
        Date endDate = this.getModel().getDataEntity().getDate("genendtime");
        if (endDate == null) {
            sbr.append(ResManager.loadKDString("生成结束日期", "BatchWorkScheduleEdit_10", WTBD_FORMPLUGIN)).append('、');
            return false;
        }
        return true;
    }

    /**
     * Row-level required checks read the given entry row instead of the header;
     * HRStringUtils.isEmpty treats the empty workname as missing.
     */
    private boolean isLegalName(DynamicObject currDyn, StringBuilder sbr) {
        String name = currDyn.getString("workname");
        if (HRStringUtils.isEmpty(name)) {
            sbr.append(ResManager.loadKDString("名称", "BatchWorkScheduleEdit_11", WTBD_FORMPLUGIN)).append('、');
            return false;
        }
        return true;
    }

    private boolean isLegalShiftMode(DynamicObject currDyn, StringBuilder sbr) {
        DynamicObject shiftModeDyn = currDyn.getDynamicObject("shiftmode");
        if (shiftModeDyn == null) {
            sbr.append(ResManager.loadKDString("轮班规则", "BatchWorkScheduleEdit_12", WTBD_FORMPLUGIN)).append('、');
            return false;
        }
        return true;
    }

    private boolean isLegalNumber(DynamicObject currDyn, StringBuilder sbr) {
        String number = currDyn.getString("worknumber");
        if (HRStringUtils.isEmpty(number)) {
            sbr.append(ResManager.loadKDString("编码", "BatchWorkScheduleEdit_13", WTBD_FORMPLUGIN)).append('、');
            return false;
        }
        return true;
    }

    /**
     * This overload only tests that the base date is present; the ordering against the start date
     * is checked by the Date overload.
     */
    private boolean isLegalBaseDate(DynamicObject currDyn, StringBuilder sbr) {
        Date baseDate = currDyn.getDate("basedate");
        if (baseDate == null) {
            sbr.append(ResManager.loadKDString("基准日期", "BatchWorkScheduleEdit_14", WTBD_FORMPLUGIN)).append('、');
            return false;
        }
        return true;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // The batch operation itself is only the trigger; the real saving happens here once the
        // platform reports success.
        super.afterDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        switch (operateKey) {
            case "batch_save":
            case "batch_submit":
            case "batch_submitandaudit":
                // Runs only when the batch operation succeeded and the date checks still pass on
                // the current model.
                if (args.getOperationResult().isSuccess() && isLegal()) {
                    // Maps each batch key to the plain operation key that OperationServiceHelper
                    // runs on wtbd_workschedule for every row.
                    switch (operateKey) {
                        case "batch_save":
                            operateKey = "save";
                            break;
                        case "batch_submit":
                            operateKey = "submit";
                            break;
                        case "batch_submitandaudit":
                            operateKey = "submitandaudit";
                            break;
                        default:
                    }
                    Map<String, Object> resultMap = toSave(operateKey);
                    showForm(resultMap, operateKey);
                }
                break;
            case "preview":
                // Reached only when beforeDoOperation did not cancel, so the current row has
                // passed the preview checks.
                toPreview();
                break;
            default:
                break;
        }
    }

    /**
     * 预览
     */
    private void toPreview() {
        // Builds the preview from the selected grid row, the same row that isLegalPreview checked.
        int index = this.getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObjectCollection entry = this.getModel().getEntryEntity("entryentity");
        DynamicObject currDy = entry.get(index);
        // Loads adjustments for this row's id alone, replacing any earlier map. This must happen
        // before buildWorkScheduleInfo, because entry generation looks the id up in
        // dateTypeAdjMap.
        long adjId = currDy.getLong("shiftmode.datetypeadj.id");
        dateTypeAdjMap = DateTypeAdjService.getInstance().getDateTypeAdjMap(Collections.singletonList(adjId));
        DynamicObject workSchedule = buildWorkScheduleInfo(currDy);
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("wtbd_workschedule");
        showParameter.setShowTitle(true);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setBillStatus(BillOperationStatus.VIEW);
        // The unsaved object goes to the schedule form as a custom parameter, and the view status
        // keeps it read-only in a modal window.
        showParameter.setCustomParam("wtbd_batchworkschedule", workSchedule);
        showParameter.setCaption(ResManager.loadKDString("预览", "BatchWorkScheduleEdit_15", WTBD_FORMPLUGIN));

        // The modal is sized to 90% of the window in both directions so the generated entries have
        // room.
        StyleCss style = new StyleCss();
        style.setHeight("90%");
        style.setWidth("90%");
        showParameter.getOpenStyle().setInlineStyleCss(style);
        this.getView().showForm(showParameter);
    }

    /**
     * 保存提示信息
     *
     * @param resultMap  操作结果map
     * @param operateKey 操作key
     */
    private void showForm(Map<String, Object> resultMap, String operateKey) {
        // The casts rely on the map built by toSave, which holds both keys, each with a list of
        // string maps.
        List<Map<String, String>> successList = (List<Map<String, String>>) resultMap.get("successList");
        List<Map<String, String>> errorList = (List<Map<String, String>>) resultMap.get("errorList");
        // With no failures, the parent is notified and refreshed, and sendFormAction pushes those
        // parent actions to the client.
        if (CollectionUtils.isEmpty(errorList)) {
            // When there is no parent view, only the changed flag is cleared and the form closes.
            if (null != this.getView().getParentView()) {
                this.getView().getParentView().showSuccessNotification(
                        ResManager.loadKDString("保存成功。",
                                "BatchWorkScheduleEdit_16", WTBD_FORMPLUGIN));
                this.getView().getParentView().invokeOperation("refresh");
                this.getView().sendFormAction(this.getView().getParentView());
            }
            // The changed flag is cleared before close, so closing is not treated as leaving
            // unsaved changes.
            this.getModel().setDataChanged(false);
            this.getView().close();
            return;
        }
        // When any row failed, a result form shows the counts and both lists. For five rows with
        // two failures, allnum is 5, failnum 2 and oknum 3.
        FormShowParameter parameters = new FormShowParameter();
        parameters.setFormId("wtc_operationresult");
        parameters.getOpenStyle().setShowType(ShowType.Modal);
        parameters.setShowTitle(false);
        // The plain operation key is turned into a localized name for the result form title, while
        // the raw key is passed separately as operatetype.
        parameters.setCustomParam("operatename", getOperateName(operateKey));
        parameters.setCustomParam("allnum", String.valueOf(successList.size() + errorList.size()));
        parameters.setCustomParam("failnum", String.valueOf(errorList.size()));
        parameters.setCustomParam("oknum", String.valueOf(successList.size()));
        parameters.setCustomParam("failList", errorList);
        parameters.setCustomParam("successList", successList);
        parameters.setCustomParam("operatetype", operateKey);
        this.getView().showForm(parameters);
    }

    /**
     * 获取操作名称
     *
     * @param operateKey 操作key
     * @return 操作名称
     */
    private String getOperateName(String operateKey) {
        // Keys other than the three plain operations fall back to the key itself as the displayed
        // name.
        String operateName;
        switch (operateKey) {
            case "save":
                operateName = ResManager.loadKDString("保存", "BatchWorkScheduleEdit_17", WTBD_FORMPLUGIN);
                break;
            case "submit":
                operateName = ResManager.loadKDString("提交", "BatchWorkScheduleEdit_18", WTBD_FORMPLUGIN);
                break;
            case "submitandaudit":
                operateName = ResManager.loadKDString("提交并生效", "BatchWorkScheduleEdit_19", WTBD_FORMPLUGIN);
                break;
            default:
                operateName = operateKey;
        }
        return operateName;
    }

    /**
     * 构建排班表
     *
     * @param entryDy 排班表界面明细数据
     * @return 排班表
     */
    private DynamicObject buildWorkScheduleInfo(DynamicObject entryDy) {
        // Header values are set first through getBaseDyn, then the row's own fields. The entries
        // come last because genWorkScheduleEntry reads shiftmode, basedate and holidayportfolios
        // back from workSchedule.
        DynamicObject workSchedule = getBaseDyn();
        workSchedule.set("name", entryDy.getLocaleString("workname"));
        workSchedule.set("number", entryDy.getString("worknumber"));
        workSchedule.set("shiftmode", entryDy.getDynamicObject("shiftmode"));
        workSchedule.set("basedate", entryDy.getDate("basedate"));
        workSchedule.set("holidayportfolios", entryDy.getDynamicObjectCollection("holidayportfolios"));
        // The generated rows go into the wtbd_workscheduleentry collection of the new object,
        // which buildEntry typed from that property's metadata.
        workSchedule.getDynamicObjectCollection("wtbd_workscheduleentry").addAll(buildEntry(workSchedule, entryDy));
        return workSchedule;
    }

    /**
     * 保存
     */
    private Map<String, Object> toSave(String operateKey) {
        // Each entry row becomes one schedule object, so the lists and the result map are sized by
        // the number of rows.
        DynamicObjectCollection entry = this.getModel().getEntryEntity("entryentity");
        List<DynamicObject> workScheduleList = new ArrayList<>(entry.size());
        // Distinct adjustment ids from all rows are fetched in one service call, and the result
        // must be in dateTypeAdjMap before any object is built.
        Set<Long> adjIds = entry.stream()
                .map(dy -> dy.getLong("shiftmode.datetypeadj.id"))
                .collect(Collectors.toSet());
        dateTypeAdjMap = DateTypeAdjService.getInstance().getDateTypeAdjMap(adjIds);
        // All objects are built, with their entries generated, before any operation runs, so every
        // row's generation happens up front.
        entry.forEach(dy -> {
            DynamicObject workSchedule = buildWorkScheduleInfo(dy);
            // Both submit variants set status A and enable 1 on the object before the operation
            // runs; a plain save leaves those fields at their defaults.
            if ("submit".equals(operateKey) || "submitandaudit".equals(operateKey)) {
                workSchedule.set("status", "A");
                workSchedule.set("enable", "1");
            }
            workScheduleList.add(workSchedule);
        });
        Map<String, Object> resultMap = new HashMap<>(entry.size());
        List<Map<String, String>> successList = new ArrayList<>(entry.size());
        List<Map<String, String>> errorList = new ArrayList<>(entry.size());
        // Each schedule is run through its own operation call, so a failure or exception on one
        // row is recorded and the loop goes on to the next.
        for (DynamicObject workSchedule : workScheduleList) {
            try {
                OperateOption operateOption = OperateOption.create();
                // The app id of the form that opened this view is passed as the currbizappid
                // variable of the operation.
                operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
                OperationResult result = OperationServiceHelper.executeOperate(operateKey, "wtbd_workschedule", new DynamicObject[]{workSchedule}, operateOption);
                if (result.isSuccess()) {
                    Map<String, String> map = new HashMap<>(10);
                    map.put("number", workSchedule.getString("number"));
                    map.put("name", workSchedule.getString("name"));
                    successList.add(map);
                    continue;
                }
                Map<String, String> map = new HashMap<>(10);
                map.put("number", workSchedule.getString("number"));
                map.put("name", workSchedule.getString("name"));
                // All validation messages from all validators are concatenated with no separator
                // into one text for the row.
                String message = result.getValidateResult().getValidateErrors().stream()
                        .map((ValidateResult err) -> err.getAllErrorInfo()
                                .stream().map(OperateInfo::getMessage)
                                .collect(Collectors.joining()))
                        .collect(Collectors.joining());
                map.put("message", message);
                errorList.add(map);
            } catch (Exception e) {
                Map<String, String> map = new HashMap<>(10);
                map.put("number", workSchedule.getString("number"));
                map.put("name", workSchedule.getString("name"));
                map.put("message", ResManager.loadKDString("未知异常。", "BatchWorkScheduleEdit_20", WTBD_FORMPLUGIN));
                errorList.add(map);
            }
        }
        resultMap.put("successList", successList);
        resultMap.put("errorList", errorList);
        return resultMap;
    }

    /**
     * 排班表的基础数据
     *
     * @return 排班表数据
     */
    private DynamicObject getBaseDyn() {
        // A fresh object is built from the wtbd_workschedule metadata on every call, so each row
        // gets its own header copy with identical values.
        Date now = new Date();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType("wtbd_workschedule");
        DynamicObject workSchedule = new DynamicObject(mainEntityType);
        workSchedule.set("createorg", dataEntity.getDynamicObject("createorg"));
        workSchedule.set("timezoneid", dataEntity.getDynamicObject("timezoneid"));
        workSchedule.set("calendarmodel", dataEntity.getDynamicObject("calendarmodel"));
        // calendarmodelfid holds the calendar rule's sourcevid, read through a dotted path on the
        // header reference.
        workSchedule.set("calendarmodelfid", dataEntity.getLong("calendarmodel.sourcevid"));
        workSchedule.set("genstarttime", dataEntity.getDate("genstarttime"));
        workSchedule.set("genendtime", dataEntity.getDate("genendtime"));
        // floorgendate and ceilinggendate start equal to the generation start and end dates.
        workSchedule.set("floorgendate", dataEntity.getDate("genstarttime"));
        workSchedule.set("ceilinggendate", dataEntity.getDate("genendtime"));
        workSchedule.set("ctrlstrategy", dataEntity.getString("ctrlstrategy"));
        workSchedule.set("description", dataEntity.getString("description"));
        // The creator is stored as an id, and the same creation time is used for every schedule
        // built in one batch call, with each call taking its own time.
        workSchedule.set("creator", dataEntity.getLong("creator.id"));
        workSchedule.set("createtime", now);
        return workSchedule;
    }

    /**
     * 生成排班表明细
     *
     * @param workSchedule 排班表
     * @param entryDy      排班表界面明细数据
     * @return 排班表明细list
     */
    private List<WorkScheduleNewEntry> genWorkScheduleEntry(DynamicObject workSchedule, DynamicObject entryDy) {
        // The ids are read through dotted paths on the object built by buildWorkScheduleInfo, so
        // the header and row references must already be set.
        long timezoneId = workSchedule.getLong("timezoneid.id");
        long calendarModelId = workSchedule.getLong("calendarmodel.id");
        long shiftModeId = workSchedule.getLong("shiftmode.id");
        Date genStartTime = workSchedule.getDate("genstarttime");
        Date baseDate = workSchedule.getDate("basedate");
        Date genEndTime = workSchedule.getDate("genendtime");
        // Holiday portfolio ids come from fbasedataid_id of each element in the multi-select
        // collection.
        List<Long> holidayPortfolioIdList = workSchedule.getDynamicObjectCollection("holidayportfolios")
                .stream()
                .map(dynamicObject -> dynamicObject.getLong("fbasedataid_id"))
                .collect(Collectors.toList());
        long dateTypeAdjId = workSchedule.getLong("shiftmode.datetypeadj.id");
        // Looks up the adjustment loaded by toPreview or toSave; an id missing from the map passes
        // null into the parameter.
        DateTypeAdj dateTypeAdj = dateTypeAdjMap.get(dateTypeAdjId);
        WorkScheduleEntryGenParam param = new WorkScheduleEntryGenParam(baseDate, genStartTime, genEndTime, timezoneId, calendarModelId,
                shiftModeId, holidayPortfolioIdList, dateTypeAdj);
        // revisedata, when present, is a Base64-serialized Map<Date, List<Long>>. For each date
        // the list element at index 1 becomes that date's entry in the conflict map, so every list
        // needs at least two elements.
        String reviseDataStr = entryDy.getString("revisedata");
        if (HRStringUtils.isNotEmpty(reviseDataStr)) {
            @SuppressWarnings("unchecked") Map<Date, List<Long>> dateListMap =
                    (Map<Date, List<Long>>) SerializationUtils.deSerializeFromBase64(reviseDataStr);
            Map<Date, Long> dateTypeMap = dateListMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                    entry -> entry.getValue().get(1)));
            param.setConflictDateTypeMap(dateTypeMap);
        }
        return WorkScheduleHelper.genWorkSchedule(param);
    }

    /**
     * 生成排班表明细
     *
     * @param workSchedule 排班表数据
     * @return 排班表明细
     */
    private List<DynamicObject> buildEntry(DynamicObject workSchedule, DynamicObject entryDy) {
        // Each generated WorkScheduleNewEntry is copied into a DynamicObject of the entry type,
        // which is resolved from the wtbd_workscheduleentry property so the rows match the
        // entity's metadata.
        List<WorkScheduleNewEntry> entryList = genWorkScheduleEntry(workSchedule, entryDy);
        List<DynamicObject> resEntryList = new ArrayList<>(entryList.size());

        DataEntityPropertyCollection propertyCollection = workSchedule.getDataEntityType().getProperties();
        EntryProp entryProp = (EntryProp) propertyCollection.get("wtbd_workscheduleentry");
        EntryType entryType = (EntryType) entryProp.getItemType();
        for (WorkScheduleNewEntry newEntry : entryList) {
            DynamicObject entryObject = new DynamicObject(entryType);
            entryObject.set("workdate", newEntry.getWorkDate());
            entryObject.set("datetype", newEntry.getDateTypeId());
            entryObject.set("oridatetype", newEntry.getOriDateTypeId());
            entryObject.set("datepropertyid", newEntry.getDatePropertyId());
            entryObject.set("oridatepropertyid", newEntry.getOriDatePropertyId());
            entryObject.set("etimezoneid", newEntry.getEtimezoneid());
            entryObject.set("shiftid", newEntry.getShiftId());
            entryObject.set("holidayid", newEntry.getHolidayId());
            entryObject.set("weekday", newEntry.getWeekDay());
            // Generated rows are marked with selfset 0 and take their creator and creation time
            // from the parent schedule, so all rows of one schedule share them.
            entryObject.set("selfset", 0);
            entryObject.set("ecreatorid", workSchedule.getLong("creator"));
            entryObject.set("ecreatetime", workSchedule.getDate("createtime"));
            resEntryList.add(entryObject);
        }
        return resEntryList;
    }
}
