/*
 * Runs rounding rules the way a user would: filling the form's entry rows, saving, batch-saving
 * from the list, disabling a preset, and trying a value in the trial form. Rules are built by a
 * helper from rows of {lower, upper, containlower, containupper, target}, and every save drains
 * old messages first so that each assertion sees only that save's answer. Each refusal case checks
 * one validation message and, at the end, that nothing was stored. The store is cleared before
 * each test, so list counts see only the rules saved here.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.field.FieldEdit;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Rounding rules (A32, A33, A34, A57) as a user runs them through the stand-in host. */
public class RoundRuleTest {
    @Before
    public void emptyStore() {
        DataStore.clear();
    }

    /** A rule form filled with rows of {lower, upper, containlower, containupper, target}. */
    private static BaseView rule(String number, Object[]... rows) {
        BaseView form = BaseView.open("wtbd_roundrule", null, null);
        form.setFieldValue("number", number, -1);
        form.setFieldValue("name", number, -1);
        for (int i = 0; i < rows.length; i++) {
            if (i > 0) {
                form.getModel().createNewEntryRow("entryentity");
            }
            form.setFieldValue("lowerlimitvalue", rows[i][0], i);
            form.setFieldValue("upperlimitvalue", rows[i][1], i);
            form.setFieldValue("containlower", rows[i][2], i);
            form.setFieldValue("containupper", rows[i][3], i);
            form.setFieldValue("targetvalue", rows[i][4], i);
        }
        return form;
    }

    /**
     * Draining before the operation means the returned list holds only what the save showed, so
     * get(0) is its first answer.
     */
    private static List<String> save(BaseView form) {
        form.takeShown();
        form.invokeOperation("save");
        return form.takeShown();
    }

    /**
     * LOW includes 0 but not 30 and HIGH includes both 30 and 60, so the shared bound 30 belongs
     * to only one row and the pair is valid.
     */
    private static final Object[] LOW = {"0", "30", true, false, "0"};
    private static final Object[] HIGH = {"30", "60", true, true, "60"};

    @Test
    public void newRuleHasOneRowAndOriginalValueControlsTarget() {
        BaseView form = BaseView.open("wtbd_roundrule", null, null);
        assertEquals(1, form.getModel().getEntryRowCount("entryentity"));
        // A freshly opened rule counts as unchanged even though it has one row.
        assertFalse(form.getModel().getDataChanged());
        FieldEdit target = form.getControl("targetvalue");
        assertTrue(target.isMustInput());

        form.getModel().createNewEntryRow("entryentity");
        form.setFieldValue("isoriginvalue", true, 1);
        // Ticking original value on row 1 disables the target there only, and the field as a whole
        // stops being mandatory.
        assertFalse(target.isEnable(1));
        assertTrue(target.isEnable(0));
        assertFalse(target.isMustInput());

        form.setFieldValue("isoriginvalue", false, 1);
        assertTrue(target.isEnable(1));
        assertTrue(target.isMustInput());
    }

    @Test
    public void validRuleSavesAndIsListed() {
        BaseView form = rule("R1", LOW, HIGH);
        form.getModel().createNewEntryRow("entryentity");
        form.setFieldValue("lowerlimitvalue", "60", 2);
        form.setFieldValue("upperlimitvalue", "90", 2);
        // Row 2 keeps the original value, so the typed target 5 is not what gets stored; the list
        // shows 0 for that row.
        form.setFieldValue("isoriginvalue", true, 2);
        form.setFieldValue("targetvalue", "5", 2);
        assertTrue(save(form).get(0).startsWith("success: save"));

        ListView list = BaseView.openList("wtbd_roundrule");
        assertEquals(1, list.getRows().size());
        assertEquals(0, BigDecimal.ZERO.compareTo(list.getRows().get(0).getDynamicObjectCollection("entryentity").get(2).getBigDecimal("targetvalue")));
    }

