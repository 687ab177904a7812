/*
 * Runs shifts through forms, lists, lookups and batch import. Setup clears the store and seeds an
 * organisation, a lunch rest from 12:00 to 13:00, two punch-card pairs and a take-card rule, and
 * the helpers build shifts in seconds from midnight with rest rows and a 12:30 split point.
 * Generation (genshift) turns the times and rests into work and break rows whose punch flags set
 * the card count, the pairs shown and the standard time. Checks are made live on each field
 * change, on save against the clock rule, and on import for each row, and every failure shows a
 * single message. The `run` helper drains messages before an action, so each assertion sees only
 * that action's answers.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Shifts (B1-B11 with A1, A2, A5) as a user runs them through the stand-in host. */
public class ShiftTest {
    /**
     * Keys of the seeded organisation, lunch rest, default take-card rule and second punch-card
     * pair, reused across tests.
     */
    private long org;
    private long lunch;
    private long rule;
    private long pair2;

    @Before
    public void seed() {
        DataStore.clear();
        // A null permitted-org list shows shifts of every org; tests that need a limit set one
        // themselves.
        RequestContext.get().setPermOrgs(null);
        org = save("bos_org", "number", "O1", "name", "Org1");
        lunch = rest(43200, 46800);
        save("wtbd_punchcardpair", "number", "P1", "name", "Pair1", "index", 1);
        pair2 = save("wtbd_punchcardpair", "number", "P2", "name", "Pair2", "index", 2);
        // Strings are read in start/end pairs, so this rule has two rows, ("1","") and ("","1"),
        // and its number is "TC4", which the import rows reference.
        rule = takeCardRule("2024-01-01", false, "1", "", "", "1");
    }

    /**
     * Takes alternating field names and values; an odd count of values runs past the array end.
     */
    private static long save(String entity, Object... values) {
        DynamicObject obj = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        return (Long) DataStore.save(obj);
    }

    /**
     * Numbers the rest "R" plus its start second, so lunch is "R43200" for import; both ends refer
     * to the same day "D".
     */
    private static long rest(int start, int end) {
        return save("wtbd_breaktime", "number", "R" + start, "name", "R" + start, "refstartday", "D", "brestartdate", start,
                "refendday", "D", "breenddate", end);
    }

    /** A take-card rule with one row per {start rule, end rule} pair. */
    private static long takeCardRule(String firstbsed, boolean isoff, String... rules) {
        DynamicObject obj = new HRBaseServiceHelper("wtbd_takecardrule").generateEmptyDynamicObject();
        obj.set("number", "TC" + rules.length);
        obj.set("name", "TC" + rules.length);
        obj.set("isoff", isoff);
        obj.set("firstbsed", firstbsed);
        obj.set("bsled", "2099-12-31");
        for (int i = 0; i < rules.length; i += 2) {
            DynamicObject row = obj.getDynamicObjectCollection("wtbd_tcardruleentry").addNew();
            row.set("stakecardrule", rules[i]);
            row.set("etakecardrule", rules[i + 1]);
        }
        return (Long) DataStore.save(obj);
    }

    /** A new shift from start to end (seconds, same day) with these rest periods, split at 12:30. */
    private static BaseView shift(int start, int end, long... rests) {
        BaseView form = BaseView.open("wtbd_shift", null, null);
        form.setFieldValue("number", "S" + start, -1);
        form.setFieldValue("name", "S" + start, -1);
        form.setFieldValue("shiftstart", start, -1);
        form.setFieldValue("referenceendday", "D", -1);
        form.setFieldValue("shiftend", end, -1);
        form.setFieldValue("middlepoint", 45000, -1);
        form.setFieldValue("refmiddlepoint", "D", -1);
        for (int i = 0; i < rests.length; i++) {
            // newentry adds a rest row; the resttimeid value at index i fills it.
            form.invokeOperation("newentry");
            form.setFieldValue("resttimeid", rests[i], i);
        }
        return form;
    }

    /**
     * Only messages shown by the action come back.
     */
    private static List<String> run(BaseView form, Runnable action) {
        form.takeShown();
        action.run();
        return form.takeShown();
    }

    private static List<String> genshift(BaseView form) {
        return run(form, () -> form.invokeOperation("genshift"));
    }

