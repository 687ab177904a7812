/*
 * Builds shift modes on their cycle grid: a mode is set to days or weeks with a count, the grid
 * lives in the custom control "dutyrule" whose data map holds an "event" name and a ShiftModeTable
 * under "args", cells are chosen with a select event, and addclazz opens a list from which the
 * shift is picked. Setup stores one audited shift from 8:00 to 17:00, and that shift is the only
 * one the pick can offer. The tests then cover the grid's size, filling and clearing cells, saving
 * one entry row per cell, the save errors, and opening the history and view forms from the list.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.customcontrol.shiftmode.ShiftModeTable;

/** Shift modes (B12-B15): the cycle grid, shifts on cells, saving, history. */
public class ShiftModeTest {
    /**
     * Key of the shift saved in setup, compared with the shift id a reopened cell reports.
     */
    private long shiftId;

    @Before
    public void auditedShift() {
        DataStore.clear();
        HRBaseServiceHelper shifts = new HRBaseServiceHelper("wtbd_shift");
        DynamicObject shift = shifts.generateEmptyDynamicObject();
        shift.set("number", "S1");
        shift.set("name", "Day");
        // Times are seconds from midnight: 28800 is 8:00, which the reopened grid shows as
        // "08:00", and 61200 is 17:00.
        shift.set("shiftstart", 28800);
        shift.set("shiftend", 61200);
        // Status "C" marks the shift as audited.
        shift.set("status", "C");
        shiftId = ((DynamicObject) shifts.saveOne(shift)).getLong("id");
    }

    private static ShiftModeTable grid(BaseView form) {
        // Reaches into the control's data map; a change in the shape of that map shows up here as
        // a ClassCastException or a null.
        return (ShiftModeTable) ((Map<?, ?>) ((CustomControl) form.getControl("dutyrule")).getData()).get("args");
    }

    /**
     * cycleMode "w" goes with the week field and "d" with the day field; count is the cycle length
     * in those units.
     */
    private static BaseView mode(String cycleMode, String field, int count) {
        BaseView form = BaseView.open("wtbd_shiftmode", null, null);
        form.setFieldValue("number", "M", -1);
        form.setFieldValue("name", "M", -1);
        form.setFieldValue("cyclemode", cycleMode, -1);
        form.setFieldValue(field, count, -1);
        return form;
    }

    private void put(BaseView form, String cells) {
        // The select event carries zero-based cell indexes as JSON, and picking row 0 of the
        // lookup that addclazz opens puts the seeded shift on every selected cell.
        form.customEvent("dutyrule", "select", "{\"selected\":[" + cells + "]}");
        form.click("addclazz");
        ((ListView) form.getOpenChild()).pick(0);
    }

    @Test
    public void gridFollowsCycleModeAndLength() {
        BaseView week = mode("w", "week", 2);
        // Two weeks give 14 cells, so the last zero-based index is 13; ten days give 9.
        assertEquals(13, grid(week).getEndindex());
        assertEquals("init", ((Map<?, ?>) ((CustomControl) week.getControl("dutyrule")).getData()).get("event"));
        BaseView day = mode("d", "day", 10);
        assertEquals(9, grid(day).getEndindex());
        // In day mode the week field is disabled.
        assertEquals(Boolean.FALSE, ((kd.bos.form.control.Control) day.getControl("week")).getEnable());
    }

    @Test
    public void shiftsGoOnSelectedCellsAndClearAgain() {
        BaseView form = mode("d", "day", 3);
        // With nothing selected, addclazz shows a tip and opens no lookup.
        form.customEvent("dutyrule", "select", "{\"selected\":[]}");
        form.click("addclazz");
        assertEquals("tip: 请先选中单元格", form.takeShown().get(0));
        assertNull(form.getOpenChild());

        put(form, "0,1,2");
        // Putting a shift on cells marks the mode as changed with "1".
        assertEquals("1", form.getModel().getValue("shiftmodechange"));
        form.customEvent("dutyrule", "select", "{\"selected\":[1]}");
        form.click("clearclazz");
        // Clearing cell 1 sends a "clear" event to the grid, which leaves one cell empty, so the
        // save is refused.
        assertEquals("clear", ((Map<?, ?>) ((CustomControl) form.getControl("dutyrule")).getData()).get("event"));
        form.takeShown();
        form.click("bar_save");
        assertEquals("tip: 请为所有单元格添加班次", form.takeShown().get(0));
    }

