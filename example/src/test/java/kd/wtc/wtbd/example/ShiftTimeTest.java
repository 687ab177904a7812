/*
 * Tests for the break-time view, punch-card pairs, time splits and time types, each run through
 * BaseView and ListView and checked on model values, control state and the messages drained by
 * takeShown. Every test starts from an empty DataStore. Records are built with HolidayTest.record,
 * and a shift saved by shiftUsing is what marks a record as in use. Because of that reference, the
 * edit, delete and unaudit operations refuse the record with a message that names the shift.
 */
package kd.wtc.wtbd.example;

import static kd.wtc.wtbd.example.HolidayTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.form.control.Control;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Break-time view, punch-card pairs, time splits and time types (A35-A39). */
public class ShiftTimeTest {
    @Before
    public void emptyStore() {
        // Clearing before each test keeps generated numbers such as PCP002 and the list row counts
        // independent of what other tests saved.
        DataStore.clear();
    }

    /**
     * Saves a shift named "Day" with one new row in the given entry whose field points at target.
     * "Day" is the name the in-use messages below are expected to contain.
     */
    private static DynamicObject shiftUsing(String entry, String field, DynamicObject target) {
        DynamicObject shift = record("wtbd_shift", "name", "Day");
        shift.getDynamicObjectCollection(entry).addNew().set(field, target);
        DataStore.save(shift);
        return shift;
    }

    /**
     * Opens the break-time list and shows the view form for the record's primary key from it, then
     * returns the child the list opened, so operations on the result run as they would when
     * launched from the list.
     */
    private static BaseView view(DynamicObject breakTime) {
        ListView list = BaseView.openList("wtbd_breaktime");
        kd.bos.bill.BillShowParameter p = new kd.bos.bill.BillShowParameter();
        p.setFormId("wtbd_breaktimeview");
        p.setPkId(breakTime.getPkValue());
        list.showForm(p);
        return list.getOpenChild();
    }

    @Test
    public void editOpensTheBreakTimeUnlessAShiftUsesIt() {
        DynamicObject lunch = record("wtbd_breaktime", "name", "Lunch");
        DynamicObject tea = record("wtbd_breaktime", "name", "Tea");
        shiftUsing("restentry", "resttimeid", lunch);
        BaseView used = view(lunch);
        // Lunch is referenced by the Day shift, so edit is refused with a message naming Day and
        // no child form is opened.
        used.invokeOperation("btnedit");
        assertTrue(used.takeShown().contains("error: 该数据已被Day引用，不能修改。"));
        assertNull(used.getOpenChild());

        BaseView free = view(tea);
        // Tea has no reference, so edit opens the break-time entity itself in EDIT status, with
        // its own caption and the record loaded.
        free.invokeOperation("btnedit");
        BaseView edit = free.getOpenChild();
        assertEquals("wtbd_breaktime", edit.getEntityId());
        assertEquals(OperationStatus.EDIT, edit.getFormShowParameter().getStatus());
        assertEquals("修改休息时间", edit.getFormShowParameter().getCaption());
        assertEquals("Tea", edit.getModel().getValue("name"));
    }

    /**
     * Saves straight away, so the returned form still holds the saved entity and callers can read
     * its primary key or pass it on as a reference.
     */
    private static BaseView newPair(boolean preset) {
        BaseView form = BaseView.open("wtbd_punchcardpair", null, null);
        form.setFieldValue("issyspreset", preset, -1);
        form.invokeOperation("save");
        return form;
    }

    @Test
    public void aNewPairIsNumberedAndAPresetOneIsReadOnly() {
        BaseView preset = newPair(true);
        BaseView form = BaseView.open("wtbd_punchcardpair", null, null);
        // One pair is already saved, so the new form gets index 2, and its number, name and both
        // entry rows are all derived from that 2.
        assertEquals("PCP002", form.getModel().getValue("number"));
        assertEquals("打卡对2", form.getModel().getValue("name"));
        assertEquals(2, form.getModel().getValue("index"));
        assertEquals("PCP002_IN", form.getModel().getValue("numberentry", 0));
        assertEquals("下班卡2", form.getModel().getValue("punch", 1));
        assertTrue(((Control) form.getControl("buttonsave")).getVisible());
        // Reopening the preset pair locks its fields and swaps the save button for cancel.
        BaseView opened = BaseView.open("wtbd_punchcardpair", preset.getModel().getDataEntity().getPkValue(), null);
        assertFalse(((Control) opened.getControl("description")).getEnable());
        assertTrue(((Control) opened.getControl("buttoncancel1")).getVisible());
        assertFalse(((Control) opened.getControl("buttonsave")).getVisible());
    }

