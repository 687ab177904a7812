/*
 * Drives the attendance item form and its lists as a user would, then checks what they show and
 * store. Each test starts from an empty data store, so every record comes from the item helper.
 * That helper fills a new form field by field and runs a save or audit. The tests cover preset
 * items blocking list buttons, units tied to data type, history and copy actions, the picker list
 * with extra columns, and the history lookup filter.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Attendance items (A6, A8-A11) as a user runs them through the stand-in host. */
public class AttItemTest {
    @Before
    public void emptyStore() {
        // Clearing before each test keeps row counts and row indexes independent of earlier tests.
        DataStore.clear();
    }

    /** Saves an item made through its form from field/value pairs; returns its id. */
    static Object item(String op, Object... fieldValues) {
        // Opens a new form with no id; row -1 sets header fields, in the order given, so later
        // values see the change handling of earlier ones.
        BaseView form = BaseView.open("wtbd_attitem", null, null);
        // Arguments are read as field/value pairs, so an odd count leaves the last field without a
        // value and the index goes past the end.
        for (int i = 0; i < fieldValues.length; i += 2) {
            form.setFieldValue((String) fieldValues[i], fieldValues[i + 1], -1);
        }
        form.invokeOperation(op);
        // Read after the operation, so this is the key the save or audit assigned.
        return form.getModel().getDataEntity().getPkValue();
    }

    private static String units(BaseView form) {
        // Turns the unit combo's items into one string, which the assertions compare as a whole.
        return String.valueOf(form.getControl("unit").getComboItems());
    }

    @Test
    public void presetItemsBlockListButtons() {
        item("save", "number", "I1", "issyspreset", true);
        item("save", "number", "I2");
        ListView list = BaseView.openList("wtbd_attitem");
        // Both rows are selected, one of them preset, so disabling is refused with the tip and row
        // 1 still has enable "1".
        list.select(0, 1);
        list.click("tbldisable");
        assertEquals(Collections.singletonList("tip: 预置数据禁止修改"), list.takeShown());
        assertEquals("1", list.getRows().get(1).getString("enable"));
    }

    @Test
    public void unitsFollowDataTypeAndIsSaveClearsAccuracy() {
        BaseView form = BaseView.open("wtbd_attitem", null, null);
        // Data type 0 leaves a single unit and selects it; type 1 offers four units and clears the
        // choice.
        form.setFieldValue("datatype", "0", -1);
        assertEquals("[time:次]", units(form));
        assertEquals("time", form.getModel().getValue("unit"));
        form.setFieldValue("datatype", "1", -1);
        assertEquals("[day:天, hour:小时, minute:分钟, second:秒]", units(form));
        assertNull(form.getModel().getValue("unit"));
        form.setFieldValue("dataaccuracy", "2", -1);
        form.setFieldValue("itemtype", "1", -1);
        // Turning issave off empties accuracy and item type even though both were just set.
        form.setFieldValue("issave", false, -1);
        assertEquals("", form.getModel().getValue("dataaccuracy"));
        assertEquals("", form.getModel().getValue("itemtype"));
    }

    @Test
    public void historyActionsCopyAndLockFromTheBusinessObject() {
        // Audited item with data type 0, so its unit becomes time, as the history page checks
        // below.
        Object boid = item("audit", "number", "I1", "datatype", "0", "itemtype", "1");
        BillShowParameter p = new BillShowParameter();
        p.setFormId("wtbd_attitem");
        // The insert-new-data history action copies the business object's values and locks data
        // type, unit and item type.
        p.setCustomParam("hisaction", "open_insert_new_data_page");
        p.setCustomParam("boid", boid);
        BaseView form = BaseView.show(p, null);
        assertEquals("time", form.getModel().getValue("unit"));
        for (String key : Arrays.asList("datatype", "unit", "itemtype")) {
            assertFalse(key, form.<Control>getControl(key).getEnable());
        }
        p = new BillShowParameter();
        p.setFormId("wtbd_attitem");
        // The insertdata_his option loads the same item, recognised here by its number.
        p.setCustomParam("option", "insertdata_his");
        p.setCustomParam("boid", boid);
        assertEquals("I1", BaseView.show(p, null).getModel().getValue("number"));

        BaseView stored = BaseView.open("wtbd_attitem", boid, null);
        // Copy opens a child form whose record has an empty number and id 0 until it is saved.
        stored.invokeOperation("copy");
        DynamicObject copy = stored.getOpenChild().getModel().getDataEntity();
        assertEquals("", copy.getString("number"));
        assertEquals(0L, copy.getLong("id"));
    }

    @Test
    public void pickerShowsCurrentVersionsWithConfigNamesLongestFirst() {
        Object a = item("save", "number", "I1");
        Object b = item("save", "number", "I2");
        // I3 is not the current version, so the picker must leave it out, giving two rows.
        item("save", "number", "I3", "iscurrentversion", false);
        ListShowParameter p = new ListShowParameter();
        p.setFormId("wtbd_attitemywlist");
        p.setBillFormId("wtbd_attitem");
        // Config entries map item ids to a property and an attribute name; P is shorter than Prop.
        p.setCustomParam("attItems", JSON.parseArray("[{\"id\":" + a + ",\"propertyName\":\"P\",\"attributeName\":\"A1\"},"
                + "{\"id\":" + b + ",\"propertyName\":\"Prop\",\"attributeName\":\"A2\"}]"));
        List<DynamicObject> rows = ((ListView) BaseView.show(p, null)).getRows();
        assertEquals(2, rows.size());
        // I2, whose property name is longer, comes first with its attribute A2 in exprop; I1
        // follows with its property P in ownconfig.
        assertEquals("I2", rows.get(0).getString("number"));
        assertEquals("A2", rows.get(0).getString("exprop"));
        assertEquals("P", rows.get(1).getString("ownconfig"));
    }

    @Test
    public void historyLookupHidesOriginalItems() {
        item("save", "number", "I1", "isorginattitem", true);
        item("save", "number", "I2");
        ListShowParameter p = new ListShowParameter();
        p.setFormId("hbp_hislistf7");
        p.setBillFormId("wtbd_attitem");
        // The history lookup hides the item flagged isorginattitem unless the parameter asks for
        // it; the plain list shows both.
        assertEquals(1, ((ListView) BaseView.show(p, null)).getRows().size());
        p.setCustomParam("isorginattitem", true);
        assertEquals(2, ((ListView) BaseView.show(p, null)).getRows().size());
        assertEquals(2, BaseView.openList("wtbd_attitem").getRows().size());
    }

    @Test
    public void listButtonsPassWithoutPresetSelectionOrForOtherButtons() {
        item("save", "number", "I1", "issyspreset", true);
        item("save", "number", "I2");
        ListView list = BaseView.openList("wtbd_attitem");
        // Delete is not among the blocked buttons, so it removes the selected row whatever its
        // flag; the later disable on the remaining row succeeds.
        list.click("tbldisable");
        list.select(0);
        list.click("tbldel");
        assertEquals(1, list.getRows().size());
        // Drains messages from the earlier clicks so the next read holds only the result of the
        // disable.
        list.takeShown();
        list.select(0);
        list.click("tbldisable");
        assertTrue(list.takeShown().get(0).startsWith("success: disable"));
    }
}