    /**
     * A generated 8:00 to 17:00 shift with lunch, an org, an effective date and the seeded rule:
     * the state that passes every save check.
     */
    private BaseView savable() {
        BaseView form = shift(28800, 61200, lunch);
        genshift(form);
        form.setFieldValue("createorg", org, -1);
        form.setFieldValue("bsed", "2024-06-01", -1);
        form.setFieldValue("clockrule", rule, -1);
        return form;
    }

    private static Object row(BaseView form, String field, int row) {
        return form.getModel().getValue(field, row);
    }

    private static String text(BaseView form, String key) {
        return ((Control) form.getControl(key)).getText();
    }

    @Test
    public void listShowsOnlyShiftsOfPermittedOrgs() {
        long other = save("bos_org", "number", "O2", "name", "Org2");
        save("wtbd_shift", "number", "S1", "createorg", org);
        save("wtbd_shift", "number", "S2", "createorg", other);
        // With no org limit both shifts are listed; a single org shows only its shift, and an
        // empty list shows none, so null and empty are handled differently.
        assertEquals(2, BaseView.openList("wtbd_shift").getRows().size());
        RequestContext.get().setPermOrgs(Collections.singletonList(other));
        List<DynamicObject> rows = BaseView.openList("wtbd_shift").getRows();
        assertEquals(1, rows.size());
        assertEquals("S2", rows.get(0).getString("number"));
        RequestContext.get().setPermOrgs(Collections.emptyList());
        assertTrue(BaseView.openList("wtbd_shift").getRows().isEmpty());
    }

    @Test
    public void clockRuleLinkOpensTheRuleReadOnly() {
        save("wtbd_shift", "number", "S1", "clockrule", rule);
        ListView list = BaseView.openList("wtbd_shift");
        // Clicking the rule name in row 0 shows the rule form read-only.
        list.hyperLink("clockrule_name", 0);
        assertEquals(Collections.singletonList("form: wtbd_takecardrule id=" + rule + " VIEW"), list.takeShown());
    }

    @Test
    public void genshiftBuildsIntervalRestRowsWithPeriodsAndPunches() {
        BaseView form = shift(28800, 61200, lunch);
        // Generation succeeds silently and splits 8:00 to 17:00 at the 12:00 to 13:00 lunch into
        // work, break, work.
        assertTrue(genshift(form).isEmpty());
        assertEquals(3, form.getModel().getEntryRowCount("entryentity"));
        assertEquals(Arrays.asList("W", "B", "W"), Arrays.asList(row(form, "outworktype", 0), row(form, "outworktype", 1), row(form, "outworktype", 2)));
        // Each row gets its period: the two work rows different normal periods and the break a
        // rest period.
        assertEquals(10200101L, ((DynamicObject) row(form, "shiftperiod", 0)).getPkValue());
        assertEquals(10300101L, ((DynamicObject) row(form, "shiftperiod", 1)).getPkValue());
        assertEquals(10200102L, ((DynamicObject) row(form, "shiftperiod", 2)).getPkValue());
        assertEquals(46800, row(form, "shiftstartdate", 2));
        // Row 0 runs 28800 to 43200 seconds, which is 4 hours.
        assertEquals(0, new BigDecimal("4").compareTo((BigDecimal) row(form, "worktime", 0)));
        assertEquals(true, row(form, "isworktimestart", 0));
        assertEquals(true, row(form, "isworktimeend", 2));
        assertEquals("Pair1", ((DynamicObject) row(form, "punchcardpairid", 2)).getString("name"));
        DynamicObject shift = form.getModel().getDataEntity();
        // Only the very start and the very end are punched, so there are two sections and two
        // cards, shown together under Pair1.
        assertEquals(2, shift.getInt("workingsections"));
        assertEquals(2, shift.getInt("cardsnum"));
        assertEquals("1.00", shift.getBigDecimal("allday").toPlainString());
        // Standard time is 9 hours of shift minus 1 hour of lunch.
        assertEquals("8h0m", text(form, "standardtime"));
        assertEquals("Pair1: 8:00~17:00", text(form, "punchcard"));
        Control end = form.getControl("isworktimeend");
        // The end punch can be toggled on the row before the rest but not on the last row.
        assertTrue(end.isEnable(0));
        assertFalse(end.isEnable(2));
    }

