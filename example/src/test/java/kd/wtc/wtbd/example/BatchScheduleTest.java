/*
 * Drives the work-schedule forms end to end against the DataStore. Before each test, the fixture
 * clears the store and system parameters. It then saves an org, a weekly shift mode, two holidays
 * that overlap on 11 March and a portfolio holding both, and creates a calendar model through its
 * form. Tests open the schedule list, open the batch form from it, set portfolios or revise
 * conflicts, and save. They then read stored schedules and their per-day entries back through
 * stored and day. Sync tests change the calendar model and its parameter form, run the sync form
 * over selected list rows, and compare the per-day sync records that records formats.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.filter.FilterColumn;
import kd.bos.form.MessageBoxResult;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Batch schedules, conflict revision, the schedule list, calendar sync and its records (B30-B36). */
public class BatchScheduleTest {
    /**
     * Id of the weekly shift mode from setup, given to every batch row by batch.
     */
    private long mode;
    /**
     * Id of the calendar model created through its form in setup; batch sets it on the header, and
     * the sync tests reopen and edit it.
     */
    private long calendar;
    /**
     * Id of the portfolio holding spring and localHoliday in that order.
     */
    private long both;
    /**
     * Spring covers 10 and 11 March, and localHoliday covers only 11 March, so 11 March is the one
     * date both fall on.
     */
    private long spring;
    private long localHoliday;

    /**
     * Builds a new object from alternating name/value pairs and returns the saved primary key;
     * each even index must hold a String field name followed by its value.
     */
    private static long save(String entity, Object... fieldValues) {
        DynamicObject obj = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return (Long) DataStore.save(obj);
    }

    /**
     * Makes a type-"B" holiday with one unfixed entry row from start to end; dateType is the value
     * later read back as datetype on schedule days the holiday decides, e.g. 2003 for Spring.
     */
    private static long holiday(String name, long dateType, String start, String end) {
        DynamicObject h = new HRBaseServiceHelper("wtbd_holiday").generateEmptyDynamicObject();
        h.set("name", name);
        h.set("holidaytype", "B");
        h.set("datetype", dateType);
        DynamicObject range = h.getDynamicObjectCollection("unfixentry").addNew();
        range.set("ufstartdate", start);
        range.set("ufenddate", end);
        return (Long) DataStore.save(h);
    }

    /**
     * One holidayentity row per argument, each valid for the whole of 2025; argument order is row
     * order, which is why holidayid reads "spring,localHoliday".
     */
    private static long portfolio(long... holidays) {
        DynamicObject hp = new HRBaseServiceHelper("wtbd_holidayportfolio").generateEmptyDynamicObject();
        for (long h : holidays) {
            DynamicObject row = hp.getDynamicObjectCollection("holidayentity").addNew();
            row.set("holiday", h);
            row.set("startyear", "2025-01-01");
            row.set("endyear", "2025-12-31");
        }
        return (Long) DataStore.save(hp);
    }

