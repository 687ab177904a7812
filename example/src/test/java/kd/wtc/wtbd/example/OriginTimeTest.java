/*
 * Drives the attendance-status mapping and card-point relation forms field by field. The tests
 * check combo contents, which row cells are enabled, the checks that run as values change, and the
 * id strings filled in on save. Records come from HolidayTest.record into a store cleared before
 * each test. The card-point test also saves a shift period through the list's new button, so that
 * the period appears among the choices.
 */
package kd.wtc.wtbd.example;

import static kd.wtc.wtbd.example.HolidayTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Attendance status mappings and card-point relations (A30, A31). */
public class OriginTimeTest {
    @Before
    public void emptyStore() {
        DataStore.clear();
    }

    @Test
    public void statusMappingRefusesATagTwiceAndStoresIds() {
        DynamicObject a = record("wtbd_pctag", "number", "A", "name", "Early");
        DynamicObject ab = record("wtbd_pctag", "number", "AB", "name", "Late");
        DynamicObject t1 = record("wtbd_attbilltag", "number", "T1", "name", "Leave");
        BaseView form = BaseView.open("wtbd_attstsmap", null, null);
        // The pctag combo lists each stored tag as number:name.
        assertEquals("[A:Early, AB:Late]", ((Control) form.getControl("pctag")).getComboItems().toString());
        form.setFieldValue("marktype", "1", 0);
        // marktype "1" enables pctag and disables attbilltag on that row.
        assertTrue(((Control) form.getControl("pctag")).isEnable(0));
        assertFalse(((Control) form.getControl("attbilltag")).isEnable(0));
        // Row 0 takes two tags at once as a comma-separated value.
        form.setFieldValue("pctag", "A,AB", 0);
        form.getModel().createNewEntryRow("entryentity");
        form.setFieldValue("marktype", "1", 1);
        // AB is already used in row 0, so row 1 is refused with an error naming Late and the field
        // is emptied.
        form.setFieldValue("pctag", "AB", 1);
        assertEquals("error: 打卡标识: Late 已被选择", form.takeShown().get(0));
        assertEquals("", form.getModel().getValue("pctag", 1));
        // The refused tags are cleared where the user sees them too.
        assertEquals("", form.shownValue("pctag", 1));
        form.setFieldValue("pctag", "X", 1);
        // Changing marktype to "2" clears the pctag that was set under type 1.
        form.setFieldValue("marktype", "2", 1);
        assertEquals("", form.getModel().getValue("pctag", 1));
        form.setFieldValue("attbilltag", "T1", 1);
        // Save turns the chosen numbers into comma-joined ids, one per row.
        form.invokeOperation("save");
        // "A" is also part of "AB": each number becomes its own id.
        assertEquals(a.getPkValue() + "," + ab.getPkValue(), form.getModel().getValue("pctagidstr", 0));
        assertEquals(String.valueOf(t1.getPkValue()), form.getModel().getValue("attbilltagidstr", 1));
    }

    @Test
    public void cardPointRelationNarrowsChoicesAndRefusesAPairTwice() {
        // A period saved under a preset group is a level below it, as the preset periods are.
        ListView periods = BaseView.openList("wtbd_shiftperiod");
        periods.treeNodeClick("102001");
        periods.click("tblnew");
        periods.getOpenChild().invokeOperation("save");
        DynamicObject p11 = periods.getOpenChild().getModel().getDataEntity();
        DynamicObject p1 = DataStore.load("wtbd_shiftperiod", 10200101L);
        DynamicObject late = record("wtbd_tblabel", "number", "1010_S", "name", "Late-in");
        record("wtbd_tblabel", "number", "1070_S", "name", "Absent");
        record("wtbd_tblabel", "number", "2000", "name", "Other");
        BaseView form = BaseView.open("wtbd_tbpcrelcnf", null, null);
        // The combo holds eleven items, and the period saved above comes last as number:name.
        List<?> items = ((Control) form.getControl("shifttbprop")).getComboItems();
        assertEquals(11, items.size());
        assertEquals("1020_01_4:上班时段4", items.get(10).toString());
        ListView lookup = form.lookup("tbpcrelid", 0);
        // With no exception type chosen, the lookup shows a tip and lists Other first.
        assertEquals("tip: 请先选择“打卡异常类型”。", form.takeShown().get(0));
        assertEquals("Other", lookup.getRows().get(0).getString("name"));
        lookup.close();
        // With exception type "1" a single label is offered, and it is picked.
        form.setFieldValue("exceptiontype", "1", 0);
        lookup = form.lookup("tbpcrelid", 0);
        assertEquals(1, lookup.getRows().size());
        lookup.pick(0);
        form.setFieldValue("shifttbprop", "1020_01_4", 0);
        // Changing the exception type clears the label chosen under the old type.
        form.setFieldValue("exceptiontype", "4", 0);
        assertNull(form.getModel().getValue("tbpcrelid", 0));
        form.setFieldValue("tbpcrelid", late.getPkValue(), 0);

        form.getModel().createNewEntryRow("entryentity");
        form.setFieldValue("exceptiontype", "1", 1);
        form.setFieldValue("shifttbprop", "1020_01_4", 1);
        form.takeShown();
        // Row 1 repeats row 0's type, period and label, so the pair is refused while both rows
        // stay.
        form.setFieldValue("tbpcrelid", late.getPkValue(), 1);
        assertEquals("error: 该组合已定打卡标识，请重新选择。", form.takeShown().get(0));
        assertEquals(2, form.getModel().getEntryRowCount("entryentity"));
        // Another period makes row 1 distinct. The save then stores the new period's id for row 0
        // and preset 10200101 for row 1.
        form.setFieldValue("shifttbprop", "1020_01_01_S", 1);
        form.invokeOperation("save");
        assertEquals(String.valueOf(p11.getPkValue()), form.getModel().getValue("timebucketidstr", 0));
        assertEquals(String.valueOf(p1.getPkValue()), form.getModel().getValue("timebucketidstr", 1));
    }
}
