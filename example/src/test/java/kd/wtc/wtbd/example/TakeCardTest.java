/*
 * Tests for the take-card config form, the take-card rule form with its one page per period, and
 * the card trial form opened from a rule. Three punch-card pairs are seeded first. The config form
 * offers at most that many periods, so deleting one pair lowers the limit to 2. Configs and rules
 * are built through helpers, with configForm setting the counts, config2 saving a two-period
 * config, and ruleForm or filledRule attaching a config and filling the period pages. The shift
 * helper saves audited shifts for the trial's lookup. run drains messages before and after an
 * action, so each assertion sees only that action's output.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbd.common.vo.takeconfig.CardPointVo;

/** Take-card configs and rules (B16-B24) as a user runs them through the stand-in host. */
public class TakeCardTest {
    /**
     * The takecardshape text expected for a two-period config with the first start and the last
     * end card on. It is compared verbatim against the saved config, the saved rule and the rule
     * list row.
     */
    private static final String SHAPE_2 = "\u25CF\u2500\u2500\u0020\u0020\r\n\u0020\u0020\u2500\u2500\u25CF\r\n";

    @Before
    public void seed() {
        DataStore.clear();
        // Pairs get index 1 to 3. That count of three is why the period choices stop at 3.
        for (int i = 1; i <= 3; i++) {
            save("wtbd_punchcardpair", "number", "P" + i, "name", "P" + i, "index", i);
        }
    }

    /**
     * The values alternate between field key and value and are set on an empty object from
     * HRBaseServiceHelper, which is then saved directly with no form logic. The Long key that
     * DataStore.save returns is passed back. An odd number of values fails with
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static long save(String entity, Object... values) {
        DynamicObject obj = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        return (Long) DataStore.save(obj);
    }

    private static BaseView configForm(String periods, String punches) {
        BaseView form = BaseView.open("wtbd_takecardconfig", null, null);
        // The number is derived from the counts, so ("3", "2") gives CF32 and configs of different
        // shapes never share a number. The form is returned unsaved.
        form.setFieldValue("number", "CF" + periods + punches, -1);
        form.setFieldValue("firstbsed", "2024-01-01", -1);
        form.setFieldValue("bsed", "2024-01-01", -1);
        form.setFieldValue("classtimenum", periods, -1);
        form.setFieldValue("classgetnum", punches, -1);
        return form;
    }

    /** A saved config of two periods with the first start and the last end on. */
    private static long config2() {
        BaseView form = configForm("2", "2");
        form.invokeOperation("save");
        // The key is read from the model after the save because the form holds the entity it just
        // stored.
        return (Long) form.getModel().getDataEntity().getPkValue();
    }

    private static BaseView ruleForm(long config) {
        BaseView form = BaseView.open("wtbd_takecardrule", null, null);
        form.setFieldValue("number", "TR1", -1);
        form.setFieldValue("name", "Rule1", -1);
        form.setFieldValue("bsed", "2024-06-01", -1);
        form.setFieldValue("takecardconfig", config, -1);
        return form;
    }

    /**
     * Period pages are containers named worktimeflex plus the 1-based period number. A period the
     * config lacks gives null, as the test for page 3 shows.
     */
    private static BaseView page(BaseView form, int num) {
        return form.getContainerChild("worktimeflex" + num);
    }

    private static void fill(BaseView view, Object... values) {
        for (int i = 0; i < values.length; i += 2) {
            // Row -1 targets the header fields of the page's own model.
            view.setFieldValue((String) values[i], values[i + 1], -1);
        }
    }

    /** The config-2 rule with page 1 taking the earliest start card and page 2 the nearest end card. */
    private static BaseView filledRule(long config) {
        BaseView form = ruleForm(config);
        // Page 1 opens a start window of 60 minutes before and 30 after with start rule "1". Page
        // 2 opens an end window of 30 before and 120 after with end rule "5" and etakecardsamelen
        // "1". The validation test later shows that etakecardsamelen must be filled when rule "5"
        // is used.
        fill(page(form, 1), "sbeforescope", 60, "safterscope", 30, "stakecardrule", "1");
        fill(page(form, 2), "ebeforescope", 30, "eafterscope", 120, "etakecardrule", "5", "etakecardsamelen", "1");
        return form;
    }

    private static long savedRule() {
        BaseView form = filledRule(config2());
        form.invokeOperation("save");
        return (Long) form.getModel().getDataEntity().getPkValue();
    }