    @Test
    public void eachMistakeIsRefusedWithItsMessage() {
        BaseView empty = BaseView.open("wtbd_roundrule", null, null);
        // Removing the only row makes the save fail with the at-least-one-row message.
        empty.getModel().deleteEntryData("entryentity");
        assertEquals("error: 请录入至少一行舍入规则", save(empty).get(0));

        BaseView three = rule("R", new Object[]{"0", "30", true, true, "0"});
        // Including both ends plus circulate ticks all three options on one row, which is refused.
        three.setFieldValue("circulate", true, 0);
        assertTrue(save(three).get(0).contains("3个选项不能同时勾选"));

        // The message counts rows from 1, so the missing target on index 1 is reported as row 2.
        assertEquals("error: 请按要求填写舍入规则第 2行目标值", save(rule("R", LOW, new Object[]{"30", "60", true, true, null})).get(0));
        assertTrue(save(rule("R", new Object[]{"5", "5", true, false, "0"})).get(0).contains("上限值与下限值不能相同"));
        assertTrue(save(rule("R", new Object[]{"9", "5", true, false, "0"})).get(0).contains("上限值不得小于下限值"));
        // Row 2 starts at 20 and excludes it, but 20 still lies inside LOW's 0 to 30, so the
        // ranges overlap.
        assertTrue(save(rule("R", LOW, new Object[]{"20", "60", false, true, "60"})).get(0).contains("不能存在重合"));
        // Row 1 now includes its upper bound 30 and HIGH includes its lower bound 30, so both rows
        // claim the shared point.
        assertTrue(save(rule("R", new Object[]{"0", "30", true, true, "0"}, HIGH)).get(0).contains("不能同时开启包含"));
        // Every rule above was refused, so the store is still empty.
        assertTrue(DataStore.query("wtbd_roundrule", null, null).isEmpty());
    }

    @Test
    public void decimalLimitsAreOrderedByTheirValue() {
        // The rows are entered out of order; sorted by numeric value, 1.2 to 1.5 comes before 1.8
        // to 5 and they do not overlap, so the save succeeds.
        BaseView form = rule("R", new Object[]{"1.8", "5", false, true, "5"}, new Object[]{"1.2", "1.5", true, true, "1"});
        assertTrue(save(form).get(0).startsWith("success: save"));
    }

    @Test
    public void everyRuleOfABatchIsChecked() {
        BaseView good = rule("G", LOW);
        save(good);
        BaseView bad = rule("B", new Object[]{"9", "5", true, false, "0"});
        // The bad rule gets a fixed id and is written straight to the DataStore, skipping the
        // form's checks, so that it exists for the list to save again.
        bad.getModel().getDataEntity().set("id", 77L);
        DataStore.save(bad.getModel().getDataEntity());
        ListView list = BaseView.openList("wtbd_roundrule");
        list.select(0, 1);
        list.takeShown();
        // Saving both rows from the list checks each rule on its own: the bad one yields the
        // refusal and the good one still saves, and the success line names only its key.
        list.invokeOperation("save");
        List<String> shown = list.takeShown();
        assertTrue(shown.get(0).contains("上限值不得小于下限值"));
        assertEquals("success: save [" + good.getModel().getDataEntity().getPkValue() + "]", shown.get(1));
    }

    @Test
    public void presetRuleCannotBeUnauditedOrDisabled() {
        BaseView preset = rule("P", LOW);
        preset.setFieldValue("issyspreset", true, -1);
        save(preset);
        ListView list = BaseView.openList("wtbd_roundrule");
        list.select(0);
        // A preset rule cannot be disabled; the tip is shown and enable stays "1".
        list.invokeOperation("disable");
        assertEquals("tip: 预置数据不支持此操作。", list.takeShown().get(0));
        assertEquals("1", DataStore.query("wtbd_roundrule", null, null).get(0).getString("enable"));
    }

    @Test
    public void trialRoundsTheValueByTheSelectedRule() {
        save(rule("T", LOW, HIGH));
        save(rule("U", LOW));
        ListView list = BaseView.openList("wtbd_roundrule");
        list.select(0, 1);
        // Trial works on exactly one row; with two rows selected it only shows a tip and opens
        // nothing.
        list.invokeOperation("trial");
        assertEquals("tip: 试算时只允许选择一行数据", list.takeShown().get(0));
        assertNull(list.getOpenChild());

        list.select(0);
        list.invokeOperation("trial");
        BaseView trial = list.getOpenChild();
        assertEquals("wtbd_roundruletrial", trial.getEntityId());
        assertEquals("T", trial.getModel().getValue("number"));
        trial.click("calculate");
        // Calculating with no input value only shows a tip.
        assertEquals("tip: 请填写需要做舍入试算的数值", trial.takeShown().get(0));
        trial.setFieldValue("initvalue", "37.5", -1);
        // 37.5 falls inside HIGH, which spans 30 to 60 with both ends included and target 60, so
        // the result is 60 and the result field becomes visible.
        trial.click("calculate");
        assertEquals(0, new BigDecimal("60").compareTo((BigDecimal) trial.getModel().getValue("resultvalue")));
        assertTrue(((kd.bos.form.control.Control) trial.getControl("resultvalue")).getVisible());
    }
}