    /**
     * Clearing the store and parameters first keeps ids, rows and parameter changes from leaking
     * between tests, and setPermOrgs(null) undoes the org restriction one list test sets.
     */
    @Before
    public void shiftsModeHolidaysCalendar() {
        DataStore.clear();
        SystemParamServiceHelper.clear();
        RequestContext.get().setPermOrgs(null);
        DynamicObject org = new HRBaseServiceHelper("bos_org").generateEmptyDynamicObject();
        // The fixed id 100000 matches the createorg that batch writes and the useorg.id the first
        // test expects.
        org.set("id", 100000L);
        org.set("name", "Org");
        DataStore.save(org);
        long day = save("wtbd_shift", "name", "Day", "isoff", "0", "shiftstart", 28800, "shiftend", 61200, "status", "C");
        long rest = save("wtbd_shift", "name", "Rest", "isoff", "1", "status", "C");
        DynamicObject m = new HRBaseServiceHelper("wtbd_shiftmode").generateEmptyDynamicObject();
        m.set("name", "Week");
        m.set("cyclemode", "w");
        m.set("week", 1);
        // Seven entry rows with weekday 1 to 7: rows i = 0..4 get the Day shift and i = 5, 6 the
        // Rest shift.
        for (int i = 0; i < 7; i++) {
            DynamicObject row = m.getDynamicObjectCollection("wtbd_shiftmodeentry").addNew();
            row.set("shiftid", i < 5 ? day : rest);
            row.set("nweek", 1);
            row.set("weekday", i + 1);
        }
        mode = (Long) DataStore.save(m);
        // Both holidays cover 11 March, which gives the single conflict date the revise tests
        // expect.
        spring = holiday("Spring", 2003L, "2025-03-10", "2025-03-11");
        localHoliday = holiday("Local", 2004L, "2025-03-11", "2025-03-11");
        both = portfolio(spring, localHoliday);
        // The calendar's id is read from the form after bar_save, so it is only set if that save
        // succeeds.
        BaseView model = BaseView.open("wtbd_calendarmodel", null, null);
        model.setFieldValue("name", "Mon-Fri", -1);
        model.click("bar_save");
        calendar = (Long) model.getModel().getDataEntity().getPkValue();
    }

    /**
     * Each call opens a fresh list, so its rows reflect the store at that moment; the org filter
     * depends on the current permission orgs.
     */
    private static ListView list() {
        ListShowParameter p = new ListShowParameter();
        p.setBillFormId("wtbd_workschedule");
        p.setFormId("wtbd_relworkschedulequery");
        return (ListView) BaseView.show(p, null);
    }

    /** The batch form opened from the schedule list, with its header and one row per name. */
    private BaseView batch(ListView list, String start, String end, String... names) {
        // Opening the form as a child of the list lets its save close it and report back to that
        // list. Header fields use row index -1. Each name adds one entry row with number "N"+name,
        // the shared shift mode and a base date of 1 March, which must not be later than
        // genstarttime.
        BillShowParameter p = new BillShowParameter();
        p.setFormId("wtbd_batchworkschedule");
        list.showForm(p);
        BaseView form = list.getOpenChild();
        form.setFieldValue("createorg", 100000L, -1);
        form.setFieldValue("timezoneid", 1L, -1);
        form.setFieldValue("calendarmodel", calendar, -1);
        form.setFieldValue("genstarttime", start, -1);
        form.setFieldValue("genendtime", end, -1);
        for (int i = 0; i < names.length; i++) {
            form.getModel().createNewEntryRow("entryentity");
            form.setFieldValue("workname", names[i], i);
            form.setFieldValue("worknumber", "N" + names[i], i);
            form.setFieldValue("shiftmode", mode, i);
            form.setFieldValue("basedate", "2025-03-01", i);
        }
        return form;
    }

    /**
     * Returns the first stored schedule with that name; get(0) throws if none was saved.
     */
    private static DynamicObject stored(String name) {
        return DataStore.query("wtbd_workschedule", new QFilter[]{new QFilter("name", "=", name)}, null).get(0);
    }

    /**
     * Returns the entry whose workdate formats to the given yyyy-MM-dd; get() throws
     * NoSuchElementException for a date outside the generated range.
     */
    private static DynamicObject day(DynamicObject schedule, String date) {
        return schedule.getDynamicObjectCollection("wtbd_workscheduleentry").stream()
                .filter(r -> new SimpleDateFormat("yyyy-MM-dd").format(r.getDate("workdate")).equals(date)).findFirst().get();
    }