    @Test
    public void genshiftAnswersEachCheckedMistake() {
        // A rest that starts exactly at the shift start is refused, and so is one that ends
        // exactly at the shift end.
        assertEquals(Collections.singletonList("error: 最早休息时点不能早于最早上班时点。"), genshift(shift(43200, 61200, lunch)));
        assertEquals(Collections.singletonList("error: 最晚休息时点不能晚于最晚下班时点。"), genshift(shift(28800, 46800, lunch)));
        BaseView noDay = shift(28800, 61200, lunch);
        noDay.setFieldValue("referencestartday", null, -1);
        assertEquals(Collections.singletonList("error: 请填写“参照日（开始）”。"), genshift(noDay));
        BaseView core = shift(28800, 61200, lunch);
        core.setFieldValue("shifttype", "C", -1);
        // A core-type shift with no core rows cannot be generated.
        assertEquals(Collections.singletonList("error: 生成失败，班内至少保留一段核心时段。"), genshift(core));
        DataStore.delete("wtbd_shiftperiod", 10200103L);
        DataStore.delete("wtbd_shiftperiod", 10200102L);
        // With two normal work periods deleted from the store only one is left for the two work
        // rows, so generation is refused.
        assertEquals(Collections.singletonList("error: 普通上班时段不能超过1段，请核对。"), genshift(shift(28800, 61200, lunch)));
    }

    @Test
    public void restLookupOffersOnlyFreeRestsThatFit() {
        // The evening rest, 18:00 to 19:00, lies outside 8:00 to 17:00.
        long evening = rest(64800, 68400);
        BaseView form = shift(28800, 61200);
        form.invokeOperation("newentry");
        ListView lookup = form.lookup("resttimeid", 0);
        // Only lunch fits inside the shift, so the lookup offers it alone and picking it fills the
        // rest end with 46800.
        assertEquals(1, lookup.getRows().size());
        lookup.pick(0);
        assertEquals(46800, form.getModel().getValue("restendtime", 0));
        form.invokeOperation("newentry");
        // Lunch is already used and the evening rest does not fit, so the second row's lookup is
        // empty.
        assertTrue(form.lookup("resttimeid", 1).getRows().isEmpty());
        assertTrue(evening > lunch);
    }

    @Test
    public void liveChecksAnswerTheirMessages() {
        BaseView blank = BaseView.open("wtbd_shift", null, null);
        blank.invokeOperation("newentry");
        // Without shift times the rest lookup does not open and an error is shown.
        assertNull(blank.lookup("resttimeid", 0));
        assertEquals(Collections.singletonList("error: 请先补充班次时间。"), blank.takeShown());
        BaseView form = shift(28800, 61200, lunch);
        long overlap = rest(45000, 48600);
        assertEquals(Collections.singletonList("error: 休息时段不允许存在交集，请调整。"), run(form, () -> {
            form.invokeOperation("newentry");
            // 12:30 to 13:30 overlaps lunch, so the value is refused and the cell is cleared.
            form.setFieldValue("resttimeid", overlap, 1);
        }));
        assertNull(form.getModel().getValue("resttimeid", 1));
        assertEquals(Collections.singletonList("error: 班次最晚下班时点应晚于最早上班时点。"), run(form, () -> form.setFieldValue("shiftend", 20000, -1)));
        // An end before the start shows an error but, unlike the rest case, the value stays.
        assertEquals(20000, form.getModel().getValue("shiftend"));
        form.setFieldValue("shiftend", 61200, -1);
        assertEquals(Collections.singletonList("error: 班次分割点需落在班次时点范围内，并排除上班开始、上班结束时点，请核对。"),
                run(form, () -> form.setFieldValue("middlepoint", 28800, -1)));
        form.invokeOperation("newentry");
        // Lunch, the cleared row and the new row already make three rest rows, so a fourth is
        // refused.
        assertEquals(Collections.singletonList("error: 休息时段不能超过3段，请核对。"), run(form, () -> form.invokeOperation("newentry")));
        form.setFieldValue("shifttype", "C", -1);
        // Switching to core type empties the rest rows.
        assertEquals(0, form.getModel().getEntryRowCount("restentry"));
        form.invokeOperation("newentry2");
        form.setFieldValue("workstarttime", 36000, 0);
        form.setFieldValue("workendtime", 32400, 0);
        form.setFieldValue("workstartday", "D", 0);
        // The core-order check waits until the end day is set; 10:00 to 9:00 is then refused.
        assertEquals(Collections.singletonList("error: 核心开始时点不能晚于核心结束时点，请调整。"), run(form, () -> form.setFieldValue("workendday", "D", 0)));
        // 3600 is 1:00, before the 8:00 shift start.
        assertEquals(Collections.singletonList("error: 核心开始时点不能早于上班开始时点，请调整。"), run(form, () -> form.setFieldValue("workstarttime", 3600, 0)));
        form.setFieldValue("workstarttime", 32400, 0);
        // 64800 is 18:00, after the 17:00 shift end.
        assertEquals(Collections.singletonList("error: 核心结束时点不能晚于下班结束时点，请调整。"), run(form, () -> form.setFieldValue("workendtime", 64800, 0)));
        form.setFieldValue("workendtime", 43200, 0);
        form.invokeOperation("newentry2");
        form.setFieldValue("workstarttime", 36000, 1);
        form.setFieldValue("workendtime", 50000, 1);
        form.setFieldValue("workstartday", "D", 1);
        // 10:00 to 13:53 overlaps the first core row, 9:00 to 12:00.
        assertEquals(Collections.singletonList("error: 核心时段不允许重叠，请调整。"), run(form, () -> form.setFieldValue("workendday", "D", 1)));
        form.setFieldValue("workstarttime", 50000, 1);
        form.setFieldValue("workendtime", 54000, 1);
        form.invokeOperation("newentry2");
        form.setFieldValue("workstarttime", 54000, 2);
        form.setFieldValue("workendtime", 57600, 2);
        form.setFieldValue("workstartday", "D", 2);
        form.setFieldValue("workendday", "D", 2);
        // Three core rows are already filled, so a fourth is refused.
        assertEquals(Collections.singletonList("error: 核心时段不能超过3段，请核对。"), run(form, () -> form.invokeOperation("newentry2")));
    }

