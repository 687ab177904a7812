/*
 * Runs the shift edit form. It filters the rest-time, clock-rule and shift-period pickers, builds
 * the shift entry rows from the shift interval and its rest and core periods, and gives each row a
 * shift period and a punch-card pair. It keeps the start and end punch flags of rows next to rest
 * periods in step, and checks the whole shift before save, submit, audit and import. State is
 * shared through the page cache: the last generated shift period id for the period picker, the
 * rows whose punch flags may be toggled, and the row ids read at bind time. Generation calls
 * ShiftEntryService.validateShift, generatorShiftEntry, fullPunchCard and fullShift/genShift in
 * that order. Save validation runs the same chain without writing rows and compares the result
 * with the rows on screen.
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbd.business.shift.ShiftServiceHelper;
import kd.wtc.wtbd.common.shift.ShiftEntry;
import kd.wtc.wtbd.common.shift.ShiftTypeEnum;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

import org.apache.commons.lang3.StringUtils;

public class ShiftEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    private static final String RESTTIMEID = "resttimeid";
    private static final String MIDDLEPOINT = "middlepoint";
    private static final String REFMIDDLEPOINT = "refmiddlepoint";
    private static final String UNLOCK = "unLock";
    private static final String WTP = "wtp";
    private static final String SHIFTPERIOD = "shiftperiod";
    /**
     * Number of the one shift period that the shift-period picker always offers, next to the
     * period id cached in the page cache.
     */
    private static final String INOTNUMBER = "1020_03_01_S";
    /**
     * Entry field holding each shift row's own id. afterBindData caches the values, and
     * doSaveValidate writes them back by position when the form is opened for revision.
     */
    private static final String ENTRYBOID = "entryboid2";
    /**
     * Upper bound of 24 hours, used to cap alldayhour during generation and import and to reject
     * imported values above it.
     */
    private static final BigDecimal HOUROFDAY = BigDecimal.valueOf(24);
    private static final String COMMON_YES = "1";
    /**
     * Fields whose must-input flag is switched together. The entry grid among them is handled
     * through its EntryProp, not through a FieldEdit.
     */
    private static final String[] MUST_INPUT_FIELD_SPECIAL = {MIDDLEPOINT, "entryentity", "referencestartday",
        "referenceendday", "shiftstart", "shiftend", REFMIDDLEPOINT};
    /**
     * Query helper for punch-card pairs. getPunchList reads every pair through it in index order.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("wtbd_punchcardpair");
    /**
     * Colors an imported shift may keep. importBeforeSaveInit replaces any other imported color
     * with the first entry.
     */
    private static final List<String> COLORS = Arrays.asList("#276FF5", "#389E0D", "#701DF0", "#16B8B1", "#FF5F1F",
        "#FF3B72", "#16B0F1", "#FF991C", "#8590A6");

    /**
     * Operation and toolbar item keys that persist or confirm a shift. saveValidate runs its
     * checks only for these keys and lets every other key through.
     */
    private static boolean validateSave(String operateKey) {
        return "bar_save".equals(operateKey) || "bar_submit".equals(operateKey) || "bar_submitandaudit".equals(operateKey)
            || "confirmchange".equals(operateKey) || "bar_audit".equals(operateKey) || "save".equals(operateKey)
            || "submit".equals(operateKey) || "submitandaudit".equals(operateKey);
    }

    /**
     * Records the message as the cancel message of an import row and cancels that row. Interactive
     * calls pass null and get no effect, and an already cancelled row keeps only its first
     * message.
     */
    public static void dealImport(ImportDataEventArgs e, String errorMsg) {
        if (e != null && !e.isCancel()) {
            e.addCancelMessage(0, -1, errorMsg);
            e.setCancel(true);
        }
    }

    /**
     * Makes the rest-time picker single-select and routes the rest-time, clock-rule and
     * shift-period pickers to beforeF7Select below.
     */
    @Override
    public void registerListener(EventObject object) {
        super.registerListener(object);
        BasedataEdit restTime = (BasedataEdit)getView().getControl(RESTTIMEID);
        restTime.setF7MultipleSelect(false);
        restTime.addBeforeF7SelectListener(this);
        BasedataEdit clockRule = (BasedataEdit)getView().getControl("clockrule");
        clockRule.addBeforeF7SelectListener(this);
        BasedataEdit shiftPeriod = (BasedataEdit)this.getView().getControl(SHIFTPERIOD);
        shiftPeriod.addBeforeF7SelectListener(this);
    }

    /**
     * Runs all three filters for every registered picker. Each filter checks the property name, so
     * only the one that matches changes the list.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        ListShowParameter formShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        this.filterRestF7(beforeF7SelectEvent, formShowParameter);
        this.filterClockRule(beforeF7SelectEvent, formShowParameter);
        this.filterShiftPeriod(beforeF7SelectEvent, formShowParameter);
    }

    /**
     * Limits the shift-period list to the fixed period number or the period id cached by
     * afterBindData or fullShift. afterBindData always stores a numeric value, and "0" when the
     * shift has no rows.
     */
    private void filterShiftPeriod(BeforeF7SelectEvent beforeF7SelectEvent, ListShowParameter formShowParameter) {
        if (HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(), SHIFTPERIOD)) {
            QFilter filter = new QFilter("number", "=", INOTNUMBER);
            filter.or(new QFilter("id", "=", Long.parseLong(getPageCache().get(SHIFTPERIOD))));
            formShowParameter.getListFilterParameter().setFilter(filter);
        }
    }

    /**
     * Cancels the picker with a tip until an effective date (bsed) is set. The list is then
     * restricted to rules whose isoff flag equals offnonplan being "1" and whose first effective
     * date and end date enclose bsed.
     */
    private void filterClockRule(BeforeF7SelectEvent beforeF7SelectEvent, ListShowParameter formShowParameter) {
        if (HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(), "clockrule")) {
            Date bsed = this.getModel().getDataEntity().getDate("bsed");
            if (Objects.isNull(bsed)) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择生效日期。",
                        "ShiftEdit_0", "wtc-wtbd-formplugin", new Object[0]));
                beforeF7SelectEvent.setCancel(true);
                return;
            }
            String offPlan = this.getModel().getDataEntity().getString("offnonplan");
            QFilter filter = new QFilter("isoff", "=", "1".equals(offPlan));
            filter.and(new QFilter("firstbsed", "<=", bsed)).and(new QFilter("bsled", ">=", bsed));
            formShowParameter.getListFilterParameter().setFilter(filter);
        }
    }

    /**
     * Builds the rest-time list filter from the shift interval read from the form header, and
     * refuses the picker with an error while that interval is empty.
     */
    private void filterRestF7(BeforeF7SelectEvent beforeF7SelectEvent, ListShowParameter formShowParameter) {
        if (HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(), RESTTIMEID)) {
            ShiftEntry shift = new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL);
            if (shift.isEmpty()) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先补充班次时间。",
                        "ShiftEdit_1", "wtc-wtbd-formplugin", new Object[0]));
                beforeF7SelectEvent.setCancel(true);
                return;
            }
            QFilter today;
            QFilter next;
            // For a shift that starts today, rest periods starting today must start after the
            // shift start, and those starting the next day need no start bound. For a shift
            // starting the next day, both branches require a next-day start after the shift start.
            if (shift.getReferenceStartDay() == RefDateType.TODAY) {
                today = (new QFilter("refstartday", "=", RefDateType.TODAY.code))
                    .and(new QFilter("brestartdate", ">", shift.getShiftStart()));
                next = new QFilter("refstartday", "=", RefDateType.NEXTDAY.code);
            } else {
                today = (new QFilter("refstartday", "=", RefDateType.NEXTDAY.code))
                    .and(new QFilter("brestartdate", ">", shift.getShiftStart()));
                next = (new QFilter("refstartday", "=", RefDateType.NEXTDAY.code))
                    .and(new QFilter("brestartdate", ">", shift.getShiftStart()));
            }

            // For a shift ending today, every offered rest must end today and before the shift
            // end. Otherwise a rest ending today has no end bound, and one ending the next day
            // must end before the shift end.
            if (shift.getReferenceEndDay() == RefDateType.TODAY) {
                QFilter endFilter = (new QFilter("refendday", "=", RefDateType.TODAY.code))
                    .and(new QFilter("breenddate", "<", shift.getShiftEnd()));
                today.and(endFilter);
                next.and(endFilter);
            } else {
                QFilter endFilter = (new QFilter("refendday", "=", RefDateType.TODAY.code)).
                    or((new QFilter("refendday", "=", RefDateType.NEXTDAY.code))
                    .and(new QFilter("breenddate", "<", shift.getShiftEnd())));
                today.and(endFilter);
                next.and(endFilter);
            }

            // Combines both branches. The added QFilter also hides rest periods already chosen on
            // other rest rows, and notInEntry gives null when the rest entry has no rows.
            QFilter filter = today.or(next);
            formShowParameter.getListFilterParameter().setFilter(filter);
            formShowParameter.getListFilterParameter().getQFilters().add(this.notInEntry("restentry", RESTTIMEID));
        }

    }

    /**
     * Collects the ids of the basedata field mark over all rows of the entry and skips rows where
     * it is empty. It returns null only for an empty entry, and an entry whose rows are all empty
     * still gets a "not in" filter over an empty list.
     */
    private QFilter notInEntry(String entry, String mark) {
        QFilter filter = null;
        DynamicObjectCollection entity = this.getModel().getEntryEntity(entry);
        if (!entity.isEmpty()) {
            List<Long> ids = Lists.newArrayListWithExpectedSize(entity.size());
            for (DynamicObject row : entity) {
                DynamicObject markValue = row.getDynamicObject(mark);
                if (markValue == null) {
                    continue;
                }
                long id = markValue.getLong("id");
                ids.add(id);
            }
            filter = new QFilter("id", "not in", ids);
        }
        return filter;
    }


    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        // "modifyhis" reopens this same shift in the shift form, in edit status, inside the
        // current form, with the shift name in the caption. The closed-callback key is passed as
        // written, and closedCallBack receives whatever the closed form returns.
        if ("modifyhis".equals(key)) {
            DynamicObject dataEntity = this.getModel().getDataEntity(false);
            long id = dataEntity.getLong("id");
            String name = dataEntity.getString("name");
            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setFormId("wtbd_shift");
            String editCaption = ResManager.loadKDString("修改班次-%s", "ShiftEdit_2",
                    "wtc-wtbd-formplugin", new Object[]{name});
            billShowParameter.setCaption(editCaption);
            if (this.getView().getParentView() != null) {
                billShowParameter.setParentPageId(this.getView().getParentView().getPageId());
            }

            billShowParameter.getOpenStyle().setShowType(ShowType.InCurrentForm);
            billShowParameter.setStatus(OperationStatus.EDIT);
            billShowParameter.setShowTitle(true);
            billShowParameter.setCloseCallBack(new CloseCallBack(this, "wtbd_shiftviwe"));
            billShowParameter.setPkId(id);
            this.getView().showForm(billShowParameter);
        }
    }

    /**
     * Rebuilds the screen state after load. It sets up the color control and the rest display
     * fields, derives check flags and enable states for rows that have a shift period, fills the
     * page cache, refreshes the punch label and clears the dirty flag.
     */
    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        colorInit();
        this.fullRestAtt();
        List<Long> entryBoIds = new LinkedList<>();
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
        // peek records the row id of every row, including rows without a shift period, before the
        // filter drops those. The cached list therefore lines up with all entry rows by position.
        List<ShiftEntry> sortShift =
            entryEntity.stream().peek(row -> entryBoIds.add(row.getLong(ENTRYBOID))).filter(
                row -> row.getDynamicObject(SHIFTPERIOD) != null).map(row ->
                new ShiftEntry(getModel(), row, ShiftTypeEnum.SHIFT)).collect(
                Collectors.toList());
        WTCPageCache pageCache = new WTCPageCache(getView());
        // Cached for doSaveValidate, which writes these ids back into the regenerated rows when
        // the form is opened from the revise page.
        pageCache.put(ENTRYBOID, entryBoIds);


        // initTakeCard must run first, because lockShift and cacheUnlock read the start and end
        // check flags that it sets on each ShiftEntry.
        initTakeCard(sortShift);
        lockShift(sortShift);
        cacheUnlock(sortShift);


        // Regenerates the expected rows from the current header and rest data only to find the
        // shift period of the last generated entry. No rows are written here.
        if (!sortShift.isEmpty()) {
            LinkedList<ShiftEntry> generatedShift = new LinkedList<>();
            String type = getModel().getDataEntity().getString("shifttype");
            ShiftEntryService.generatorShiftEntry(getView(), type, generatedShift);

            // Only assigns periods to generatedShift. The shift period cached for the F7 filter is the
            // id of its last entry.
            fullShift(generatedShift, null);
            this.getPageCache().put(SHIFTPERIOD, String.valueOf(generatedShift.get(generatedShift.size() - 1).getShiftPeriod()));

            ShiftEntryService.setStandardTime(new ShiftEntry(getModel(), null, ShiftTypeEnum.INTERVAL), getView());
        } else {
            // filterShiftPeriod parses this value as a number, so a numeric placeholder is stored
            // when no row has a shift period.
            this.getPageCache().put(SHIFTPERIOD, "0");
        }


        // Rebuilds the punch label from all rows, including rows without a period.
        // fullPunchCardEntry writes the pair ids back only if the counts match.
        fullPunchCard(
            getModel().getEntryEntity("entryentity").stream().map(
                (row) -> new ShiftEntry(this.getModel(), row, ShiftTypeEnum.SHIFT)).collect(
                Collectors.toList()), null, true);

        setMustInput(true, MUST_INPUT_FIELD_SPECIAL);
        // A shift with any row lacking a shift period loses all its shift, rest and core rows, and
        // is left with one empty rest row ready for input.
        if (entryEntity.stream().anyMatch(row -> row.getDynamicObject(SHIFTPERIOD) == null)) {
            clearEntry();
            this.getModel().createNewEntryRow("restentry");

        }


        // The setValue calls above would otherwise leave a freshly opened shift marked as changed.
        getModel().setDataChanged(false);
    }

    /**
     * Copies the reference days and times of each rest row's selected rest period into the row's
     * display fields. Rows with no rest period are left as they are.
     */
    private void fullRestAtt() {
        DynamicObjectCollection entity = getModel().getEntryEntity("restentry");
        for (int i = 0; i < entity.size(); i++) {
            DynamicObject restTime = entity.get(i).getDynamicObject(RESTTIMEID);
            if (restTime != null) {
                getModel().setValue("reststartday", restTime.getString("refstartday"), i);
                getModel().setValue("reststarttime", restTime.getString("brestartdate"), i);
                getModel().setValue("restendday", restTime.getString("refendday"), i);
                getModel().setValue("restendtime", restTime.getString("breenddate"), i);
            }
        }
    }


    /**
     * Feeds the color custom control the current color, the current time as text and the field
     * prompt. The status is VIEW when the history record is locked and EDIT otherwise.
     */
    private void colorInit() {
        OperationStatus status;
        boolean isLock = WTCHisService.isLock(getView());
        if (isLock) {
            status = OperationStatus.VIEW;
        } else {
            status = OperationStatus.EDIT;
        }
        CustomControl customcontrol = (CustomControl)getView().getControl("colorlap");
        Map<String, String> data = new HashMap<>(2);
        String color = getView().getModel().getDataEntity().getString("shiftcolor");
        data.put("color", color);
        data.put("status", status.toString());
        data.put("date", new Date().toString());
        data.put("shiftcolorprompt", WTCFormUtils.getPromptMap(getView()).get("shiftcolor"));
        customcontrol.setData(data);
    }

    /**
     * Reads every punch-card pair in ascending index order, with no filter, into Punch objects.
     * Each call builds a new list, so the list removals in buildPunchLabel do not carry over
     * between calls.
     */
    private List<Punch> getPunchList() {
        String selectProperties = "id,number,name";
        DynamicObject[] punchPairs = SERVICE_HELPER.query(selectProperties, null, "index asc");
        return Arrays.stream(punchPairs).map(pair -> new Punch().setId(pair.getLong("id")).setName(
            pair.getString("name")).setNumber(pair.getString("number"))).collect(Collectors.toList());
    }


    /**
     * Builds and shows the punch label from the given rows. Returns false after an error message,
     * and after cancelling an import row when e is given, if there are more punch points than
     * pairs can cover.
     */
    private boolean fullPunchCard(List<ShiftEntry> sortShift, ImportDataEventArgs e, boolean isFullCard) {
        List<Punch> punches = getPunchList();

        int size = punches.size();

        String punchLabelStr = buildPunchLabel(sortShift, punches);
        // buildPunchLabel returns "error" when it needs a pair that is no longer left. Each pair
        // gives two points, so the limit shown is twice the pair count: for example, 3 pairs allow
        // 6 points.
        if ("error".equals(punchLabelStr)) {
            String msg = ResManager.loadKDString("最多支持设置%s个打卡点,请核对。",
                    "ShiftEdit_3", "wtc-wtbd-fromplugin", new Object[]{size * 2});
            this.getView().showErrorNotification(msg);
            dealImport(e, msg);
            return false;
        }
        Label label = (Label)getView().getControl("punchcard");
        label.setText(punchLabelStr);

        // Only the label is refreshed when isFullCard is false, as in doSaveValidate. The pair ids
        // are then written to the rows as well.
        if (isFullCard) {
            fullPunchCardEntry(sortShift);
        }
        return true;
    }

    /**
     * Writes each ShiftEntry's punch pair id into the row at the same position. It does nothing
     * when the entry is empty or its row count differs from the list, because position is the only
     * link between them.
     */
    private void fullPunchCardEntry(List<ShiftEntry> sortShift) {
        DynamicObjectCollection shifts = this.getModel().getEntryEntity("entryentity");
        if (shifts.size() != sortShift.size() || shifts.isEmpty()) {

            return;
        }

        for (int i = 0; i < sortShift.size(); i++) {
            ShiftEntry shift = sortShift.get(i);
            this.getModel().setValue("punchcardpairid", shift.getPunchCardPairId(), i);
        }
    }


    /**
     * Walks the rows that have a start or end punch in order, as a two-state machine. isWholePunch
     * true means the next point opens a pair, so it is prefixed with the name of the current head
     * pair and followed by "~". The next point closes the pair and is followed by "，". Only an end
     * punch removes the head pair, so the next opening uses the next name. For example, two rows
     * with both punches and pairs P1 and P2 give "P1: t1~t2，P2: t3~t4".
     */
    private String buildPunchLabel(List<ShiftEntry> sortShift, List<Punch> punches) {
        List<ShiftEntry> hasCardShift = sortShift.stream().filter(shift -> shift.isWorkCard()
                            || shift.isOffWorkCard()).collect(Collectors.toList());
        StringBuilder builder = new StringBuilder();
        boolean isWholePunch = true;
        if (!hasCardShift.isEmpty()) {
            for (ShiftEntry shift : hasCardShift) {
                if (isWholePunch) {
                    if (punches.isEmpty()) {
                        // A point that opens a new pair needs a pair left in the list. Running out
                        // returns the sentinel that fullPunchCard turns into the limit message.
                        return "error";
                    }
                    builder.append(punches.get(0).getName());
                    builder.append(':').append(' ');
                }

                if (shift.isWorkCard()) {
                    Punch punch = punches.get(0);
                    // A start punch takes the head pair's id without consuming the pair, so a
                    // following end punch in the same pair gets the same id.
                    shift.setPunchCardPairId(punch.getId());
                    if (shift.getReferenceStartDay() == RefDateType.NEXTDAY) {
                        builder.append(' ').append(
                            ResManager.loadKDString("次日", "ShiftEdit_4", "wtc-wtbd-formplugin",
                                    new Object[0])).append(' ');
                    }
                    String time = WTCDateUtils.secondToTime(shift.getShiftStart(), "h:m");
                    builder.append(time);

                    if (isWholePunch) {
                        builder.append('~');
                        isWholePunch = false;
                    } else {
                        builder.append('，');
                        isWholePunch = true;
                    }
                }

                if (shift.isOffWorkCard()) {
                    Punch punch = punches.get(0);
                    // An end punch consumes the head pair, so the next opening point uses the next
                    // pair's name.
                    punches.remove(0);
                    shift.setPunchCardPairId(punch.getId());
                    if (shift.getReferenceEndDay() == RefDateType.NEXTDAY) {
                        builder.append(' ').append(ResManager.loadKDString("次日", "ShiftEdit_4",
                                "wtc-wtbd-formplugin", new Object[0])).append(' ');
                    }
                    String time = WTCDateUtils.secondToTime(shift.getShiftEnd(), "h:m");
                    builder.append(time);

                    if (isWholePunch) {
                        builder.append('~');
                        isWholePunch = false;
                    } else {
                        builder.append('，');
                        isWholePunch = true;
                    }
                }
            }
            // Drops the trailing separator, whether "~" or "，", left after the last point.
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();


    }


    /**
     * Caches, under UNLOCK, the rows that sit next to a rest row (those with a start or end
     * check). workStartChanged and workEndChanged read them back with jsonToList to find the
     * linked neighbour.
     */
    private void cacheUnlock(List<ShiftEntry> sortShift) {
        List<ShiftEntry> unLock =
            sortShift.stream().filter(shift -> shift.isStartCheck() || shift.isEndCheck()).collect(
                Collectors.toList());
        WTCPageCache pageCache = new WTCPageCache(getView());
        pageCache.put(UNLOCK, unLock);
    }


    @Override
    public void customEvent(CustomEventArgs args) {
        super.customEvent(args);
        // The event argument of the color custom control is the chosen color string, stored as is.
        String color = args.getEventArgs();
        this.getModel().setValue("shiftcolor", color);

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // A non-blank return value is a color: it is stored and also painted on the color label.
        // Any other close just refreshes the list control.
        String color = (String)closedCallBackEvent.getReturnData();
        if (!StringUtils.isBlank(color)) {
            this.getModel().setValue("shiftcolor", color);
            Map<String, Object> ctrl = new HashMap<>(1);
            ctrl.put("bc", color);
            this.getView().updateControlMetadata("lab_color", ctrl);
        } else {
            this.getView().updateView("billlistap");
        }

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String formId = this.getView().getFormShowParameter().getFormId();
        // The history button is shown only on the shift form itself, in view status, for a shift
        // whose status is "C".
        if ("wtbd_shift".equals(formId)) {
            OperationStatus status = this.getView().getFormShowParameter().getStatus();
            String auditStatus = this.getView().getModel().getDataEntity().getString("status");
            if (OperationStatus.VIEW == status && "C".equals(auditStatus)) {
                this.getView().setVisible(Boolean.TRUE, new String[]{"bar_viewhis"});
            }
        }

    }


    /**
     * Handles changes in this order: copy of rest-period display fields, per-property handling,
     * the core/rest and interval checks, and finally the off-shift switch. A refused middle point
     * returns before the later steps.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);

        WTCPageCache pageCache = new WTCPageCache(getView());

        String propertyName = args.getProperty().getName();
        if (StringUtils.equals(propertyName, RESTTIMEID)) {
            breakTimePull(args);
        }

        switch (propertyName) {
            case "alldayhour":
            case "halfdayhour": {
                changeDefaultVal();
                break;
            }
            case "shifttype": {
                // A new shift type invalidates the generated shift rows and both the core and rest
                // entries. isNonTimeSeq then either clears the time fields or resets
                // referencestartday to today.
                voidEntry();
                this.getModel().deleteEntryData("workentry");
                this.getModel().deleteEntryData("restentry");
                if (!isNonTimeSeq()) {
                    this.getModel().setValue("allday", null);
                }
                break;
            }
            case MIDDLEPOINT:
            // An unset middle point reads as -1 and is not checked. Otherwise it is shifted by
            // getAdjustSecond for its reference day, so it can be compared with the interval's
            // reference-adjusted start and end, and it must lie strictly between them.
            case REFMIDDLEPOINT: {
                RefDateType refMidPoint = RefDateType.from(this.getModel().getDataEntity().getString(REFMIDDLEPOINT));
                int middlepoint = this.getModel().getDataEntity().getInt(MIDDLEPOINT);
                if (refMidPoint != null && middlepoint != -1) {
                    middlepoint = refMidPoint.getAdjustSecond(middlepoint);
                    ShiftEntry shift = new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL);
                    if (!shift.isEmpty() && (middlepoint <= shift.getRefShiftStart() ||
                        middlepoint >= shift.getRefShiftEnd())) {
                        getView().showErrorNotification(
                            ResManager.loadKDString("班次分割点需落在班次时点范围内，并排除上班开始、上班结束时点，请核对。",
                                "ShiftEdit_5", "wtc-wtbd-formplugin", new Object[0]));
                        return;
                    }
                }
                break;
            }
            case "isworktimestart": {
                workStartChanged(args, pageCache);
                break;
            }
            case "isworktimeend": {
                workEndChanged(args, pageCache);
                break;
            }
            default:
                break;
        }

        propertyCheck(args);
        checkShift(args);
        // Switching either off flag turns must-input on only for shifts that keep a time sequence.
        // The clock rule is cleared because its isoff flag must agree with offnonplan, as in the
        // picker filter and in saveValidate.
        if ("isoff".equals(propertyName) || "offnonplan".equals(propertyName)) {
            setMustInput(!isNonTimeSeq(), MUST_INPUT_FIELD_SPECIAL);
            this.getModel().setValue("clockrule", null);
        }

    }

    /**
     * Shows an error when a changed shift start, end or end reference day makes the interval's end
     * not later than its start. Nothing is reverted.
     */
    private void checkShift(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        switch (propertyName) {

            case "shiftstart":
            case "shiftend":
            case "referenceendday": {
                ShiftEntry shiftEntry = new ShiftEntry(getModel(), null, ShiftTypeEnum.INTERVAL);
                if (!shiftEntry.isEmpty() && shiftEntry.checkTimeDuration()) {
                    getView().showErrorNotification(ResManager.loadKDString("班次最晚下班时点应晚于最早上班时点。",
                        "ShiftEdit_27", "wtc-wtbd-formplugin", new Object[0]));
                }
                break;
            }
            default:
                break;
        }


    }


    /**
     * The end punch of the row before a rest and the start punch of the row after it share one
     * punch point. The new value is copied to the next row in the cached UNLOCK list. The label is
     * then rebuilt, and both flags are restored when the nested change or the pair limit refuses
     * the toggle.
     */
    private void workEndChanged(PropertyChangedArgs args, WTCPageCache pageCache) {
        ShiftEntry neighbour;
        ChangeData changeData = args.getChangeSet()[0];
        int rowIndex = changeData.getRowIndex();
        List<ShiftEntry> shiftList =
            this.getModel().getEntryEntity("entryentity").stream().map(row ->
                new ShiftEntry(getModel(), row, ShiftTypeEnum.SHIFT)).collect(Collectors.toList());
        Map<Integer, List<ShiftEntry>> indexShift = shiftList.stream()
                .collect(Collectors.groupingBy(ShiftEntry::getIndex));
        List<ShiftEntry> shifts = this.jsonToList(pageCache.get(UNLOCK), ShiftEntry.class);

        for (int i = 0; i < shifts.size(); i++) {
            if (shifts.get(i).getIndex() == rowIndex) {
                // The next cached row is taken as the neighbour, so this relies on the UNLOCK list
                // holding the rows around each rest in row order.
                neighbour = shifts.get(i + 1);
                if (Objects.nonNull(neighbour)) {
                    this.getModel().setValue("isworktimestart", changeData.getNewValue(),
                            neighbour.getIndex());
                    List<ShiftEntry> changeShift = indexShift.get(neighbour.getIndex());
                    if (changeShift != null && !changeShift.isEmpty()) {
                        // shiftList was built before the neighbour's flag changed, so the copy is
                        // updated to let fullPunchCard see the new start punch.
                        changeShift.get(0).setWorkCard((Boolean)changeData.getNewValue());
                    }
                    break;
                }
            }
        }

        // A refusal in the nested call for the mirrored start has already restored this flag.
        if (!Objects.equals(getModel().getValue("isworktimeend", rowIndex), changeData.getNewValue())
                || !fullPunchCard(shiftList, null, true)) {
            // Restored in init mode, so no nested propertyChanged counts a toggle that never was;
            // the rows are then refreshed on screen.
            ((AbstractFormDataModel)this.getModel()).beginInit();
            // Restores this row's end flag and the mirrored start flag of its neighbour to the old
            // value.
            this.getModel().setValue("isworktimeend", changeData.getOldValue(), rowIndex);
            for (int i = 0; i < shifts.size(); i++) {
                if (shifts.get(i).getIndex() == rowIndex) {
                    neighbour = shifts.get(i + 1);
                    if (Objects.nonNull(neighbour)) {
                        this.getModel().setValue("isworktimestart", changeData.getOldValue(),
                                neighbour.getIndex());
                    }
                }
            }
            ((AbstractFormDataModel)this.getModel()).endInit();
            getView().updateView("entryentity");
            return;
        }

        // changeTakeCard counts only start-flag changes, so for an end-flag change it leaves
        // cardsnum as it is.
        changeTakeCard(args);
    }

    /**
     * Mirror of workEndChanged. A start flag is copied to the end flag of the previous cached row,
     * and the loop has no break, so every match is handled.
     */
    private void workStartChanged(PropertyChangedArgs args, WTCPageCache pageCache) {
        ShiftEntry neighbour;
        ChangeData changeData = args.getChangeSet()[0];
        int rowIndex = changeData.getRowIndex();
        List<ShiftEntry> shiftList =
            this.getModel().getEntryEntity("entryentity").stream().map(row ->
                new ShiftEntry(getModel(), row, ShiftTypeEnum.SHIFT)).collect(Collectors.toList());
        Map<Integer, List<ShiftEntry>> indexShift = shiftList.stream()
                .collect(Collectors.groupingBy(ShiftEntry::getIndex));
        List<ShiftEntry> shifts = this.jsonToList(pageCache.get(UNLOCK), ShiftEntry.class);

        for (int i = 0; i < shifts.size(); i++) {
            if (shifts.get(i).getIndex() == rowIndex) {
                neighbour = shifts.get(i - 1);
                if (Objects.nonNull(neighbour)) {
                    this.getModel().setValue("isworktimeend", changeData.getNewValue(),
                            neighbour.getIndex());

                    List<ShiftEntry> changeShift = indexShift.get(neighbour.getIndex());
                    if (changeShift != null && !changeShift.isEmpty()) {
                        changeShift.get(0).setOffWorkCard((Boolean)changeData.getNewValue());
                    }
                }
            }
        }

        // Refused when the mirrored change has put this flag back, or when the pair limit is
        // exceeded. The restore then runs in init mode, as in workEndChanged, and the grid is
        // refreshed.
        if (!Objects.equals(getModel().getValue("isworktimestart", rowIndex), changeData.getNewValue())
                || !fullPunchCard(shiftList, null, true)) {
            ((AbstractFormDataModel)this.getModel()).beginInit();
            this.getModel().setValue("isworktimestart", changeData.getOldValue(), rowIndex);
            for (int i = 0; i < shifts.size(); i++) {
                if (shifts.get(i).getIndex() == rowIndex) {
                    neighbour = shifts.get(i - 1);
                    if (Objects.nonNull(neighbour)) {
                        this.getModel().setValue("isworktimeend", changeData.getOldValue(),
                                neighbour.getIndex());
                    }
                }
            }
            ((AbstractFormDataModel)this.getModel()).endInit();
            getView().updateView("entryentity");
            return;
        }

        changeTakeCard(args);
    }


    /**
     * Sends changes to the core period fields to checkWork and changes to the rest period field to
     * checkRest. Other properties are ignored here.
     */
    private void propertyCheck(PropertyChangedArgs args) {
        String name = args.getProperty().getName();

        switch (name) {
            case "workstartday":
            case "workstarttime":
            case "workendday":
            case "workendtime": {
                checkWork(args);
                break;
            }
            case RESTTIMEID: {
                checkRest(args);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Overlapping rest periods undo the selection on that row. A row that had no rest gets its
     * display fields reset to the unset values; a replaced rest shows its own times again.
     */
    private void checkRest(PropertyChangedArgs args) {
        // Rest rows are read through their selected rest period basedata, and rows without one are
        // dropped before the overlap test.
        List<ShiftEntry> shifts = this.getModel().getEntryEntity("restentry").stream()
                .map(row -> new ShiftEntry(this.getModel(), row.getDynamicObject(RESTTIMEID),
                        ShiftTypeEnum.REST)).filter(shift -> !shift.isEmpty())
                .collect(Collectors.toList());

        if (ShiftEntry.hasRepeat(shifts)) {
            this.getView().showErrorNotification(ResManager.loadKDString("休息时段不允许存在交集，请调整。",
                    "ShiftEdit_7", "wtc-wtbd-formplugin", new Object[0]));
            // Puts the old rest period back on the changed row. The field is set to its old value,
            // and the display fields follow the rule in the method comment.
            this.getModel().setValue(args.getProperty().getName(),
                    args.getChangeSet()[0].getOldValue(), args.getChangeSet()[0].getRowIndex());
            if (args.getChangeSet()[0].getOldValue() == null) {
                this.getModel().setValue("reststartday", "", args.getChangeSet()[0].getRowIndex());
                // -1 and an empty reference day are the unset values, as in clearFieldValues.
                this.getModel().setValue("reststarttime", -1, args.getChangeSet()[0].getRowIndex());
                this.getModel().setValue("restendday", "", args.getChangeSet()[0].getRowIndex());
                this.getModel().setValue("restendtime", -1, args.getChangeSet()[0].getRowIndex());
            }
        }
    }


    /**
     * Checks the changed core row against the interval and the other core rows, in order, and
     * stops at the first error shown. It only notifies and never reverts the value. An empty
     * interval or an incomplete core row stops the checks early.
     */
    private void checkWork(PropertyChangedArgs args) {
        ShiftEntry shift = new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL);
        if (shift.isEmpty()) {
            this.getView().showErrorNotification(ResManager.loadKDString("请先补充班次时间。",
                    "ShiftEdit_1", "wtc-wtbd-formplugin", new Object[0]));
            return;
        }

        int rowIndex = args.getChangeSet()[0].getRowIndex();
        DynamicObjectCollection workentry = this.getModel().getEntryEntity("workentry");
        ShiftEntry workShift =
            new ShiftEntry(this.getModel(), workentry.get(rowIndex), ShiftTypeEnum.WORK);
        if (workShift.isEmpty()) {
            return;
        }

        if (workShift.checkTimeDuration()) {
            this.getView().showErrorNotification(ResManager.loadKDString("核心开始时点不能晚于核心结束时点，请调整。",
                    "ShiftEdit_8", "wtc-wtbd-formplugin", new Object[0]));
            return;
        }


        // Both comparisons use reference-adjusted times, so next-day points compare correctly with
        // today points.
        if (shift.getRefShiftStart() > workShift.getRefShiftStart()) {
            this.getView().showErrorNotification(ResManager.loadKDString("核心开始时点不能早于上班开始时点，请调整。",
                    "ShiftEdit_9", "wtc-wtbd-formplugin", new Object[0]));
            return;
        }


        if (shift.getRefShiftEnd() < workShift.getRefShiftEnd()) {
            this.getView().showErrorNotification(ResManager.loadKDString("核心结束时点不能晚于下班结束时点，请调整。",
                    "ShiftEdit_10", "wtc-wtbd-formplugin", new Object[0]));
            return;
        }

        // All core rows are rebuilt, including the one just checked, for the pairwise overlap
        // test.
        List<ShiftEntry> workList =
            workentry.stream().map(work -> new ShiftEntry(this.getModel(), work, ShiftTypeEnum.WORK))
                    .collect(Collectors.toList());


        if (ShiftEntry.hasRepeat(workList)) {
            this.getView().showErrorNotification(ResManager.loadKDString(
                "核心时段不允许重叠，请调整。", "ShiftEdit_11",
                "wtc-wtbd-formplugin", new Object[0]));
        }
    }


    /**
     * Each start punch turned on adds two cards and each one turned off removes two: for example,
     * 2 becomes 4. The count is written straight to the data entity and its field is refreshed.
     */
    private void changeTakeCard(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        if ("isworktimestart".equals(propertyName)) {
            int cardsnum = this.getModel().getDataEntity().getInt("cardsnum");
            if (Objects.nonNull(args.getChangeSet()[0].getNewValue())) {
                if ((Boolean)args.getChangeSet()[0].getNewValue()) {
                    cardsnum += 2;
                } else {
                    cardsnum -= 2;
                }
                this.getModel().getDataEntity().set("cardsnum", cardsnum);
                getView().updateView("cardsnum");
            }
        }
    }

    /**
     * allday = sum of work hours of INTERVAL and WORK rows / alldayhour, to 2 decimals, rounding
     * half up. For example, 4h over 8h gives 0.50.
     */
    private void changeDefaultVal() {
        BigDecimal total = new BigDecimal(0);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        List<DynamicObject> workEntry = entryEntity.stream().filter(row -> {
            String outworktype = row.getString("outworktype");
            return HRStringUtils.equals(outworktype, ShiftTypeEnum.INTERVAL.getType()) || HRStringUtils.equals(
                outworktype, ShiftTypeEnum.WORK.getType());
        }).collect(Collectors.toList());

        for (DynamicObject row : workEntry) {
            ShiftEntry workShift =
                new ShiftEntry(getModel(), row, ShiftTypeEnum.SHIFT);
            total = total.add(workShift.getWorkTimeHour());
        }
        // An empty alldayhour would make this null. The form is expected to hold a value by the
        // time it changes.
        BigDecimal allDayHour = (BigDecimal)getModel().getValue("alldayhour");


        boolean nonTimeSeq = this.isNonTimeSeq();
        // Not set for shifts without a time sequence, and skipped for a zero divisor. isNonTimeSeq
        // is called here for its result but also has side effects.
        if (!nonTimeSeq && allDayHour.compareTo(BigDecimal.ZERO) != 0) {
            this.getModel().setValue("allday", total.divide(allDayHour, 2, RoundingMode.HALF_UP));
        }
    }


    /**
     * True only when both isoff and offnonplan are "1". The call is not read-only: a true result
     * clears every time field and entry, and a false one resets referencestartday to today.
     */
    private boolean isNonTimeSeq() {
        String isoff = (String)this.getModel().getValue("isoff");
        String offNonPlan = (String)this.getModel().getValue("offnonplan");
        boolean nonTimeSeq = COMMON_YES.equals(isoff) && COMMON_YES.equals(offNonPlan);
        if (nonTimeSeq) {
            this.clearFieldValues();
        } else {
            this.getModel().setValue("referencestartday", RefDateType.TODAY.code);
        }
        return nonTimeSeq;
    }

    /**
     * Resets every time-sequence field to its unset form: blank reference days, -1 times, zero
     * totals, no shift, rest or core rows, and empty labels.
     */
    private void clearFieldValues() {
        IDataModel dataModel = this.getModel();
        dataModel.setValue("referencestartday", " ");
        dataModel.setValue("shiftstart", -1);
        dataModel.setValue("referenceendday", " ");
        dataModel.setValue("shiftend", -1);
        dataModel.setValue("effectivetime", 0);
        ((Label)this.getView().getControl("standardtime")).setText("0h");
        dataModel.setValue("workingsections", 0);
        dataModel.setValue("cardsnum", 0);
        dataModel.deleteEntryData("entryentity");
        dataModel.setValue(MIDDLEPOINT, 0);
        dataModel.setValue(REFMIDDLEPOINT, null);
        dataModel.deleteEntryData("restentry");
        dataModel.deleteEntryData("workentry");
        Label label = (Label)getView().getControl("punchcard");
        label.setText("");
    }

    /**
     * Copies the reference days and times of the newly selected rest period into its row. It stops
     * at the first change that has a value, and a cleared selection leaves the display fields as
     * they were.
     */
    private void breakTimePull(PropertyChangedArgs args) {
        ChangeData[] changeSet = args.getChangeSet();
        for (ChangeData changeData : changeSet) {
            int rowIndex = changeData.getRowIndex();
            DynamicObject newValue = (DynamicObject)changeData.getNewValue();
            if (newValue != null) {
                getModel().setValue("reststartday", newValue.getString("refstartday"), rowIndex);
                getModel().setValue("reststarttime", newValue.getString("brestartdate"), rowIndex);
                getModel().setValue("restendday", newValue.getString("refendday"), rowIndex);
                getModel().setValue("restendtime", newValue.getString("breenddate"), rowIndex);
                return;
            }
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent args) {
        super.beforeItemClick(args);
        String operateKey = args.getItemKey();
        // A toolbar click is cancelled when saveValidate returns true. Keys outside validateSave
        // always return false there.
        if (this.saveValidate(null, operateKey)) {
            args.setCancel(true);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        switch (operateKey) {
            // Adding a core row is refused when ShiftEntryService reports anything other than
            // "donothing", or when the core rows already use every configured WORK period. For
            // example, 3 configured periods allow 3 rows. Both checks run, so both errors can
            // show.
            case "newentry2": {
                List<ShiftEntry> workEntry =
                    this.getModel().getEntryEntity("workentry").stream().map(row -> new ShiftEntry(this.getModel(), row,
                        ShiftTypeEnum.WORK)).collect(Collectors.toList());
                ShiftEntry shift = new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL);
                String message = ShiftEntryService.dealWorkDoOperation(shift, workEntry);

                if (!"donothing".equals(message)) {
                    this.getView().showErrorNotification(message);
                    args.setCancel(true);
                }
                List<Long> workPeriodIds = ShiftServiceHelper.getWorkShiftPeriod(ShiftTypeEnum.WORK);
                if (workEntry.size() >= workPeriodIds.size()) {
                    this.getView().showErrorNotification(ResManager.loadKDString("核心时段不能超过%s段，请核对。",
                            "ShiftEdit_13", "wtc-wtbd-formplugin", new Object[]{workPeriodIds.size()}));
                    args.setCancel(true);
                }

                break;
            }
            case "newentry": {
                // Adding a rest row is refused once the rest rows already use every configured
                // REST period.
                args.setCancel(this.dealRestDoOperation());
                break;
            }
            case "genshift":
                args.setCancel(this.dealGenshiftOperation(null));
                break;
            default:
                break;
        }
    }

    /**
     * Returns true to block the operation. It first checks the clock rule against the effective
     * date and the off flag. Shifts without a time sequence are then emptied and passed, and all
     * others go through doSaveValidate.
     */
    private boolean saveValidate(ImportDataEventArgs e, String operateKey) {
        if (validateSave(operateKey)) {

            DynamicObject clockrule = getModel().getDataEntity().getDynamicObject("clockrule");
            if (clockrule != null) {
                Date firstBsed = clockrule.getDate("firstbsed");
                Date bsed = getModel().getDataEntity().getDate("bsed");
                if (bsed == null) {
                    // 请填写正确的生效日期格式。
                    String msg = ResManager.loadKDString("请填写正确的生效日期格式。",
                            "ShiftEdit_14", "wtc-wtbd-formplugin", new Object[0]);
                    dealImport(e, msg);
                    // A missing effective date only cancels an import row and then returns false,
                    // so the remaining clock-rule and shift checks are skipped.
                    return false;
                }
                if (firstBsed.after(bsed)) {
                    // 取卡规则生效日期不能晚于班次生效日期，请核对。
                    String msg = ResManager.loadKDString("取卡规则生效日期不能晚于班次生效日期，请核对。",
                            "ShiftEdit_15", "wtc-wtbd-formplugin", new Object[0]);
                    dealImport(e, msg);
                    this.getView().showErrorNotification(msg);
                    return true;
                }

                // An off rule requires offnonplan "0" to be refused and a non-off rule requires
                // "1", so the rule's isoff must match offnonplan being "1".
                String mismatchedOffNonPlan = clockrule.getBoolean("isoff") ? "0" : "1";
                if (this.getModel().getDataEntity().getString("offnonplan").equals(mismatchedOffNonPlan)) {
                    // 取卡规则和班次‘OFF班无计划时段’不匹配，请核对。
                    String msg = ResManager.loadKDString("取卡规则和班次‘OFF班无计划时段’不匹配，请核对。",
                            "ShiftEdit_28", "wtc-wtbd-formplugin", new Object[0]);
                    dealImport(e, msg);
                    this.getView().showErrorNotification(msg);
                    return true;
                }

            }

            // A shift without a time sequence has its entries removed and must-input turned off,
            // then passes without the row checks.
            if (this.isNonTimeSeq()) {
                setNonTimeSeqState();
                return false;
            }

            return this.doSaveValidate(e);
        }
        return false;
    }

    /**
     * Runs after every operation: it redraws the color control and re-derives the check flags and
     * enable states of rows that have a shift period.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        colorInit();

        List<ShiftEntry> sortShift = getModel().getEntryEntity("entryentity").stream().filter(row -> {
            return row.getDynamicObject(SHIFTPERIOD) != null;
        }).map(row -> new ShiftEntry(this.getModel(), row, ShiftTypeEnum.SHIFT))
                .collect(Collectors.toList());
        initTakeCard(sortShift);

        lockShift(sortShift);
    }

    /**
     * Regenerates the shift rows from the current header, rest and core data. It returns true only
     * when the punch pairs run out, and a failed validateShift changes nothing.
     */
    private boolean dealGenshiftOperation(ImportDataEventArgs e) {
        deleteEmptyEntryRow();
        String type = this.getModel().getDataEntity().getString("shifttype");

        LinkedList<ShiftEntry> sortShift = new LinkedList<>();
        if (ShiftEntryService.validateShift(getView(), type, e)) {

            // The old shift rows are removed only after the expected rows are built from the other
            // entries.
            ShiftEntryService.generatorShiftEntry(getView(), type, sortShift);
            this.voidEntry();
            if (!this.fullPunchCard(sortShift, e, true)) {
                return true;
            }
            // If period assignment fails, the label is emptied and the derived totals and the
            // standard time label are reset to zero.
            if (this.genShift(sortShift, e)) {

                lockShift(sortShift);
                cacheUnlock(sortShift);
                genDefaultRule(sortShift);
                this.changeDefaultVal();


            } else {
                fullPunchCard(new ArrayList<>(), null, true);
                this.getModel().setValue("alldayhour", 0);
                this.getModel().setValue("workingsections", 0);
                ((Label)this.getView().getControl("standardtime")).setText("0h0m");
                this.getModel().setValue("cardsnum", 0);
                this.getModel().setValue("allday", 0);
            }


        }
        return false;
    }

    /**
     * Returns true, after an error, when the rest rows already use every configured REST period,
     * for example 2 rows when 2 periods are configured.
     */
    private boolean dealRestDoOperation() {

        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("restentry");
        List<Long> restIds = ShiftServiceHelper.getWorkShiftPeriod(ShiftTypeEnum.REST);
        if (entryEntity.size() >= restIds.size()) {
            this.getView().showErrorNotification(ResManager.loadKDString("休息时段不能超过%s段，请核对。",
                    "ShiftEdit_16", "wtc-wtbd-formplugin", new Object[]{restIds.size()}));
            return true;
        }
        return false;
    }

    private void setNonTimeSeqState() {
        clearEntry();
        this.setMustInput(false, MUST_INPUT_FIELD_SPECIAL);
    }

    private void clearEntry() {
        this.getModel().deleteEntryData("entryentity");
        this.getModel().deleteEntryData("restentry");
        this.getModel().deleteEntryData("workentry");
    }

    /**
     * Sets the must-input flag on each field control. A grid control switches the shift entry's
     * EntryProp whichever grid key it was found under.
     */
    private void setMustInput(boolean mustInput, String... fields) {
        Arrays.stream(fields).forEach(key -> {
            Control control = this.getView().getControl(key);
            if (control instanceof FieldEdit) {
                ((FieldEdit)control).setMustInput(mustInput);
            } else if (control instanceof EntryGrid) {
                DynamicProperty prop = this.getModel().getDataEntityType().getProperty("entryentity");
                if (prop instanceof EntryProp) {
                    ((EntryProp)prop).setEntryMustInput(mustInput);
                }
            }
        });
    }

    /**
     * Returns true to block the operation. It rebuilds the expected rows without writing them and
     * compares them with the rows on screen. It then checks the clock rule segments and cards, the
     * effective time and the middle point, and in revise mode restores the row ids.
     */
    private boolean doSaveValidate(ImportDataEventArgs e) {
        String type = this.getModel().getDataEntity().getString("shifttype");

        LinkedList<ShiftEntry> sortShift = new LinkedList<>();
        // Empty rest rows are removed first so validateShift and the generator see only the chosen
        // rest periods.
        this.deleteEmptyEntryRow();
        if (!ShiftEntryService.validateShift(getView(), type, e)) {

            return true;
        }
        ShiftEntryService.generatorShiftEntry(getView(), type, sortShift);
        // With isFullCard false, only the label is refreshed. fullShift assigns periods to the
        // expected list without touching the rows.
        if (this.fullPunchCard(sortShift, e, false)) {
            if (this.fullShift(sortShift, e)) {
                List<ShiftEntry> genShift =
                    this.getModel().getEntryEntity("entryentity").stream().map(row ->
                        new ShiftEntry(getModel(), row, ShiftTypeEnum.SHIFT)).collect(Collectors.toList());
                if (genShift.isEmpty()) {
                    // 班次未生成，操作失败，请核对。
                    String msg = ResManager.loadKDString("班次未生成，操作失败，请核对。", "ShiftEdit_17",
                            "wtc-wtbd-formplugin", new Object[0]);
                    dealImport(e, msg);
                    getView().showErrorNotification(msg);
                    return true;
                }


                int lastIndex = genShift.size() - 1;
                // A period id of 0 on the last row means its shift period was never set.
                if (genShift.get(lastIndex).getShiftPeriod() == 0) {
                    // 请填写“班次时段“。
                    String msg = ResManager.loadKDString("请填写“班次时段“。", "ShiftEdit_18",
                            "wtc-wtbd-formplugin", new Object[0]);
                    getView().showErrorNotification(msg);
                    dealImport(e, msg);
                    return true;
                }
                DynamicObject shiftPeriod =
                    getModel().getEntryEntity("entryentity").get(lastIndex).getDynamicObject(SHIFTPERIOD);
                // A last row whose period number starts with the same prefix as INOTNUMBER is
                // marked as an OUTWORK row.
                if (shiftPeriod.getString("number").startsWith("1020_03_")) {
                    getModel().setValue("outworktype", ShiftTypeEnum.OUTWORK.getType(), lastIndex);
                }

                String msg = ResManager.loadKDString("已生成班次时点与班次/休息时间不一致，请核对。", "ShiftEdit_19",
                        "wtc-wtbd-formplugin", new Object[0]);
                // The rows on screen must match the regenerated list in count and, position by
                // position, in isEqual.
                if (genShift.size() != sortShift.size()) {
                    getView().showErrorNotification(msg);
                    dealImport(e, msg);
                    return true;
                }

                for (int i = 0; i < sortShift.size(); i++) {
                    if (!sortShift.get(i).isEqual(genShift.get(i))) {

                        getView().showErrorNotification(msg);
                        dealImport(e, msg);
                        return true;
                    }
                }

                // The clock rule must have exactly one take-card entry per merged work segment,
                // and each entry's start and end rules must match that segment's punches.
                List<ShiftEntry> mergeList = getMergeList();
                DynamicObject clockrule = getModel().getDataEntity().getDynamicObject("clockrule");
                ShiftEntry shift = new ShiftEntry(this.getModel(), null, ShiftTypeEnum.INTERVAL);
                if (clockrule != null) {
                    DynamicObjectCollection takeCardRules =
                        clockrule.getDynamicObjectCollection("wtbd_tcardruleentry");
                    if (takeCardRules.size() != mergeList.size()) {
                        msg = ResManager.loadKDString("班次段数与取卡段数不匹配，请调整。", "ShiftEdit_20",
                                "wtc-wtbd-formplugin", new Object[0]);
                        getView().showErrorNotification(msg);
                        dealImport(e, msg);
                        return true;
                    }

                    if (validateCard(mergeList, takeCardRules)) {
                        msg = ResManager.loadKDString("班次取卡数与取卡规则取卡数不匹配，请调整。", "ShiftEdit_21",
                                "wtc-wtbd-formplugin", new Object[0]);
                        getView().showErrorNotification(msg);
                        dealImport(e, msg);
                        return true;
                    }

                    BigDecimal effectivetime = this.getModel().getDataEntity().getBigDecimal("effectivetime");
                    // Sums the hours of the chosen rest periods. Rows without a rest period count
                    // as rest entries built from null, and an empty entry gives zero.
                    BigDecimal restTime = this.getModel().getEntryEntity("restentry").stream().map(
                        row -> new ShiftEntry(getModel(), row.getDynamicObject("resttimeid"),
                                ShiftTypeEnum.REST).getWorkTimeHour()).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);

                    // The effective time may not exceed the interval hours minus rest hours: for
                    // example, 9h with 1h of rest allows up to 8h.
                    if (shift.getWorkTimeHour().subtract(restTime).compareTo(effectivetime) < 0) {
                        msg = ResManager.loadKDString("有效时长不能高于班次标准时长。", "ShiftEdit_22",
                                "wtc-wtbd-formplugin", new Object[0]);
                        getView().showErrorNotification(msg);
                        dealImport(e, msg);
                        return true;
                    }
                }


                // Same middle-point rule as in propertyChanged, but without the unset (-1) guard
                // or the empty-interval test.
                RefDateType dateType = RefDateType.from(this.getModel().getDataEntity().getString(REFMIDDLEPOINT));
                int middlepoint = this.getModel().getDataEntity().getInt(MIDDLEPOINT);
                if (dateType != null) {
                    middlepoint = dateType.getAdjustSecond(middlepoint);
                }

                if (middlepoint <= shift.getRefShiftStart() || middlepoint >= shift.getRefShiftEnd()) {
                    msg = ResManager.loadKDString(
                        "班次分割点需落在班次时点范围内，并排除上班开始、上班结束时点，请核对。",
                        "ShiftEdit_5", "wtc-wtbd-formplugin", new Object[0]);
                    dealImport(e, msg);
                    getView().showErrorNotification(msg);
                    return true;
                }

                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                if ("revise".equals(customParams.get("fromPage"))) {
                    // Row ids cached at bind time are written back by position, up to the shorter
                    // of the two lengths.
                    List<Long> entryBoIds = JSON.parseArray(new WTCPageCache(getView()).get(ENTRYBOID), Long.class);
                    int size = Math.min(entryBoIds.size(), getModel().getEntryEntity("entryentity").size());
                    for (int i = 0; i < size; i++) {
                        getModel().setValue(ENTRYBOID, entryBoIds.get(i), i);
                    }
                }

            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Drops rows of type "B" and joins runs of rows where each row ends exactly where the next
     * begins. For example, rows 9-12 and 12-14 merge into one 9-14 segment, while 9-12 and 13-18
     * stay as two.
     */
    private List<ShiftEntry> getMergeList() {
        List<ShiftEntry> nonRestShifts = getModel().getEntryEntity("entryentity").stream().map(
            row -> new ShiftEntry(getModel(), row, ShiftTypeEnum.SHIFT)).filter(
            shift -> !"B".equals(shift.getType())).collect(Collectors.toList());
        List<ShiftEntry> mergeList = new ArrayList<>();
        ShiftEntry begin = null;
        ShiftEntry end = null;
        for (ShiftEntry shift : nonRestShifts) {
            if (end == null) {
                end = shift;
                begin = shift;
                continue;
            } else {
                // A gap ends the current run. The run is saved and a new one starts at this row,
                // and the last run is saved after the loop.
                if (end.getRefShiftEnd() != shift.getRefShiftStart()) {
                    mergeShift(begin, end, mergeList);
                    begin = shift;

                }
            }
            end = shift;

        }
        mergeShift(begin, end, mergeList);

        return mergeList;
    }

    /**
     * Builds one INTERVAL entry that takes its start, start check and start punch from the first
     * row and its end, end check and end punch from the last. Nothing is added when either row is
     * null, as for an empty input.
     */
    private void mergeShift(ShiftEntry begin, ShiftEntry end, List<ShiftEntry> mergeList) {
        if (Objects.isNull(begin) || Objects.isNull(end)) {
            return;
        }
        ShiftEntry merged = new ShiftEntry(getModel(), null, ShiftTypeEnum.INTERVAL);
        merged.setShiftStartAndCheck(begin.getShiftStart()).setStartCheck(begin.isStartCheck())
                .setWorkCard(begin.isWorkCard()).setShiftEndAndCheck(end.getShiftEnd()).setEndCheck(end.isEndCheck())
                .setOffWorkCard(end.isOffWorkCard());
        mergeList.add(merged);

    }

    /**
     * Returns true on the first position where a take-card entry's start or end rule being present
     * differs from the segment's start or end punch. The caller has already made both lists the
     * same length.
     */
    private boolean validateCard(List<ShiftEntry> segments, DynamicObjectCollection takeCardRules) {
        for (int i = 0; i < segments.size(); i++) {
            ShiftEntry shift = segments.get(i);
            DynamicObject takeCardRule = takeCardRules.get(i);
            if (HRStringUtils.isNotEmpty(takeCardRule.getString("stakecardrule")) != shift.isWorkCard()
                || HRStringUtils.isNotEmpty(takeCardRule.getString("etakecardrule")) != shift.isOffWorkCard()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Uses list position as the grid row index, so the list must follow the entry's row order.
     * Only the punch flags and shift period of rows next to a rest can be edited.
     */
    private void lockShift(List<ShiftEntry> sortShift) {
        for (int i = 0; i < sortShift.size(); i++) {
            this.getView().setEnable(sortShift.get(i).isStartCheck(), i, "isworktimestart");
            this.getView().setEnable(sortShift.get(i).isEndCheck(), i, "isworktimeend");
            this.getView().setEnable(sortShift.get(i).isLockShiftPeriod(), i, SHIFTPERIOD);
        }
    }

    /**
     * Gathers the indexes of rest rows with no rest period first, then deletes them in one call,
     * so the indexes stay valid during the deletion.
     */
    private void deleteEmptyEntryRow() {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("restentry");

        ArrayList<Integer> emptyRows = new ArrayList<>();
        for (int i = 0; i < entryEntity.size(); i++) {
            DynamicObject row = entryEntity.get(i);
            DynamicObject resttimeid = row.getDynamicObject(RESTTIMEID);
            if (Objects.isNull(resttimeid)) {
                emptyRows.add(i);

            }
        }
        int[] emptyRowIndexes = new int[emptyRows.size()];
        for (int j = 0; j < emptyRows.size(); j++) {
            emptyRowIndexes[j] = emptyRows.get(j);
        }

        this.getModel().deleteEntryRows("restentry", emptyRowIndexes);
        getView().updateView("restentry");

    }


    /**
     * Sets alldayhour to the total hours of INTERVAL and WORK entries, capped at 24. For example,
     * a total of 25 gives 24.
     */
    private void genDefaultRule(List<ShiftEntry> sortShift) {
        BigDecimal total = new BigDecimal(0);
        List<ShiftEntry> workEntry = sortShift.stream().filter(shift -> HRStringUtils.equals(shift.getType(),
            ShiftTypeEnum.INTERVAL.getType()) || HRStringUtils.equals(shift.getType(),
            ShiftTypeEnum.WORK.getType())).collect(Collectors.toList());
        for (ShiftEntry workShift : workEntry) {
            total = total.add(workShift.getWorkTimeHour());
        }
        getModel().setValue("alldayhour", total.compareTo(HOUROFDAY) > 0 ? HOUROFDAY : total);

    }

    private void voidEntry() {
        this.getModel().deleteEntryData("entryentity");
    }

    /**
     * Hands out the configured period ids of each shift type in order, one per entry, and sets
     * each entry's index to its list position. The last entry's period id is cached for the period
     * picker. It returns false after a type-specific error when a type runs out, for example when
     * a third INTERVAL entry meets only two INTERVAL ids.
     */
    private boolean fullShift(List<ShiftEntry> sortShift, ImportDataEventArgs e) {

        List<ShiftTypeEnum> typeEnums = sortShift.stream().map(ShiftEntry::getTypeEnum).distinct().collect(
            Collectors.toList());
        Map<ShiftTypeEnum, List<Long>> typeMap = new EnumMap<>(ShiftTypeEnum.class);
        Map<ShiftTypeEnum, Integer> typeSizeMap = new EnumMap<>(ShiftTypeEnum.class);
        for (ShiftTypeEnum typeEnum : typeEnums) {

            List<Long> workShiftPeriod = ShiftServiceHelper.getWorkShiftPeriod(typeEnum);
            typeSizeMap.put(typeEnum, workShiftPeriod.size());
            typeMap.put(typeEnum, workShiftPeriod);
        }

        int i = 0;
        while (i < sortShift.size()) {
            ShiftEntry shift = sortShift.get(i);
            List<Long> periodIds = typeMap.get(shift.getTypeEnum());
            if (!periodIds.isEmpty()) {
                // Removing from the head consumes the id, so two entries of the same type never
                // share a period.
                Long shiftPeriodId = periodIds.remove(0);
                shift.setShiftPeriod(shiftPeriodId);
                if (i == sortShift.size() - 1) {
                    this.getPageCache().put(SHIFTPERIOD, String.valueOf(shiftPeriodId));
                }
                shift.setIndex(i);
                i++;
            } else {
                String msg;
                switch (shift.getTypeEnum()) {
                    case REST:

                        msg = ResManager.loadKDString("休息时段加班时段不能超过%s段，请核对。", "ShiftEdit_23",
                                "wtc-wtbd-fromplugin", new Object[]{typeSizeMap.get(shift.getTypeEnum())});
                        getView().showErrorNotification(msg);
                        dealImport(e, msg);
                        break;
                    case INTERVAL:

                        msg = ResManager.loadKDString("普通上班时段不能超过%s段，请核对。", "ShiftEdit_24",
                                "wtc-wtbd-fromplugin", new Object[]{typeSizeMap.get(shift.getTypeEnum())});
                        getView().showErrorNotification(msg);
                        dealImport(e, msg);
                        break;
                    case WORK:

                        msg = ResManager.loadKDString("核心上班时段不能超过%s段，请核对。", "ShiftEdit_25",
                                "wtc-wtbd-fromplugin", new Object[]{typeSizeMap.get(shift.getTypeEnum())});
                        getView().showErrorNotification(msg);
                        dealImport(e, msg);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Assigns periods, then writes all expected rows into the shift entry in one batch and
     * refreshes the grid. cardsnum is set to 2 here, and start toggles then change it by two.
     * Returns false, writing nothing, when period assignment fails.
     */
    private boolean genShift(List<ShiftEntry> sortShift, ImportDataEventArgs e) {
        if (!fullShift(sortShift, e)) {
            return false;
        }
        AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
        TableValueSetter tvs = new TableValueSetter();
        model.beginInit();
        for (int i = 0; i < sortShift.size(); i++) {
            ShiftEntry shift = sortShift.get(i);
            tvs.set(SHIFTPERIOD, shift.getShiftPeriod(), i);
            tvs.set("outworktype", shift.getType(), i);
            tvs.set("refstartday", shift.getReferenceStartDay().code, i);
            tvs.set("shiftstartdate", shift.getShiftStart(), i);
            // Fills the check flags before the row values are written, so the same ShiftEntry
            // objects can drive lockShift and cacheUnlock afterwards.
            fillCheckFlag(i, sortShift, shift);
            tvs.set("isworktimestart", shift.isWorkCard(), i);
            tvs.set("isworktimeend", shift.isOffWorkCard(), i);
            tvs.set("refendday", shift.getReferenceEndDay().code, i);
            tvs.set("shiftenddate", shift.getShiftEnd(), i);
            tvs.set("worktime", shift.getWorkTimeHour(), i);
            tvs.set("punchcardpairid", shift.getPunchCardPairId(), i);
        }
        model.endInit();
        model.batchCreateNewEntryRow("entryentity", tvs);
        model.setValue("cardsnum", 2);

        getView().updateView("entryentity");

        return true;
    }

    /**
     * Sets the start and end check flags on every entry of the list from its neighbours.
     */
    private void initTakeCard(List<ShiftEntry> sortShift) {
        for (int i = 0; i < sortShift.size(); i++) {
            ShiftEntry shift = sortShift.get(i);
            fillCheckFlag(i, sortShift, shift);
        }
    }

    /**
     * A non-rest entry right after a rest gets a start check, and one right before a rest gets an
     * end check. For example, [INTERVAL, REST, INTERVAL] gives an end check on row 0 and a start
     * check on row 2, and none on the rest row.
     */
    private void fillCheckFlag(int index, List<ShiftEntry> sortShift, ShiftEntry shift) {
        if (index != 0 && isNeedLock(sortShift, shift, index - 1)) {
            shift.setStartCheck(true);
        }
        if (index != sortShift.size() - 1 && isNeedLock(sortShift, shift, index + 1)) {
            shift.setEndCheck(true);
        }
    }

    /**
     * True when the entry at index is a rest entry and the given entry is not.
     */
    private boolean isNeedLock(List<ShiftEntry> sortShift, ShiftEntry shift, int index) {
        return ShiftTypeEnum.REST.getType().equals(sortShift.get(index).getType()) && !ShiftTypeEnum.REST.getType()
            .equals(shift.getType());
    }

    /**
     * Parses the JSON array into JsonObject elements first, then converts each one to classOfT.
     * The returned list keeps the cached order.
     */
    private <T> ArrayList<T> jsonToList(String json, Class<T> classOfT) {
        Type type = (new TypeToken<ArrayList<JsonObject>>() {
        }).getType();
        Gson gson = new Gson();
        ArrayList<JsonObject> jsonObjs = gson.fromJson(json, type);
        ArrayList<T> listOfT = new ArrayList<>();
        for (JsonObject jsonObj : jsonObjs) {
            listOfT.add(gson.fromJson(jsonObj, classOfT));
        }
        return listOfT;
    }


    @Override
    public void beforeImportData(BeforeImportDataEventArgs e) {
        super.beforeImportData(e);

        // alldayhour must be read as a number greater than 0 and at most 24. For example, 0 or 25
        // cancels the import row.
        BigDecimal allDayHour = null;
        try {
            allDayHour = new BigDecimal((String)e.getSourceData().get("alldayhour"));
            if (allDayHour.compareTo(BigDecimal.ZERO) <= 0
                || allDayHour.compareTo(HOUROFDAY) > 0) {
                //全天班次时数”不允许为0，且不能超过24小时。
                String msg = ResManager.loadKDString("全天班次时数”不允许为0，且不能超过24小时。",
                        "ShiftEdit_26",
                        "wtc-wtbd-formplugin",
                        new Object[0]);
                dealImport(e, msg);
            }
        } catch (Exception exception) {
            // An empty or non-numeric cell is refused with the same message.
            dealImport(e, ResManager.loadKDString("全天班次时数”不允许为0，且不能超过24小时。", "ShiftEdit_26",
                    "wtc-wtbd-formplugin", new Object[0]));
        }
    }

    /**
     * Runs the form logic for an imported shift. It regenerates the rows and fixes the punch flags
     * from the clock rule, or sets allday to 1 for shifts without a time sequence. It then fixes
     * color and organization and runs the save checks for bar_save.
     */
    public void afterImportData(ImportDataEventArgs e) {
        getModel().setValue("offnonplan", e.getSourceData().get("offnonplan"));
        if (!this.isNonTimeSeq()) {
            // Punch flags are fixed only when generation did not run out of punch pairs.
            if (!dealGenshiftOperation(e)) {
                this.doFixPunchCard();
            }
        } else {
            getModel().setValue("allday", 1);
        }
        this.importBeforeSaveInit(e);
        this.saveValidate(e, "bar_save");
    }

    /**
     * Replaces an unknown color with the default one, ignoring case. It sets org and useorg from
     * createorg when the user holds permission for it, and caps alldayhour at 24.
     */
    private void importBeforeSaveInit(ImportDataEventArgs e) {
        String color = getModel().getDataEntity().getString("shiftcolor");
        if (COLORS.stream().noneMatch((target) -> {
            return target.equalsIgnoreCase(color);
        })) {
            this.getModel().setValue("shiftcolor", "#276FF5");
        }

        DynamicObject createOrg = getModel().getDataEntity().getDynamicObject("createorg");
        if (createOrg != null) {
            HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs(AppMetadataCache.getAppInfo(WTP).getId(),
                    "wtbd_shift");
            long id = createOrg.getLong("id");
            // Full permission or a permitted org id lets createorg become both the owning and the
            // using organization. Otherwise the import row is cancelled.
            if (allPermOrgs.hasAllOrgPerm() || allPermOrgs.getHasPermOrgs().contains(id)) {
                this.getModel().setValue("org", id);
                this.getModel().setValue("useorg", id);
            } else {
                // 业务单元%s已不在您的权限范围，请重新选择。
                String msg = ResManager.loadKDString("业务单元%s已不在您的权限范围，请重新选择。",
                        "ShiftEdit_29", "wtc-wtbd-formplugin", new Object[]{createOrg.getString("name")});
                dealImport(e, msg);
            }
        }

        BigDecimal allDayHour = new BigDecimal((String)e.getSourceData().get("alldayhour"));
        getModel().setValue("alldayhour",
            allDayHour.compareTo(HOUROFDAY) > 0 ? HOUROFDAY : allDayHour);
    }

    /**
     * Sets punch flags and the card count from the clock rule. The shift rows are split into
     * segments at rest rows, and each take-card entry is matched to a segment in order. The
     * segment's first row gets a start punch when the entry has a start rule, and its last row
     * gets an end punch when the entry has an end rule. Each end rule adds two cards.
     */
    private void doFixPunchCard() {

        DynamicObject clockrule = getModel().getDataEntity().getDynamicObject("clockrule");
        if (clockrule == null) {
            return;
        }
        DynamicObjectCollection takeCardRules =
            clockrule.getDynamicObjectCollection("wtbd_tcardruleentry");


        // The rows are only read here, so the entries are built without a model.
        List<ShiftEntry> shiftEntries = getModel().getEntryEntity("entryentity").stream()
                .map(row -> new ShiftEntry(null, row, ShiftTypeEnum.SHIFT))
                .collect(Collectors.toList());

        int cardSum = 0;

        // split the shift rows into [first, last] segments separated by rest rows
        List<int[]> segments = new ArrayList<int[]>(takeCardRules.size());
        int begin = 0;
        for (int i = 0; i < shiftEntries.size(); i++) {
            if (shiftEntries.get(i).getTypeEnum() == ShiftTypeEnum.REST) {
                segments.add(new int[]{begin, i - 1});
                begin = i + 1;
            }
        }

        // The run after the last rest row, or all rows when there is no rest, closes the list. For
        // example, [I, R, I] gives segments [0,0] and [2,2].
        segments.add(new int[]{begin, shiftEntries.size() - 1});

        Iterator<int[]> iterator = segments.iterator();
        for (int i = 0; i < takeCardRules.size(); i++) {
            DynamicObject takeCardRule = takeCardRules.get(i);
            // Take-card entries beyond the number of segments are ignored.
            if (iterator.hasNext()) {
                int[] segment = iterator.next();
                if (HRStringUtils.isNotEmpty(takeCardRule.getString("stakecardrule"))) {
                    getModel().setValue("isworktimestart", true, segment[0]);
                }
                if (HRStringUtils.isNotEmpty(takeCardRule.getString("etakecardrule"))) {
                    getModel().setValue("isworktimeend", true, segment[1]);
                    cardSum += 2;
                }
            }
        }

        getModel().setValue("cardsnum", cardSum);
    }
}
