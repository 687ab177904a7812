/*
 * Checks the save, delete and disable rules of four origin-time base entities and three mapping
 * entities. BASE lists the plain entities that have number and name checks, and ALL adds the
 * mappings for the preset-data rules. mapping fills one entry row per pair array and reuses the
 * rows that a new form already has. Messages come from Ops.op, so a failure is compared as the
 * whole joined text.
 */
package kd.wtc.wtbd.example;

import static kd.wtc.wtbd.example.Ops.form;
import static kd.wtc.wtbd.example.Ops.op;
import static kd.wtc.wtbd.example.Ops.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Origin-time base data and its mappings (A52-A56) saved, deleted and disabled as a user does. */
public class OriginTimeOpsTest {
    private static final String[] BASE = {"wtbd_attsts", "wtbd_pctag", "wtbd_attbilltag", "wtbd_tblabel"};
    private static final String[] ALL = {"wtbd_attsts", "wtbd_pctag", "wtbd_attbilltag", "wtbd_tblabel", "wtbd_tbpcrelcnf",
        "wtbd_attitemmap", "wtbd_attstsmap"};

    @Before
    public void emptyStore() {
        DataStore.clear();
    }

    @Test
    public void originTimeDataNeedsNumberAndNameInItsFormat() {
        for (String entity : BASE) {
            // An empty form reports both missing fields in one message, number first and name
            // second.
            assertEquals(entity, "error: 请填写 “编码”。\n请填写 “名称”。", op(form(entity), "save"));
            // A space in the number fails the format check, and AB then passes.
            assertTrue(entity, op(form(entity, "number", "A B", "name", "X"), "save").contains("编码只能由字母"));
            assertTrue(entity, op(form(entity, "number", "AB", "name", "X"), "save").startsWith("success"));
        }
    }

    @Test
    public void presetDataCannotBeDeletedOrDisabled() {
        for (String entity : ALL) {
            // Id 1 is preset and id 2 is not. Delete and disable are refused only for the preset.
            stored(entity, 1L, "number", "P", "name", "P", "issyspreset", true);
            stored(entity, 2L, "number", "U", "name", "U");
            assertEquals(entity, "error: 预置数据不能删除。", op(BaseView.open(entity, 1L, null), "delete"));
            assertEquals(entity, "error: 预置数据不能禁用。", op(BaseView.open(entity, 1L, null), "disable"));
            // Id 2 is disabled before it is deleted, so that the disable acts on a stored record.
            assertTrue(entity, op(BaseView.open(entity, 2L, null), "disable").startsWith("success"));
            assertTrue(entity, op(BaseView.open(entity, 2L, null), "delete").startsWith("success"));
        }
    }

    /** A mapping form with number and name and one row per array of field, value pairs. */
    private static BaseView mapping(String entity, Object[]... rows) {
        BaseView form = form(entity, "number", "M", "name", "M");
        for (int i = 0; i < rows.length; i++) {
            // A new mapping form may already hold a row, so a row is created only once i is past
            // the rows present.
            if (i >= form.getModel().getEntryRowCount("entryentity")) {
                form.getModel().createNewEntryRow("entryentity");
            }
            for (int j = 0; j < rows[i].length; j += 2) {
                form.setFieldValue((String) rows[i][j], rows[i][j + 1], i);
            }
        }
        return form;
    }

    @Test
    public void statusMappingNeedsRowsWithTheTagOfTheirMarkType() {
        BaseView empty = mapping("wtbd_attstsmap");
        // Removes the rows the new form started with, to reach the no-rows message.
        empty.getModel().deleteEntryData("entryentity");
        assertEquals("error: 无分录数据。", op(empty, "save"));
        // marktype "1" requires pctag, and filling attbilltag instead does not satisfy it.
        assertEquals("error: 标识类型对应下拉框未设置值。", op(mapping("wtbd_attstsmap", new Object[]{"marktype", "1", "attbilltag", "5"}), "save"));
        BaseView ok = mapping("wtbd_attstsmap", new Object[]{"marktype", "1", "pctag", "7"}, new Object[]{"marktype", "2", "attbilltag", "5"});
        assertTrue(op(ok, "save").startsWith("success"));
        BaseView edit = BaseView.open("wtbd_attstsmap", ok.getModel().getDataEntity().getPkValue(), null);
        // Clearing the tag on a saved mapping brings the same error back.
        edit.setFieldValue("pctag", null, 0);
        assertEquals("error: 标识类型对应下拉框未设置值。", op(edit, "save"));
    }

    @Test
    public void cardPointPairsAreUnique() {
        stored("wtbd_tblabel", 7L, "number", "C1", "name", "C1");
        Object[] row = {"shifttbprop", "1", "tbpcrelid", 7L};
        // The same row twice is a repeated pair. A different shifttbprop on the second row makes
        // the pair unique.
        assertEquals("error: 时段属性与卡点时段关系组合重复", op(mapping("wtbd_tbpcrelcnf", row, row), "save"));
        assertTrue(op(mapping("wtbd_tbpcrelcnf", row, new Object[]{"shifttbprop", "2", "tbpcrelid", 7L}), "save").startsWith("success"));
    }

    @Test
    public void itemMappingCombinationsAreUnique() {
        stored("wtbd_attsts", 9L, "number", "S9", "name", "S9");
        Object[] first = {"attstsid", 9L, "dateattr", "1,2", "shifttbprop", "3"};
        // dateattr "1,2" shares 2 with the second row under the same status and shifttbprop 3, so
        // the combination repeats. shifttbprop 4 makes it unique.
        assertEquals("error: 组合重复。", op(mapping("wtbd_attitemmap", first, new Object[]{"attstsid", 9L, "dateattr", "2", "shifttbprop", "3"}), "save"));
        assertTrue(op(mapping("wtbd_attitemmap", first, new Object[]{"attstsid", 9L, "dateattr", "2", "shifttbprop", "4"}), "save").startsWith("success"));
    }

    @Test
    public void aRecordWithoutRowsDoesNotEndTheCheckOfTheBatch() {
        stored("wtbd_tblabel", 7L, "number", "C1", "name", "C1");
        stored("wtbd_attsts", 9L, "number", "S9", "name", "S9");
        Object[][] bad = {
            {"wtbd_attstsmap", new Object[]{"marktype", "1"}},
            {"wtbd_tbpcrelcnf", new Object[]{"shifttbprop", "1", "tbpcrelid", 7L}, new Object[]{"shifttbprop", "1", "tbpcrelid", 7L}},
            {"wtbd_attitemmap", new Object[]{"attstsid", 9L, "dateattr", "1,1", "shifttbprop", "3"}}};
        for (Object[] each : bad) {
            String entity = (String) each[0];
            // A record with no entry rows is stored first and a faulty one second. The batch save
            // from the list must still reach the second record and report its fault.
            DataStore.save(mapping(entity).getModel().getDataEntity());
            // Copies the row arrays that follow the entity name.
            Object[][] rows = new Object[each.length - 1][];
            System.arraycopy(each, 1, rows, 0, rows.length);
            DynamicObject second = mapping(entity, rows).getModel().getDataEntity();
            DataStore.save(second);
            ListView list = BaseView.openList(entity);
            // Selects both stored records, so that one save checks them as a batch.
            list.select(0, 1);
            String shown = op(list, "save");
            assertTrue(entity + ": " + shown, shown.contains("重复") || shown.contains("未设置值"));
        }
    }
}