    private static List<String> run(BaseView form, Runnable action) {
        // Draining first throws away messages left by earlier steps, so the returned list holds
        // only what the action produced.
        form.takeShown();
        action.run();
        return form.takeShown();
    }

    private static Control control(BaseView form, String key) {
        return form.getControl(key);
    }

    private static Object row(BaseView form, String field, int row) {
        return form.getModel().getValue(field, row);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, CardPointVo>> cardData(BaseView form) {
        // The control's data is a map whose "cardData" list has one map per entry row, keyed by
        // field name.
        return (List<Map<String, CardPointVo>>) ((Map<String, Object>) control(form, "cardsetpoint").getData()).get("cardData");
    }

    private static String captions(BaseView form, String key) {
        // Combo items print as "value:caption", for example "2:2".
        return control(form, key).getComboItems().toString();
    }

    @Test
    public void configBuildsCardPointRowsFromThePeriodCount() {
        BaseView form = BaseView.open("wtbd_takecardconfig", null, null);
        // The period choices 1 to 3 come from the three seeded pairs. With 3 periods the punch
        // choices are 2, 4 and 6, meaning two per period up to 2 × 3.
        assertEquals("[1:1, 2:2, 3:3]", captions(form, "classtimenum"));
        form.setFieldValue("classtimenum", "3", -1);
        assertEquals("[2:2, 4:4, 6:6]", captions(form, "classgetnum"));
        // Three periods give 2 × 3 − 1 = 5 rows, with work and rest alternating.
        assertEquals(5, form.getModel().getEntryRowCount("entryentity"));
        assertEquals(Arrays.asList("工作时段1", "休息时段1", "工作时段2", "休息时段2", "工作时段3"),
                Arrays.asList(row(form, "time", 0), row(form, "time", 1), row(form, "time", 2), row(form, "time", 3), row(form, "time", 4)));
        // By default only the first start and the last end are on, and both are locked.
        assertEquals(Arrays.asList(true, false, false), Arrays.asList(row(form, "isworktimestart", 0), row(form, "isworktimeend", 0), row(form, "isworktimeend", 2)));
        assertEquals(true, row(form, "isworktimeend", 4));
        assertFalse(control(form, "isworktimestart").isEnable(0));
        assertFalse(control(form, "isworktimeend").isEnable(4));
        assertEquals(5, cardData(form).size());
        // The card data mirrors the rows. The rest row's start shows "0", and the locked first
        // start is disabled.
        assertEquals("0", cardData(form).get(1).get("isworktimestart").getValue());
        assertTrue(cardData(form).get(0).get("isworktimestart").getDisable());
        // Six punches for three periods switch on every work row's start and end.
        form.setFieldValue("classgetnum", "6", -1);
        assertEquals(Arrays.asList(true, true, true, true), Arrays.asList(row(form, "isworktimeend", 0), row(form, "isworktimestart", 2),
                row(form, "isworktimeend", 2), row(form, "isworktimestart", 4)));
        // Dropping to one period resets the punches to 2 and leaves a single row.
        form.setFieldValue("classtimenum", "1", -1);
        assertEquals("2", form.getModel().getValue("classgetnum"));
        assertEquals(1, form.getModel().getEntryRowCount("entryentity"));
    }

    @Test
    public void cardPointClickTogglesThePairAcrossTheRestRow() {
        BaseView form = configForm("3", "2");
        // Clicking point 2 with value "1" turns on the end of row 0 and the start of row 2
        // together. It also switches off isopenvalid on rest row 1 and disables it.
        form.customEvent("cardsetpoint", "btnClick", "{\"index\":2,\"value\":\"1\"}");
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(row(form, "isworktimeend", 0), row(form, "isworktimestart", 2), row(form, "isopenvalid", 1)));
        assertFalse(control(form, "isopenvalid").isEnable(1));
        assertEquals("1", cardData(form).get(2).get("isworktimestart").getValue());
        // Value "2" on point 9 turns the pair off again and re-enables row 1's isopenvalid.
        form.customEvent("cardsetpoint", "btnClick", "{\"index\":9,\"value\":\"2\"}");
        assertEquals(Arrays.asList(false, false), Arrays.asList(row(form, "isworktimeend", 0), row(form, "isworktimestart", 2)));
        assertTrue(control(form, "isopenvalid").isEnable(1));
        // After that, point 7 with value "1" switches row 1's isopenvalid on, and point 4 with
        // value "1" leaves row 1's start off.
        form.customEvent("cardsetpoint", "btnClick", "{\"index\":7,\"value\":\"1\"}");
        assertEquals(true, row(form, "isopenvalid", 1));
        form.customEvent("cardsetpoint", "btnClick", "{\"index\":4,\"value\":\"1\"}");
        assertEquals(false, row(form, "isworktimestart", 1));
    }