    @Test
    public void togglingAPunchNextToTheRestMirrorsIt() {
        BaseView form = shift(28800, 61200, lunch);
        genshift(form);
        // Punching the end of the morning also punches the start of the afternoon row, which gives
        // four cards and gives the second pair to row 2.
        form.setFieldValue("isworktimeend", true, 0);
        assertEquals(true, row(form, "isworktimestart", 2));
        assertEquals(4, form.getModel().getDataEntity().getInt("cardsnum"));
        assertEquals("Pair1: 8:00~12:00，Pair2: 13:00~17:00", text(form, "punchcard"));
        assertEquals("Pair2", ((DynamicObject) row(form, "punchcardpairid", 2)).getString("name"));
        // Unpunching either side clears its mirror and brings the count back to 2.
        form.setFieldValue("isworktimestart", false, 2);
        assertEquals(false, row(form, "isworktimeend", 0));
        assertEquals(2, form.getModel().getDataEntity().getInt("cardsnum"));
        DataStore.delete("wtbd_punchcardpair", pair2);
        // With Pair2 deleted only one pair is left, so four cards are refused from either side and
        // both flags stay off.
        assertEquals(Collections.singletonList("error: 最多支持设置2个打卡点,请核对。"), run(form, () -> form.setFieldValue("isworktimeend", true, 0)));
        assertEquals(false, row(form, "isworktimeend", 0));
        assertEquals(false, row(form, "isworktimestart", 2));
        assertEquals(2, form.getModel().getDataEntity().getInt("cardsnum"));
        assertEquals(Collections.singletonList("error: 最多支持设置2个打卡点,请核对。"), run(form, () -> form.setFieldValue("isworktimestart", true, 2)));
        assertEquals(false, row(form, "isworktimeend", 0));
        assertEquals(2, form.getModel().getDataEntity().getInt("cardsnum"));
    }

    @Test
    public void fullDayHoursGiveTheDayFraction() {
        BaseView form = shift(28800, 61200, lunch);
        genshift(form);
        // 8 worked hours over a 16-hour full day gives 0.50.
        form.setFieldValue("alldayhour", 16, -1);
        assertEquals("0.50", form.getModel().getDataEntity().getBigDecimal("allday").toPlainString());
        // A zero full day is ignored and the last fraction stays.
        form.setFieldValue("alldayhour", 0, -1);
        assertEquals("0.50", form.getModel().getDataEntity().getBigDecimal("allday").toPlainString());
    }