    /**
     * Returns the last of the messages takeShown hands back; an empty list makes get(-1) throw.
     */
    private static String last(BaseView view) {
        List<String> shown = view.takeShown();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void batchSaveStoresEachRowWithItsDaysAndRefreshesTheList() {
        ListView list = list();
        BaseView form = batch(list, "2025-03-01", "2025-03-31", "A", "B");
        // Only row 1 (B) gets the portfolio, so A's 11 March keeps the type from shift mode and
        // calendar (2001) rather than a holiday type.
        form.setFieldValue("holidayportfolios", both, 1);
        form.click("bar_save");
        assertTrue(form.isClosed());
        assertTrue(list.takeShown().contains("success: 保存成功。"));
        assertEquals(2, list.getRows().size());
        DynamicObject b = stored("B");
        assertEquals(31, b.getDynamicObjectCollection("wtbd_workscheduleentry").size());
        assertEquals("NB 2025-03-01 2025-03-31 100000", b.getString("number") + " " + new SimpleDateFormat("yyyy-MM-dd").format(b.getDate("floorgendate"))
                + " " + new SimpleDateFormat("yyyy-MM-dd").format(b.getDate("ceilinggendate")) + " " + b.getLong("useorg.id"));
        // With both holidays on 11 March and no revision, holidayid lists both ids in portfolio
        // order, comma separated.
        assertEquals(spring + "," + localHoliday, day(b, "2025-03-11").getString("holidayid"));
        assertEquals(2001L, day(stored("A"), "2025-03-11").getLong("datetype"));
    }

    @Test
    public void previewShowsTheFocusedRowsDaysReadOnly() {
        BaseView form = batch(list(), "2025-03-01", "2025-03-31", "A", "B");
        // Renaming row 0 after the form is built shows that preview reads the row's current
        // values.
        form.setFieldValue("workname", "A2", 0);
        form.click("preview");
        BaseView preview = form.getOpenChild();
        assertEquals("wtbd_workschedule VIEW A2", preview.getEntityId() + " " + preview.getFormShowParameter().getStatus() + " " + preview.getModel().getValue("name"));
        assertEquals(31, preview.getModel().getEntryEntity("wtbd_workscheduleentry").size());
        assertEquals(Boolean.FALSE, preview.getControl("bar_save").getVisible());
        // Preview builds the schedule without storing anything.
        assertTrue(DataStore.query("wtbd_workschedule", null, null).isEmpty());
    }

    /** In the revise popup of row 0 the user keeps that holiday on its one conflict date and clicks OK. */
    private static void revise(BaseView form, long holiday) {
        // The lookup's row order decides the pick index, so indexOf maps the wanted holiday id to
        // its row.
        form.hyperLink("reviseop", 0);
        BaseView revise = form.getOpenChild();
        ListView lookup = revise.lookup("selectholidayid", 0);
        List<Long> offered = lookup.getRows().stream().map(r -> r.getLong("id")).collect(Collectors.toList());
        lookup.pick(offered.indexOf(holiday));
        revise.click("btnok");
    }

    @Test
    public void conflictingHolidaysAreRevisedInThePopupAndTheChosenHolidaysTypeIsUsed() throws Exception {
        // Other is in no portfolio, so the only conflict date stays 11 March.
        holiday("Other", 2002L, "2025-03-12", "2025-03-12");
        BaseView form = batch(list(), "2025-03-01", "2025-03-31", "A");
        form.setFieldValue("holidayportfolios", both, 0);
        // Setting the portfolio alone fills the row's revise link text and its revisesource.
        DynamicObject row = form.getModel().getEntryEntity("entryentity").get(0);
        assertEquals("修订冲突日期", row.getString("reviseop"));
        Date mar11 = new SimpleDateFormat("yyyy-MM-dd").parse("2025-03-11");
        // revisesource is a Base64-serialised map from each conflict date to the conflicting
        // holiday ids in portfolio order.
        assertEquals(Collections.singletonMap(mar11, Arrays.asList(spring, localHoliday)), SerializationUtils.deSerializeFromBase64(row.getString("revisesource")));
        form.hyperLink("reviseop", 0);
        BaseView revise = form.getOpenChild();
        List<DynamicObject> conflicts = revise.getModel().getEntryEntity("entryentity");
        assertEquals("wtbd_workschhprevise 1 2025-03-11 2 Spring,Local", revise.getEntityId() + " " + conflicts.size() + " "
                + new SimpleDateFormat("yyyy-MM-dd").format(conflicts.get(0).getDate("conflictdate")) + " " + conflicts.get(0).getString("weekday")
                + " " + conflicts.get(0).getString("holiday"));
        ListView lookup = revise.lookup("selectholidayid", 0);
        assertEquals("[Spring, Local]", lookup.getRows().stream().map(r -> r.getString("name")).collect(Collectors.toList()).toString());
        lookup.close();
        // Cancelling after only looking leaves revisedata empty.
        revise.click("btncancel");
        assertTrue(revise.isClosed());
        assertEquals("", row.getString("revisedata"));
        revise(form, localHoliday);
        // revisedata maps the date to the chosen holiday id followed by that holiday's date type,
        // here 2004.
        Map<Date, List<Long>> chosen = Collections.singletonMap(mar11, Arrays.asList(localHoliday, 2004L));
        assertEquals(chosen, SerializationUtils.deSerializeFromBase64(row.getString("revisedata")));
        form.hyperLink("reviseop", 0);
        revise = form.getOpenChild();
        // Reopening the popup preselects the earlier choice, and cancelling it keeps revisedata
        // unchanged.
        assertEquals(localHoliday, ((DynamicObject) revise.getModel().getValue("selectholidayid", 0)).getLong("id"));
        revise.click("btncancel");
        assertEquals(chosen, SerializationUtils.deSerializeFromBase64(row.getString("revisedata")));
        form.click("bar_save");
        // The saved day takes the chosen holiday's date type, 2004, instead of Spring's 2003.
        assertEquals(2004L, day(stored("A"), "2025-03-11").getLong("datetype"));
    }

    @Test
    public void reviseDataIsDroppedWhenTheConflictIsGoneAndIncompleteRowsHaveNoLink() throws Exception {
        BaseView form = batch(list(), "2025-03-01", "2025-03-31", "A", "B");
        form.setFieldValue("holidayportfolios", both, 0);
        revise(form, localHoliday);
        // A portfolio with Spring alone removes the conflict, so both the link text and revisedata
        // are cleared.
        form.setFieldValue("holidayportfolios", portfolio(spring), 0);
        DynamicObject row = form.getModel().getEntryEntity("entryentity").get(0);
        assertEquals("||", row.getString("reviseop") + "|" + row.getString("revisedata") + "|");
        // Row 1 has no base date, so a conflicting portfolio still gives it no revise link.
        form.setFieldValue("basedate", null, 1);
        form.setFieldValue("holidayportfolios", both, 1);
        assertEquals("", form.getModel().getEntryEntity("entryentity").get(1).getString("reviseop"));
        form.setFieldValue("basedate", "2025-03-01", 1);
        // Clearing row 1's portfolio lets the save go through without a revision for B.
        form.setFieldValue("holidayportfolios", null, 1);
        form.click("bar_save");
        // Only Spring now applies to A on 11 March, so its type 2003 is stored.
        assertEquals(2003L, day(stored("A"), "2025-03-11").getLong("datetype"));
    }

    @Test
    public void batchMistakesAreAnsweredAndNothingIsSaved() {
        ListView list = list();
        // Each error stops the save, and the steps fix one mistake at a time, in this order: no
        // rows, a duplicate name in the form, a duplicate number with org, a base date after the
        // start, the end before the start, and a range over 30 years.
        BaseView form = batch(list, "2025-03-01", "2025-03-31");
        form.click("bar_save");
        assertEquals("tip: 批量工作日程表中至少需要录入一行数据。", last(form));
        form = batch(list, "2025-03-01", "2025-03-31", "A", "A");
        form.click("bar_save");
        assertEquals("tip: A: “名称” 已存在。", last(form));
        form.setFieldValue("worknumber", "NA", 1);
        form.setFieldValue("workname", "C", 1);
        form.click("bar_save");
        assertEquals("tip: NA: “编码”、“创建组织” 的组合值与其他表单重复，请至少修改一项。", last(form));
        form.setFieldValue("worknumber", "NC", 1);
        form.setFieldValue("basedate", "2025-03-02", 1);
        form.click("bar_save");
        // Row 1's base date of 2 March is after the 1 March start; the expected list holds the
        // message twice.
        assertEquals("[error: 生成开始日期不能早于基准日期。, error: 生成开始日期不能早于基准日期。]", form.takeShown().toString());
        form.setFieldValue("basedate", "2025-03-01", 1);
        form.setFieldValue("genendtime", "2025-02-01", -1);
        form.click("bar_save");
        assertEquals("error: 生成结束日期不能早于生成开始日期。", last(form));
        // 2025-03-01 to 2056-03-01 is 31 years, just beyond the 30-year limit.
        form.setFieldValue("genendtime", "2056-03-01", -1);
        form.click("bar_save");
        assertEquals("error: 生成开始~结束日期最大不能超过30年，请调整。", last(form));
        assertTrue(DataStore.query("wtbd_workschedule", null, null).isEmpty());
        form.setFieldValue("genendtime", "2025-03-31", -1);
        // This save stores A and C, so the new form's A below clashes with a stored name.
        form.click("bar_save");
        form = batch(list, "2025-03-01", "2025-03-31", "A");
        form.click("bar_save");
        assertEquals("tip: A: “名称” 已存在。", last(form));
        form.click("preview");
        // The first preview had every field filled and added no message; clearing the shift mode
        // and calendar model makes the next preview answer with the last shown error.
        form.setFieldValue("shiftmode", null, 0);
        form.setFieldValue("calendarmodel", null, -1);
        form.click("preview");
        assertEquals("error: 日历生成规则、轮班规则为必填字段，请填写后再次点击预览按钮", last(form));
    }

    /**
     * The portfolio id arrives as a String and is parsed with Long.valueOf; null leaves row A
     * without a portfolio.
     */
    private List<DynamicObject> savedAB(String portfolioOfA) {
        BaseView form = batch(list(), "2025-03-01", "2025-03-31", "A", "B");
        if (portfolioOfA != null) {
            form.setFieldValue("holidayportfolios", Long.valueOf(portfolioOfA), 0);
        }
        form.click("bar_save");
        return Arrays.asList(stored("A"), stored("B"));
    }

    @Test
    public void listActionsOpenTheirFormsLinksOpenModelOrScheduleAndTheOrgFilterDefaults() {
        List<DynamicObject> ab = savedAB(null);
        // Schedule O belongs to another org, and the default org filter keeps it out of the list
        // until that org becomes the permission org.
        long other = save("bos_org", "name", "Other");
        save("wtbd_workschedule", "name", "O", "createorg", other);
        ListView list = list();
        assertEquals("[A, B]", list.getRows().stream().map(r -> r.getString("name")).sorted().collect(Collectors.toList()).toString());
        list.select(0, 1);
        list.invokeOperation("sync");
        list.invokeOperation("change");
        list.invokeOperation("records");
        list.hyperLink("calendarmodel_name", 0);
        list.hyperLink("number", 1);
        // Every action form gets the selected rows' ids in order as its custom parameter.
        String ids = "{ids=[" + list.getRows().get(0).getPkValue() + "," + list.getRows().get(1).getPkValue() + "]}";
        assertEquals(Arrays.asList("form: wtbd_relworkschedulesync ADDNEW " + ids, "form: wtbd_changemodel ADDNEW " + ids,
                "form: wtbd_calmodrecord ADDNEW " + ids, "form: wtbd_calendarmodel id=" + calendar + " VIEW",
                "form: wtbd_workschedule id=" + list.getRows().get(1).getPkValue() + " VIEW {clickFromWhere=clickFomLink} \"查看工作日程表\""), list.takeShown());
        assertEquals(2, ab.size());
        // Restricting the permission orgs to the other org makes a new list show O.
        RequestContext.get().setPermOrgs(Collections.singletonList(other));
        assertEquals("O", list().getRows().get(0).getString("name"));
    }

    /**
     * Selects the first two rows of a fresh list, opens sync, sets the range and clicks OK; the
     * returned form may still be waiting on its confirm box.
     */
    private static BaseView sync(String start, String end) {
        ListView list = list();
        list.select(0, 1);
        list.invokeOperation("sync");
        BaseView sync = list.getOpenChild();
        sync.setFieldValue("startdate", start, -1);
        sync.setFieldValue("enddate", end, -1);
        sync.click("btnok");
        return sync;
    }

    /**
     * Toggles one weekday flag on the calendar model and saves it, then saves the calendar-model
     * parameter. A non-null floor turns ismodifyhis on and sets the earliest date a sync may start
     * from.
     */
    private void calendarAndParam(String day, boolean on, String floor) {
        BaseView model = BaseView.open("wtbd_calendarmodel", calendar, null);
        model.setFieldValue(day, on, -1);
        model.click("bar_save");
        BaseView param = BaseView.open("wtbd_calmodelparam", null, null);
        param.setFieldValue("ismodifyhis", floor != null, -1);
        param.setFieldValue("floordate", floor, -1);
        param.click("bar_save");
    }

    /**
     * Lists one schedule's sync records ordered by syncdate, then synctype, optionally only for
     * one date, each as day + synctype + ":" + before + ">" + after, e.g. "08A:…>…".
     */
    private static String records(String schedule, String date) {
        return DataStore.query("wtbd_calsyncrecord", new QFilter[]{new QFilter("name", "=", schedule)}, "syncdate,synctype").stream()
                .filter(r -> date == null || date.equals(new SimpleDateFormat("yyyy-MM-dd").format(r.getDate("syncdate"))))
                .map(r -> new SimpleDateFormat("dd").format(r.getDate("syncdate")) + r.getString("synctype") + ":" + r.getString("syncbefore") + ">" + r.getString("syncafter"))
                .collect(Collectors.toList()).toString();
    }

    @Test
    public void syncRegeneratesTheRangeUpdatesChangedDaysAndRecordsThem() {
        savedAB(null);
        // Makes Saturdays working days in the calendar, with no floor date.
        calendarAndParam("sat", true, null);
        BaseView sync = sync("2025-03-05", "2025-03-20");
        assertEquals("confirm: 同步后已选日期范围内的日历生成规则将替换当前工作日程表中的日历，请确认是否继续同步。", last(sync));
        sync.answerConfirm(MessageBoxResult.Yes);
        assertTrue(sync.isClosed());
        assertEquals("success: 同步成功。", last((BaseView) sync.getParentView()));
        DynamicObject a = stored("A");
        // The in-range Saturday 8 March and the date property of 15 March change, while 22 March,
        // outside the synced range, keeps 2002.
        assertEquals("2001 1001 2002", day(a, "2025-03-08").getLong("datetype") + " " + day(a, "2025-03-15").getLong("datepropertyid")
                + " " + day(a, "2025-03-22").getLong("datetype"));
        // Each changed day gets one record of sync type A and one of type B, so the two Saturdays
        // give four records for A, and B gets the same count.
        assertEquals("[08A:休息日>工作日, 08B:休息日>工作日, 15A:休息日>工作日, 15B:休息日>工作日]", records("A", null));
        assertEquals(4, DataStore.query("wtbd_calsyncrecord", new QFilter[]{new QFilter("name", "=", "B")}, null).size());
    }

    @Test
    public void syncMistakesAreAnsweredAndSecondaryTypeChangesGetTheirOwnSyncType() {
        savedAB(String.valueOf(both));
        // Monday becomes a rest day, and 3 March is the earliest day that may change.
        calendarAndParam("mon", false, "2025-03-03");
        BaseView sync = sync("2025-03-01", "2025-03-20");
        assertEquals("error: 开始日期不能早于最早允许变更的日期2025-03-03。", last(sync));
        // A start after the end is answered at once with a field tip on enddate.
        sync.setFieldValue("startdate", "2025-03-21", -1);
        assertEquals("fieldtip: enddate: 结束日期不可以早于开始日期。", last(sync));
        sync.setFieldValue("startdate", "2025-03-05", -1);
        // The end of 2 April lies beyond both schedules' 31 March range, giving one line per
        // schedule.
        sync.setFieldValue("enddate", "2025-04-02", -1);
        sync.click("btnok");
        assertEquals("error: 所选日期范围已超出“A”的生成范围，请重新选择日期范围。\n所选日期范围已超出“B”的生成范围，请重新选择日期范围。\n", last(sync));
        // With syncalldate the range check no longer blocks the sync; answering No writes no
        // records.
        sync.setFieldValue("syncalldate", true, -1);
        sync.click("btnok");
        sync.answerConfirm(MessageBoxResult.No);
        assertTrue(DataStore.query("wtbd_calsyncrecord", null, null).isEmpty());
        sync.click("btnok");
        sync.answerConfirm(MessageBoxResult.Yes);
        // Monday 10 March is a Spring day for A, so its change is recorded under types D and E;
        // the plain Monday 3 March gets types A and B.
        assertEquals("[10D:工作日>休息日, 10E:工作日>休息日]", records("A", "2025-03-10"));
        assertEquals("[03A:工作日>休息日, 03B:工作日>休息日]", records("A", "2025-03-03"));
        // The sync leaves the holidays A took from its own portfolio on 11 March untouched.
        assertEquals(spring + "," + localHoliday, day(stored("A"), "2025-03-11").getString("holidayid"));
        // The model's portfolio gives B Spring on 10 March; it is taken off and put back, each synced.
        for (Long portfolio : Arrays.asList(both, null, both)) {
            BaseView model = BaseView.open("wtbd_calendarmodel", calendar, null);
            // Saving the model with both, then null, then both again gives three syncs of 10
            // March.
            model.setFieldValue("holidaycombine", portfolio, -1);
            model.click("bar_save");
            sync = sync("2025-03-10", "2025-03-10");
            sync.answerConfirm(MessageBoxResult.Yes);
        }
        assertEquals("success: 同步成功。", last((BaseView) sync.getParentView()));
        // B's removal and restoration of Spring are each recorded under type C.
        assertTrue(records("B", "2025-03-10").contains("10C:Spring>无, 10C:无>Spring"));
        assertEquals(String.valueOf(spring), day(stored("B"), "2025-03-10").getString("holidayid"));
    }

    @Test
    public void recordListsShowNewestFirstAndLinkToModelAndSchedule() {
        long ws = savedAB(null).get(0).getLong("id");
        // Two sync records for one schedule differ only in modifytime, and the list shows the
        // newer one first.
        save("wtbd_calsyncrecord", "name", "old", "workschedule", ws, "calendarmodel", calendar, "modifytime", "2025-01-01");
        save("wtbd_calsyncrecord", "name", "new", "workschedule", ws, "calendarmodel", calendar, "modifytime", "2025-02-01");
        // aftercalrmodelfid 7 is passed on as vid when the new-model link opens the calendar
        // model.
        save("wtbd_calchangerecord", "workschedule", ws, "precalrmodel", calendar, "aftercalrmodel", calendar, "aftercalrmodelfid", 7L);
        BaseView host = BaseView.open("wtbd_calmodrecord", null, null);
        ListView records = (ListView) host.getContainerChild("syncrecordap");
        assertEquals("new", records.getRows().get(0).getString("name"));
        records.hyperLink("calname", 0);
        records.hyperLink("number", 1);
        assertEquals(Arrays.asList("form: wtbd_calendarmodel id=" + calendar + " VIEW",
                "form: wtbd_workschedule id=" + ws + " VIEW {clickFromWhere=clickFomLink} \"查看工作日程表\""), records.takeShown());
        ListView changes = (ListView) host.getContainerChild("changerecordap");
        changes.hyperLink("aftercalname", 0);
        changes.hyperLink("number", 0);
        assertEquals(Arrays.asList("form: wtbd_calendarmodel id=" + calendar + " VIEW {vid=7}",
                "form: wtbd_workschedule id=" + ws + " VIEW {clickFromWhere=clickFomLink} \"查看工作日程表\""), changes.takeShown());
        // Closing the embedded record list closes its host form too.
        records.close();
        assertTrue(host.isClosed());
    }
}