    @Test
    public void configSaveWritesRowTypesAndShapeOrRefusesAnotherCount() {
        BaseView form = configForm("2", "2");
        form.invokeOperation("save");
        Object id = form.getModel().getDataEntity().getPkValue();
        DynamicObject saved = DataStore.load("wtbd_takecardconfig", id);
        assertEquals(SHAPE_2, saved.getString("takecardshape"));
        // The save writes a period type per row: "1" for each work row and "2" for the rest row
        // between them.
        assertEquals(Arrays.asList("1", "2", "1"), Arrays.asList(row(form, "classtimetype", 0), row(form, "classtimetype", 1), row(form, "classtimetype", 2)));
        // The click adds two punches, so the rows now hold 4 against the declared 2. The save
        // stops with a tip and the stored shape stays unchanged.
        form.customEvent("cardsetpoint", "btnClick", "{\"index\":2,\"value\":\"1\"}");
        assertEquals(Collections.singletonList("tip: 设置的打卡数必须是2次，请更改。"), run(form, () -> form.invokeOperation("save")));
        assertEquals(SHAPE_2, DataStore.load("wtbd_takecardconfig", id).getString("takecardshape"));
    }

    @Test
    public void configCountsFollowThePeriodsAndTheCurrentMaximum() {
        BaseView form = configForm("3", "6");
        // Going from 3 periods to 2 clears the punches because 6 is above 2 × 2 = 4.
        form.setFieldValue("classtimenum", "2", -1);
        assertNull(form.getModel().getValue("classgetnum"));
        form.setFieldValue("classgetnum", "4", -1);
        form.setFieldValue("classtimenum", "3", -1);
        // Four punches across three periods switch on the middle boundary pair.
        assertEquals(Arrays.asList(true, true), Arrays.asList(row(form, "isworktimeend", 0), row(form, "isworktimestart", 2)));
        // With one pair deleted only 2 remain, so 3 periods exceed the maximum. The save is
        // refused and no config is stored.
        DataStore.delete("wtbd_punchcardpair", DataStore.query("wtbd_punchcardpair", null, null).get(0).getPkValue());
        assertEquals(Collections.singletonList("tip: 应出勤时段最大为2，请修改"), run(form, () -> form.invokeOperation("save")));
        assertTrue(DataStore.query("wtbd_takecardconfig", null, null).isEmpty());
    }

    @Test
    public void ruleConfigLookupNeedsBsedAndOpensOnePagePerPeriod() {
        long config = config2();
        // LATE first takes effect in 2025, after the rule date set below, so the lookup lists only
        // the config2 record.
        save("wtbd_takecardconfig", "number", "LATE", "firstbsed", "2025-01-01", "classtimenum", "1");
        BaseView form = BaseView.open("wtbd_takecardrule", null, null);
        // Without bsed the lookup returns null and shows an error.
        assertEquals(Collections.singletonList("error: 请先选择生效日期。"), run(form, () -> assertNull(form.lookup("takecardconfig", -1))));
        form.setFieldValue("bsed", "2024-06-01", -1);
        ListView list = form.lookup("takecardconfig", -1);
        assertEquals(1, list.getRows().size());
        list.pick(0);
        assertEquals(config, ((DynamicObject) form.getModel().getValue("takecardconfig")).getPkValue());
        // Page 1 requires the start rule but not the end rule. Page 2 requires the end window and
        // disables the start window. A two-period config gives no page 3.
        assertEquals("1", control(page(form, 1), "label_num").getText());
        assertTrue(control(page(form, 1), "stakecardrule").isMustInput());
        assertFalse(control(page(form, 1), "etakecardrule").isMustInput());
        assertTrue(control(page(form, 2), "eafterscope").isMustInput());
        assertFalse(control(page(form, 2), "safterscope").getEnable());
        assertNull(page(form, 3));
    }