    @Test
    public void offShiftClearsTimesAndClockRuleLookupNeedsADate() {
        takeCardRule("2024-01-01", true, "", "");
        takeCardRule("2025-01-01", false, "1", "1");
        BaseView form = savable();
        // Marking the shift off clears the clock rule.
        form.setFieldValue("isoff", "1", -1);
        assertNull(form.getModel().getValue("clockrule"));
        // An off shift with no plan drops its times to -1, empties both entries, shows "0h" and no
        // longer requires a start.
        form.setFieldValue("offnonplan", "1", -1);
        DynamicObject shift = form.getModel().getDataEntity();
        assertEquals(-1, shift.getInt("shiftstart"));
        assertEquals(0, form.getModel().getEntryRowCount("entryentity"));
        assertEquals(0, form.getModel().getEntryRowCount("restentry"));
        assertEquals("0h", text(form, "standardtime"));
        assertFalse(((Control) form.getControl("shiftstart")).isMustInput());
        // For an off shift the rule lookup offers only the rule marked off.
        List<DynamicObject> offered = form.lookup("clockrule", -1).getRows();
        assertEquals(1, offered.size());
        assertTrue(offered.get(0).getBoolean("isoff"));
        form.setFieldValue("bsed", null, -1);
        // Without an effective date the lookup does not open and shows a tip.
        assertEquals(Collections.singletonList("tip: 请先选择生效日期。"), run(form, () -> assertNull(form.lookup("clockrule", -1))));
    }

    @Test
    public void savePassesItsChecksAndSaves() {
        BaseView form = savable();
        List<String> shown = run(form, () -> form.click("bar_save"));
        assertTrue(shown.toString(), shown.get(0).startsWith("success: save"));
        DynamicObject stored = DataStore.load("wtbd_shift", form.getModel().getDataEntity().getPkValue());
        // The three generated rows and the one rest row are stored with the shift.
        assertEquals(3, stored.getDynamicObjectCollection("entryentity").size());
        assertEquals(1, stored.getDynamicObjectCollection("restentry").size());
    }

    @Test
    public void saveChecksAnswerTheirMessages() {
        BaseView form = savable();
        // Each save shows exactly one message, so every case repairs the previous fault before it
        // exposes the next; this first one is a rule that starts after the shift's date.
        form.setFieldValue("clockrule", takeCardRule("2025-01-01", false, "1", "", "", "1"), -1);
        assertEquals(Collections.singletonList("error: 取卡规则生效日期不能晚于班次生效日期，请核对。"), run(form, () -> form.click("bar_save")));
        // A rule marked off does not match a shift that is not off.
        form.setFieldValue("clockrule", takeCardRule("2024-01-01", true, "1", "", "", "1"), -1);
        assertEquals(Collections.singletonList("error: 取卡规则和班次‘OFF班无计划时段’不匹配，请核对。"), run(form, () -> form.click("bar_save")));
        // One rule row against two work sections.
        form.setFieldValue("clockrule", takeCardRule("2024-01-01", false, "1", "1"), -1);
        assertEquals(Collections.singletonList("error: 班次段数与取卡段数不匹配，请调整。"), run(form, () -> form.click("bar_save")));
        // Two rows with all four values set do not match the shift's two cards, unlike the seeded
        // rule whose inner values are blank.
        form.setFieldValue("clockrule", takeCardRule("2024-01-01", false, "1", "1", "1", "1"), -1);
        assertEquals(Collections.singletonList("error: 班次取卡数与取卡规则取卡数不匹配，请调整。"), run(form, () -> form.click("bar_save")));
        form.setFieldValue("clockrule", rule, -1);
        // 9 hours is more than the 8-hour standard time.
        form.setFieldValue("effectivetime", 9, -1);
        assertEquals(Collections.singletonList("error: 有效时长不能高于班次标准时长。"), run(form, () -> form.click("bar_save")));
        form.setFieldValue("effectivetime", 8, -1);
        // Row 2's end no longer matches the 17:00 shift end.
        form.setFieldValue("shiftenddate", 50000, 2);
        assertEquals(Collections.singletonList("error: 已生成班次时点与班次/休息时间不一致，请核对。"), run(form, () -> form.click("bar_save")));
        form.setFieldValue("shiftperiod", null, 2);
        assertEquals(Collections.singletonList("error: 请填写“班次时段“。"), run(form, () -> form.click("bar_save")));
        form.getModel().deleteEntryData("entryentity");
        assertEquals(Collections.singletonList("error: 班次未生成，操作失败，请核对。"), run(form, () -> form.click("bar_save")));
        // None of the failed saves stored the shift.
        assertNull(DataStore.load("wtbd_shift", form.getModel().getDataEntity().getPkValue()));
    }