    @Test
    public void onlyTheTopUnusedPairIsDeleted() {
        // Saved in list order: rows 0 and 1 are preset, rows 2 to 4 are not, and row 3 is then
        // referenced by the Day shift.
        newPair(true);
        newPair(true);
        newPair(false);
        DynamicObject used = newPair(false).getModel().getDataEntity();
        newPair(false);
        shiftUsing("entryentity", "punchcardpairid", used);
        ListView list = BaseView.openList("wtbd_punchcardpair");
        // Each case gives the row to select, an optional second row (null means a single
        // selection) and the expected message prefix. Selecting two rows hits the single-row rule,
        // row 2 is not the top code, row 3 is refused for its reference, and row 4 is deleted.
        String[][] cases = {{"0", "1", "error: 仅支持选中单条数据进行删除。"}, {"2", null, "error: 只可选中最大编码值的数据执行删除操作。"},
            {"3", null, "error: 该数据已被Day引用，删除失败。"}, {"4", null, "success: delete"}};
        for (String[] c : cases) {
            if (c[1] == null) {
                list.select(Integer.parseInt(c[0]));
            } else {
                list.select(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            }
            list.invokeOperation("delete");
            // Only the first message is checked, and only by prefix.
            assertTrue(list.takeShown().get(0).startsWith(c[2]));
        }
        // Five pairs were saved and only the case for row 4 succeeded, which leaves 4.
        assertEquals(4, list.getRows().size());
    }

    @Test
    public void timeSplitPanelsFollowTheirBoxesAndOneOptionIsRequired() {
        BaseView form = BaseView.open("wtbd_timesplit", null, null);
        // On a new form panel 6 is shown. Ticking start and rest hides it, shows panel 7 and hides
        // panel 8.
        assertTrue(((Control) form.getControl("flexpanelap6")).getVisible());
        form.setFieldValue("shiftstarttime", true, -1);
        form.setFieldValue("shiftresttime", true, -1);
        assertFalse(((Control) form.getControl("flexpanelap6")).getVisible());
        assertTrue(((Control) form.getControl("flexpanelap7")).getVisible());
        assertFalse(((Control) form.getControl("flexpanelap8")).getVisible());
        form.setFieldValue("shiftstarttime", false, -1);
        form.setFieldValue("shiftresttime", false, -1);
        // shiftofftime was never set, so with both other options cleared no option is ticked and
        // the save is refused. Ticking shiftofftime alone is enough to store one record.
        form.invokeOperation("save");
        assertEquals("error: 请至少勾选一个时段选项。", form.takeShown().get(0));
        form.setFieldValue("shiftofftime", true, -1);
        form.invokeOperation("save");
        assertEquals(1, DataStore.query("wtbd_timesplit", null, null).size());
    }

    @Test
    public void aTimeTypeUsedByACombinationCannotBeUnaudited() {
        DynamicObject used = record("wtbd_timetype", "name", "Work", "status", "C");
        record("wtbd_timetype", "name", "Rest", "status", "C");
        // The combination link is written with raw SQL into the type-period entry table. It is
        // cleared first so that only the row for Work points at a type.
        DB.execute(null, "delete from t_wtp_typeperiodentry", null);
        DB.execute(null, "insert into t_wtp_typeperiodentry (fentryid, fid, ftypeid) values (?, ?, ?)", new Object[]{1L, 10L, used.getPkValue()});
        ListView list = BaseView.openList("wtbd_timetype");
        // With both types selected the unaudit is refused as a whole because Work is linked. Rest
        // on its own then moves from status C to A.
        list.select(0, 1);
        list.click("unaudit");
        assertEquals("error: 存在时段组合数据，无法反审核", list.takeShown().get(0));
        list.select(1);
        list.click("unaudit");
        assertEquals("A", list.getRows().get(1).getString("status"));
    }
}