    @Test
    public void ruleBsedClearsOnlyConfigsNotYetInEffect() {
        // The config's firstbsed is 2024-01-01 and its bsed is 2024-06-01. It is picked and kept
        // at 2024-03-01 and 2024-03-02, both before its bsed. It is cleared only once the rule
        // date moves before firstbsed.
        long config = save("wtbd_takecardconfig", "number", "V2", "firstbsed", "2024-01-01", "bsed", "2024-06-01", "classtimenum", "1");
        BaseView form = BaseView.open("wtbd_takecardrule", null, null);
        form.setFieldValue("bsed", "2024-03-01", -1);
        form.lookup("takecardconfig", -1).pick(0);
        form.setFieldValue("bsed", "2024-03-02", -1);
        assertEquals(config, ((DynamicObject) form.getModel().getValue("takecardconfig")).getPkValue());
        // A cleared date has nothing to compare: the config stays.
        form.setFieldValue("bsed", null, -1);
        assertEquals(config, ((DynamicObject) form.getModel().getValue("takecardconfig")).getPkValue());
        form.setFieldValue("bsed", "2023-12-01", -1);
        assertNull(form.getModel().getValue("takecardconfig"));
    }

    @Test
    public void timeSeqPageShowsTheSavedRow() {
        long id = savedRule();
        // Reopening the saved rule fills page 2 from the stored entry row for period 2.
        BaseView form = BaseView.open("wtbd_takecardrule", id, null);
        BaseView page2 = page(form, 2);
        assertEquals(Arrays.asList(30, 120, "5", "1"), Arrays.asList(page2.getModel().getValue("ebeforescope"),
                page2.getModel().getValue("eafterscope"), page2.getModel().getValue("etakecardrule"), page2.getModel().getValue("etakecardsamelen")));
        assertTrue(control(page2, "etakecardrule").isMustInput());
        assertTrue(control(page2, "etakecardsamelen").isMustInput());
        // Switching the end rule from "5" to "1" drops the requirement on etakecardsamelen.
        page2.setFieldValue("etakecardrule", "1", -1);
        assertFalse(control(page2, "etakecardsamelen").isMustInput());
        BaseView view = BaseView.open("wtbd_takecardrule", id, OperationStatus.VIEW);
        // In VIEW status the page fields are disabled.
        assertFalse(control(page(view, 1), "stakecardrule").getEnable());
    }

    @Test
    public void ruleSaveRebuildsRowsFromThePages() {
        BaseView form = filledRule(config2());
        form.invokeOperation("save");
        DynamicObject saved = DataStore.load("wtbd_takecardrule", form.getModel().getDataEntity().getPkValue());
        // The counts and the shape are copied from the chosen config into the rule.
        assertEquals(Arrays.asList("2", "2", SHAPE_2), Arrays.asList(saved.getString("classtimenum"), saved.getString("classgetnum"), saved.getString("takecardshape")));
        List<DynamicObject> rows = saved.getDynamicObjectCollection("wtbd_tcardruleentry");
        assertEquals(2, rows.size());
        // There is one entry row per period with a 1-based timeseq. Row 0 stores an empty end rule
        // because page 1 had none.
        assertEquals(Arrays.asList(1, 60, 30, "1", ""), Arrays.asList(rows.get(0).get("timeseq"), rows.get(0).get("sbeforescope"),
                rows.get(0).get("safterscope"), rows.get(0).get("stakecardrule"), rows.get(0).get("etakecardrule")));
        assertEquals(Arrays.asList(2, "5", "1"), Arrays.asList(rows.get(1).get("timeseq"), rows.get(1).get("etakecardrule"), rows.get(1).get("etakecardsamelen")));
    }

    @Test
    public void ruleSaveRefusesMissingConfigFieldsAndAnEmptyWindow() {
        BaseView none = BaseView.open("wtbd_takecardrule", null, null);
        // With no config the save stops at a single tip.
        assertEquals(Collections.singletonList("tip: 请选择“取卡配置”。"), run(none, () -> none.invokeOperation("save")));
        BaseView form = ruleForm(config2());
        // Page 1 lacks its start rule and page 2 lacks etakecardsamelen for rule "5". Both are
        // reported in one tip.
        page(form, 2).setFieldValue("etakecardrule", "5", -1);
        assertEquals(Collections.singletonList("tip: 请按要求填写：【应出勤时段1：”(时段开始)取卡方式“。】【应出勤时段2：”(时段结束)最近卡点距离一致时“。】"),
                run(form, () -> form.invokeOperation("save")));
        // With isoff on, a start equal to the end (3600 each) is refused, because the start must
        // be strictly earlier.
        form.setFieldValue("isoff", true, -1);
        form.setFieldValue("takecardstarttime", 3600, -1);
        form.setFieldValue("takecardendtime", 3600, -1);
        assertEquals(Collections.singletonList("error: 取卡开始时间必须小于取卡结束时间。"), run(form, () -> form.invokeOperation("save")));
        // Once offmode is "1" the save goes through. It stores no config, the times 0 and 86399
        // (the whole day in seconds) instead of 3600, and no entry rows.
        form.setFieldValue("offmode", "1", -1);
        form.invokeOperation("save");
        DynamicObject saved = DataStore.load("wtbd_takecardrule", form.getModel().getDataEntity().getPkValue());
        assertNull(saved.get("takecardconfig"));
        assertEquals(Arrays.asList(0, 86399), Arrays.asList(saved.get("takecardstarttime"), saved.get("takecardendtime")));
        assertTrue(saved.getDynamicObjectCollection("wtbd_tcardruleentry").isEmpty());
    }