    @Test
    public void colourEventSetsTheShiftColour() {
        BaseView form = shift(28800, 61200);
        form.customEvent("colorlap", "change", "#389E0D");
        assertEquals("#389E0D", form.getModel().getValue("shiftcolor"));
        // The colour event stores the hex value, and the control's data carries the form status.
        assertTrue(((Control) form.getControl("colorlap")).getData().toString().contains("status=EDIT"));
    }

    @Test
    public void modifyHistoryOpensTheShiftAndAuditedViewShowsHistory() {
        BaseView form = savable();
        form.click("bar_audit");
        Object id = form.getModel().getDataEntity().getPkValue();
        assertEquals("C", DataStore.load("wtbd_shift", id).getString("status"));
        // Modify history shows the shift in EDIT with a caption of the fixed prefix plus its name.
        assertEquals(Collections.singletonList("form: wtbd_shift id=" + id + " EDIT \"修改班次-" + form.getModel().getValue("name") + "\""), run(form, () -> form.click("modifyhis")));
        assertEquals("修改班次-S28800", form.getOpenChild().getFormShowParameter().getCaption());
        BaseView view = BaseView.open("wtbd_shift", id, OperationStatus.VIEW);
        // An audited shift opened read-only shows view history and passes VIEW to the colour
        // control.
        assertTrue(((Control) view.getControl("bar_viewhis")).getVisible());
        assertTrue(((Control) view.getControl("colorlap")).getData().toString().contains("status=VIEW"));
    }

    /**
     * The template fills %s with the full-day hours and refers to seeded data by number: org O1,
     * rule TC4 and rest R43200. Day references and yes/no are given as display text.
     */
    private static final String ROW = "{'number':'I1','name':'I1','createorg':'O1','clockrule':'TC4','bsed':'2024-06-01','referencestartday':'当日',"
            + "'shiftstart':'08:00:00','referenceendday':'当日','shiftend':'17:00:00','middlepoint':'12:30:00',"
            + "'refmiddlepoint':'当日','isoff':'否','alldayhour':'%s','shiftcolor':'#123456','restentry':[{'resttimeid':'R43200'}]}";

    @Test
    public void importCompletesAndSavesEachRow() {
        String off = "{'number':'I2','name':'I2','isoff':'是','offnonplan':'是','alldayhour':'8'}";
        // Both rows import with an empty message list, and the query is ordered by number, so I1
        // comes first.
        assertEquals(Collections.emptyList(), BatchImportPlugin.importData("wtbd_shift", JSON.parseArray("[" + String.format(ROW, "3") + "," + off + "]")).getMessages());
        List<DynamicObject> saved = DataStore.query("wtbd_shift", null, "number");
        DynamicObject timed = saved.get(0);
        // Import generates the three rows, takes the use org from the create org and counts two
        // cards.
        assertEquals(3, timed.getDynamicObjectCollection("entryentity").size());
        assertEquals(org, timed.getLong("useorg"));
        // The colour given in the row is not kept; the stored colour is "#276FF5".
        assertEquals("#276FF5", timed.getString("shiftcolor"));
        assertEquals(2, timed.getInt("cardsnum"));
        assertEquals("3", timed.getBigDecimal("alldayhour").toPlainString());
        // The off row gets a full day of 1 and a start of -1, as the form does.
        assertEquals(1, saved.get(1).getBigDecimal("allday").intValue());
        assertEquals(-1, saved.get(1).getInt("shiftstart"));
    }

    @Test
    public void importLogsRowsThatFailTheirChecks() {
        // Limiting the permitted orgs to key 1 leaves the seeded org outside them.
        RequestContext.get().setPermOrgs(Collections.singletonList(1L));
        List<String> log = BatchImportPlugin.importData("wtbd_shift", JSON.parseArray("[" + String.format(ROW, "30") + ","
                + String.format(ROW, "8") + "," + String.format(ROW, "") + "]")).getMessages();
        // Row 1's 30 hours and row 3's blank hours fail the full-day check before any org check,
        // so only row 2 reports the org; no row is saved.
        assertEquals(Arrays.asList("row 1: 全天班次时数”不允许为0，且不能超过24小时。", "row 2: 业务单元Org1已不在您的权限范围，请重新选择。",
                "row 3: 全天班次时数”不允许为0，且不能超过24小时。"), log);
        assertTrue(DataStore.query("wtbd_shift", null, null).isEmpty());
    }
}
