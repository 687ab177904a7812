/*
 * Seeds three business types (1010_S and 1040_S enabled, 1020_S disabled, with creation times in
 * that order) and one exception attribute before each test. The tests then drive the
 * configuration-combination form, the count-message list with its message-type tree, and the
 * count-message picker. Results are checked through shown messages, field values and control
 * state. saved and numbers come from VacationPolicyTest; saved returns the view of the saved form,
 * whose primary key id reads.
 */
package kd.wtc.wtbd.example;

import static kd.wtc.wtbd.example.VacationPolicyTest.numbers;
import static kd.wtc.wtbd.example.VacationPolicyTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.control.Control;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Configuration combinations, business-type lookups and count messages (A18-A21) through the stand-in host. */
public class ConfCountMsgTest {
    /**
     * Primary keys of the enabled types 1010_S and 1040_S and of attribute E1, set by seed before
     * every test.
     */
    private Object ot;
    private Object ex;
    private Object attr;

    @Before
    public void seed() {
        DataStore.clear();
        ot = id(saved("wtbd_biztype", "number", "1010_S", "enable", true, "createtime", "2024-01-01"));
        ex = id(saved("wtbd_biztype", "number", "1040_S", "enable", true, "createtime", "2024-02-01"));
        saved("wtbd_biztype", "number", "1020_S", "enable", false, "createtime", "2024-03-01");
        attr = id(saved("wtbd_exattr", "number", "E1"));
    }

    /**
     * Reads the primary key of the entity the form currently holds.
     */
    private static Object id(BaseView form) {
        return form.getModel().getDataEntity().getPkValue();
    }

    @Test
    public void businessLookupShowsEnabledNewestFirst() {
        BaseView form = BaseView.open("wtbd_confcombin", null, null);
        form.getModel().createNewEntryRow("entryentity");
        // The lookup drops disabled 1020_S and orders by createtime, newest first, while the plain
        // list still shows all three.
        ListView lookup = form.lookup("biztype", 0);
        assertEquals(Arrays.asList("1040_S", "1010_S"), numbers(lookup));
        assertEquals(Arrays.asList("1020_S", "1040_S", "1010_S"), numbers(BaseView.openList("wtbd_biztype")));
        // Picking 1040_S, the first lookup row, enables the exception attribute on row 0.
        lookup.pick(0);
        assertTrue(form.<Control>getControl("exattr").isEnable(0));
    }

    @Test
    public void exceptionRowsTakeAnAttributeOnceAndSaveChecksRows() {
        BaseView form = BaseView.open("wtbd_confcombin", null, null);
        form.invokeOperation("save");
        assertEquals(Collections.singletonList("error: 业务数据源中至少需要添加一行数据。"), form.takeShown());
        form.getModel().createNewEntryRow("entryentity");
        form.getModel().createNewEntryRow("entryentity");
        // A 1040_S row without an exception attribute blocks the save.
        form.setFieldValue("biztype", ex, 0);
        form.invokeOperation("save");
        assertEquals(Collections.singletonList("error: 请填写“异常属性”。"), form.takeShown());
        form.setFieldValue("exattr", attr, 0);
        form.setFieldValue("biztype", ex, 1);
        // A second row with the same type and attribute is rejected, and its attribute is cleared.
        form.setFieldValue("exattr", attr, 1);
        assertEquals(Collections.singletonList("error: 已存在相同数据，请重新选择。"), form.takeShown());
        assertNull(form.getModel().getValue("exattr", 1));
        form.setFieldValue("exattr", attr, 1);
        // Switching row 1 to 1010_S clears its attribute and disables the field.
        form.setFieldValue("biztype", ot, 1);
        assertNull(form.getModel().getValue("exattr", 1));
        assertFalse(form.<Control>getControl("exattr").isEnable(1));
        // Discards pending messages so the save result is the first one read.
        form.takeShown();
        form.invokeOperation("save");
        assertTrue(form.takeShown().get(0).startsWith("success: save"));
    }

    @Test
    public void messageTypeTreeFiltersAndPresetsNewMessages() {
        Object type = id(saved("wtbd_countmsgtype", "number", "T1", "name", "Calc", "status", "C"));
        // T2 has no "C" status, so only T1 appears under the tree root.
        saved("wtbd_countmsgtype", "number", "T2", "name", "Draft");
        ListView list = BaseView.openList("wtbd_countmsg");
        assertEquals(Collections.singletonList(type.toString()), Arrays.asList(list.getTreeModel().getRoot().getChildren()
                .stream().map(n -> n.getId()).toArray()));
        // With a type node selected, a new message opens with that type preset.
        list.treeNodeClick(type.toString());
        list.click("tblnew");
        BaseView child = list.getOpenChild();
        assertEquals(type, child.getModel().getDataEntity().getDynamicObject("msgtype").getPkValue());
        child.setFieldValue("number", "M1", -1);
        child.invokeOperation("save");
        child.close();
        // Node "-1" is neither a type nor filtered, so its new message is saved without a type and
        // the list shows both messages.
        list.treeNodeClick("-1");
        list.click("tblnew");
        list.getOpenChild().invokeOperation("save");
        list.getOpenChild().close();
        list.treeNodeClick(type.toString());
        assertEquals(Collections.singletonList("M1"), numbers(list));
        list.treeNodeClick("-1");
        assertEquals(2, list.getRows().size());
        // Opening an existing message shows ctrlstrategy disabled.
        list.rowClick(0, true);
        assertFalse(list.getOpenChild().<Control>getControl("ctrlstrategy").getEnable());
    }

    @Test
    public void pickerReturnsTheSelectedKeyOnOk() {
        ListView list = BaseView.openList("wtbd_countmsg");
        list.click("tblnew");
        list.getOpenChild().invokeOperation("save");
        Object msg = id(list.getOpenChild());
        ListShowParameter p = new ListShowParameter();
        p.setFormId("wtbd_countmsgf7");
        p.setBillFormId("wtbd_countmsg");
        ListView picker = (ListView) BaseView.show(p, null);
        // OK with no selection shows a message and leaves the picker open; after selecting, it
        // closes and returns the row's key.
        picker.click("btnok");
        assertEquals(Collections.singletonList("message: 没有选中行"), picker.takeShown());
        assertFalse(picker.isClosed());
        picker.select(0);
        picker.click("btnok");
        assertTrue(picker.isClosed());
        assertEquals(msg, picker.getReturnData());
    }
}