    @Test
    public void closingAfterAPageChangeAsksOnce() {
        long id = savedRule();
        BaseView same = BaseView.open("wtbd_takecardrule", id, null);
        // An unchanged rule closes without any prompt.
        assertTrue(run(same, same::close).isEmpty());
        assertTrue(same.isClosed());
        BaseView form = BaseView.open("wtbd_takecardrule", id, null);
        // Changing page 1's safterscope makes close ask once. The confirm names the changed field
        // under period 1, and the form stays open until the answer is Yes.
        page(form, 1).setFieldValue("safterscope", 45, -1);
        List<String> shown = run(form, form::close);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).startsWith("confirm: 检测到您有更改内容，是否不保存直接退出？"));
        assertTrue(shown.get(0).endsWith("\n出勤时段1变动字段：时段开始后范围（分钟） [返回编辑, 直接退出]"));
        assertFalse(form.isClosed());
        assertTrue(run(form, () -> form.answerConfirm(MessageBoxResult.Yes)).isEmpty());
        assertTrue(form.isClosed());
    }

    @Test
    public void rulePickerListGetsItsRowsFromTheProvider() {
        savedRule();
        // This rule is saved straight to the store with one entry row and no config. The list
        // still shows a shape for it, different from SHAPE_2, so the list provider builds the
        // shape from the rows.
        DynamicObject bare = new HRBaseServiceHelper("wtbd_takecardrule").generateEmptyDynamicObject();
        bare.set("number", "BARE");
        DynamicObject entry = bare.getDynamicObjectCollection("wtbd_tcardruleentry").addNew();
        entry.set("stakecardrule", "1");
        entry.set("etakecardrule", "2");
        DataStore.save(bare);
        List<DynamicObject> rows = BaseView.openList("wtbd_takecardrule").getRows();
        assertEquals(2, rows.size());
        assertEquals(SHAPE_2, rows.get(0).getString("takecardshape"));
        assertEquals("\u25CF\u2500\u2500\u25CF\r\n", rows.get(1).getString("takecardshape"));
    }

    /** A shift of work and rest rows between these times (08:00-17:00 with a 12:00-13:00 rest when none are given), the start and end punched; audited. */
    private static long shift(String number, boolean endCard, int... times) {
        // Times are seconds of the day, so the default 28800, 43200, 46800 and 61200 are 08:00,
        // 12:00, 13:00 and 17:00. n times give n − 1 rows, and workingsections is n / 2, for
        // example 4 / 2 = 2.
        times = times.length > 0 ? times : new int[]{28800, 43200, 46800, 61200};
        DynamicObject obj = new HRBaseServiceHelper("wtbd_shift").generateEmptyDynamicObject();
        obj.set("number", number);
        obj.set("name", number);
        obj.set("status", "C");
        obj.set("workingsections", times.length / 2);
        obj.set("cardsnum", endCard ? 2 : 1);
        for (int i = 0; i < times.length - 1; i++) {
            DynamicObject row = obj.getDynamicObjectCollection("entryentity").addNew();
            // Odd rows are rest ("B") and even rows are work ("W").
            row.set("outworktype", i % 2 == 1 ? "B" : "W");
            row.set("refstartday", "D");
            row.set("refendday", "D");
            row.set("shiftstartdate", times[i]);
            row.set("shiftenddate", times[i + 1]);
            // The start card sits only on the first row. The end card sits on the last row, index
            // times.length − 2, and only when endCard is set.
            row.set("isworktimestart", i == 0);
            row.set("isworktimeend", i == times.length - 2 && endCard);
        }
        return (Long) DataStore.save(obj);
    }

    private static BaseView trial(BaseView rule, long... punches) {
        rule.click("cardtrial");
        BaseView trial = rule.getOpenChild();
        // The lookup must list exactly one shift. Tests that also save S2 (one card) or S1 next to
        // a three-period rule rely on the other shift being filtered out.
        assertEquals("wtbd_tctestcomp", trial.getEntityId());
        ListView shifts = trial.lookup("shiftid", -1);
        assertEquals(1, shifts.getRows().size());
        shifts.pick(0);
        for (int i = 0; i < punches.length; i++) {
            // Each punch adds a row, then fills that row's time and sets its base day to "D".
            trial.invokeOperation("newentry_1");
            trial.setFieldValue("punchtime", punches[i], i);
            trial.setFieldValue("baseday", "D", i);
        }
        return trial;
    }

    @Test
    public void cardTrialFillsEachPointsEffectiveCard() {
        shift("S1", true);
        shift("S2", false);
        BaseView trial = trial(filledRule(config2()), 27900, 61500, 61200);
        // Picking S1 fills the expected points: 28800 for the start of period 1 and 61200 for the
        // end of period 2, with 0 where no card is taken.
        assertEquals(Arrays.asList(28800, 0, 0, 61200), Arrays.asList(row(trial, "timeseqstartpoint", 0), row(trial, "timeseqendpoint", 0),
                row(trial, "timeseqstartpoint", 1), row(trial, "timeseqendpoint", 1)));
        assertEquals(Collections.singletonList("success: 已完成试算，请查看试算结果"), run(trial, () -> trial.click("trial")));
        // The start window is 28800 − 3600 = 25200 to 28800 + 1800 = 30600, and rule "1" takes
        // 27900, the only punch inside it. The end window is 61200 − 1800 = 59400 to 61200 + 7200
        // = 68400, and 61200 is taken over 61500 because it sits exactly on the end point.
        assertEquals(Arrays.asList(27900, "D", 61200, "D"), Arrays.asList(row(trial, "timefield2", 0), row(trial, "basedaystart", 0),
                row(trial, "timefield4", 1), row(trial, "basedayend", 1)));
        // Rows 1 and 2 now both hold 61500 on "D". The trial stops with a tip, and the result
        // preset to 0 stays 0, so nothing was written.
        trial.setFieldValue("punchtime", 61500, 2);
        trial.getModel().setValue("timefield4", 0, 1);
        assertEquals(Collections.singletonList("tip: 同一个“基准日”，不能出现同一个时间点。"), run(trial, () -> trial.click("trial")));
        assertEquals(0, row(trial, "timefield4", 1));
    }

    @Test
    public void cardTrialShowsNoCardAndKeepsTheRowLimit() {
        shift("S1", true);
        BaseView trial = trial(filledRule(config2()), 61500);
        trial.click("trial");
        // With no punch in the start window the start result is 0 with base day "N". 61500 lies
        // inside 59400 to 68400 and is taken as the end.
        assertEquals(Arrays.asList(0, "N", 61500, "D"), Arrays.asList(row(trial, "timefield2", 0), row(trial, "basedaystart", 0),
                row(trial, "timefield4", 1), row(trial, "basedayend", 1)));
        // One row already exists, so 49 more make 50. The 51st add is refused with one message and
        // the count stays at 50.
        for (int i = 1; i < 50; i++) {
            trial.invokeOperation("newentry_1");
        }
        List<String> shown = run(trial, () -> trial.invokeOperation("newentry_1"));
        assertEquals(50, trial.getModel().getEntryRowCount("entryentity"));
        assertEquals(1, shown.size());
        assertFalse(shown.get(0).contains("CardtrialEdit_3"));
        // A three-period rule whose middle period takes no card: results for the first and last.
        shift("S3", true, 28800, 36000, 39600, 50400, 54000, 61200);
        BaseView config = configForm("3", "2");
        config.invokeOperation("save");
        BaseView rule = ruleForm((Long) config.getModel().getDataEntity().getPkValue());
        fill(page(rule, 1), "sbeforescope", 60, "safterscope", 30, "stakecardrule", "1");
        fill(page(rule, 3), "ebeforescope", 30, "eafterscope", 120, "etakecardrule", "2");
        BaseView three = trial(rule, 27900, 61500);
        assertEquals(Collections.singletonList("success: 已完成试算，请查看试算结果"), run(three, () -> three.click("trial")));
        // The start of period 1 takes 27900 and the end of period 3 takes 61500. Period 2 takes no
        // card, so its end result is 0.
        assertEquals(Arrays.asList(27900, 0, 61500), Arrays.asList(row(three, "timefield2", 0), row(three, "timefield4", 1), row(three, "timefield4", 2)));
    }
}