    @Test
    public void saveWritesOneRowPerCellAndReopensTheGrid() {
        BaseView form = mode("w", "week", 2);
        put(form, "0,1,2,3,4,5,6,7,8,9,10,11,12,13");
        form.click("bar_save");
        DynamicObjectCollection rows = form.getModel().getEntryEntity("wtbd_shiftmodeentry");
        assertEquals(14, rows.size());
        // Cell 9 of a two-week grid is 7 + 2: the third day of the second week, stored as weekday
        // 3 and nweek 2.
        assertEquals(3, rows.get(9).getInt("weekday"));
        assertEquals(2, rows.get(9).getInt("nweek"));

        // Reopening by key rebuilds all 14 cells from the stored rows, with the start time
        // formatted from 28800 seconds.
        BaseView reopened = BaseView.open("wtbd_shiftmode", form.getModel().getDataEntity().getPkValue(), null);
        ShiftModeTable table = grid(reopened);
        assertEquals(14, table.getCells().size());
        assertEquals("08:00", table.getCells().get(0).getStarttime());
        assertEquals(shiftId, (long) table.getCells().get(9).getId());
    }

    @Test
    public void eachSaveMistakeAnswersItsMessage() {
        // An empty grid gets the add-shift tip; a zero day or week count gets an error as the last
        // message, after whatever else the save showed.
        BaseView empty = mode("w", "week", 1);
        empty.click("bar_save");
        assertEquals("tip: 请添加班次", empty.takeShown().get(0));
        BaseView noDays = mode("d", "day", 0);
        noDays.click("bar_save");
        List<String> shown = noDays.takeShown();
        assertEquals("error: 请按要求填写“天”", shown.get(shown.size() - 1));
        BaseView noWeeks = mode("w", "week", 0);
        noWeeks.click("bar_save");
        shown = noWeeks.takeShown();
        assertEquals("error: 请按要求填写“周”", shown.get(shown.size() - 1));
    }

    @Test
    public void historyChangeOpensForEditAndViewIsReadOnly() {
        BaseView form = mode("d", "day", 1);
        put(form, "0");
        form.click("bar_save");
        // Audited before the history test, because the history form is expected to open with bill
        // status AUDIT.
        form.invokeOperation("audit");
        Object id = form.getModel().getDataEntity().getPkValue();

        ListView list = BaseView.openList("wtbd_shiftmode");
        list.select(0);
        BillShowParameter fromList = new BillShowParameter();
        fromList.setFormId("wtbd_shiftmode");
        fromList.setPkId(id);
        fromList.setStatus(OperationStatus.VIEW);
        list.showForm(fromList);
        BaseView audited = list.getOpenChild();
        // Modify history opens the same mode in EDIT with a caption ending in its name.
        audited.click("bar_modifyhis");
        BaseView history = audited.getOpenChild();
        BillShowParameter opened = (BillShowParameter) history.getFormShowParameter();
        assertEquals(OperationStatus.EDIT, opened.getStatus());
        assertEquals(BillOperationStatus.AUDIT, opened.getBillStatus());
        assertTrue(opened.getCaption().endsWith("M"));
        // The history form's parent is the list its opener named: closing it refreshes the list.
        assertEquals(list, history.getParentView());
        // Closing the history form leaves the list with no selected rows, so the row is selected
        // again before the next open.
        history.close();
        assertTrue(list.getSelectedRows().isEmpty());
        list.select(0);

        BillShowParameter fromView = new BillShowParameter();
        fromView.setFormId("wtbd_shiftmode");
        fromView.setPkId(id);
        // The click_from_view parameter opens a read-only form in which bar_save is hidden;
        // closing it also leaves the list selection empty.
        fromView.setCustomParam("click_from_view", "click_from_view");
        BaseView viewed = BaseView.show(fromView, list);
        assertEquals(Boolean.FALSE, ((kd.bos.form.control.Control) viewed.getControl("bar_save")).getVisible());
        viewed.close();
        assertTrue(list.getSelectedRows().isEmpty());
    }
}
