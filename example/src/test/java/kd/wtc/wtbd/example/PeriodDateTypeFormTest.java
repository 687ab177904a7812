/*
 * Drives the shift-period tree list and the date-type form through BaseView and ListView the same
 * way a user would, with clicks, selections and lookups, and then reads back model values, control
 * visibility, shown messages and stored rows. Each test starts from an emptied DataStore, yet the
 * tree nodes and child periods it counts are still there, so the tests never save them themselves.
 * Only the date-type test writes data: a holiday that references one date type.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Control;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** The shift-period form and tree list (A15, A16) and the date-type form (A22). */
public class PeriodDateTypeFormTest {
    @Before
    public void emptyStore() {
        // Clearing before every test keeps a holiday saved in one test from making a date type
        // read-only in another.
        DataStore.clear();
    }

    /**
     * Returns the Boolean as given, so callers compare against Boolean.TRUE or FALSE and a null
     * visibility fails the assertion instead of unboxing.
     */
    private static Boolean visible(BaseView view, String key) {
        return ((Control) view.getControl(key)).getVisible();
    }

    @Test
    public void newPeriodUnderAParentGetsItsNextNumberAndName() {
        ListView list = BaseView.openList("wtbd_shiftperiod");
        // Selecting the parent node first makes the new period its child; the expected suffix 4
        // follows the three periods that sit under 102001.
        list.treeNodeClick("102001");
        list.click("tblnew");
        BaseView period = list.getOpenChild();
        assertEquals(Arrays.asList("1020_01_4", "上班时段4"),
                Arrays.asList(period.getModel().getValue("number"), period.getModel().getValue("name")));
    }

    @Test
    public void periodTreeShowsParentsAndItsButtonsOnlyWhereAllowed() {
        ListView list = BaseView.openList("wtbd_shiftperiod");
        TreeNode root = list.getTreeModel().getRoot();
        assertEquals("班次时段", root.getText());
        assertEquals(Arrays.asList("102001", "102002", "103001", "102003"),
                root.getChildren().stream().map(TreeNode::getId).collect(Collectors.toList()));
        // The first parent has null children, not an empty list, so the tree is one level deep
        // below the root.
        assertNull(root.getChildren().get(0).getChildren());

        list.treeNodeClick("102001");
        assertEquals(3, list.getRows().size());
        assertEquals(Boolean.TRUE, visible(list, "tblnew"));
        list.treeNodeClick("102003");
        assertEquals(Boolean.FALSE, visible(list, "tbldel"));
        // The describe() text agrees with the visibility flag, and clicking the hidden new button
        // opens no child form.
        assertTrue(list.describe().contains("control tblnew: visible=false"));
        list.click("tblnew");
        assertNull(list.getOpenChild());

        list.treeNodeClick("102002");
        list.select(0, 1);
        // Drains earlier messages so that get(0) below is the answer to the delete.
        list.takeShown();
        list.click("tbldel");
        assertEquals("error: 只能选择一条数据进行删除操作。", list.takeShown().get(0));
        // Asking to delete two rows at once is refused outright, so all three children of 102002
        // stay stored.
        assertEquals(3, DataStore.query("wtbd_shiftperiod", null, null).stream().filter(p -> p.getLong("parent.id") == 102002L).count());
    }

    @Test
    public void datePropertyChoiceIsLimitedAndAReferencedTypeIsReadOnly() {
        BaseView form = BaseView.open("wtbd_datetype", null, null);
        // The date-property lookup offers only ids 1002 and 1003, in that order.
        assertEquals(Arrays.asList(1002L, 1003L),
                form.lookup("dateproperty", -1).getRows().stream().map(r -> r.getLong("id")).collect(Collectors.toList()));

        HRBaseServiceHelper holidays = new HRBaseServiceHelper("wtbd_holiday");
        DynamicObject holiday = holidays.generateEmptyDynamicObject();
        holiday.set("number", "H1");
        holiday.set("datetype", 2003L);
        holidays.saveOne(holiday);
        // The form is opened with a null status, yet it comes up in VIEW with modify hidden
        // because a holiday now refers to date type 2004's neighbour 2003.
        BaseView used = BaseView.open("wtbd_datetype", 2003L, null);
        assertEquals(OperationStatus.VIEW, used.getFormShowParameter().getStatus());
        assertEquals(Boolean.FALSE, visible(used, "modify"));

        BaseView free = BaseView.open("wtbd_datetype", 2004L, OperationStatus.VIEW);
        // The first click on modify leaves the form in VIEW and only the second switches it to
        // EDIT, so the test depends on that two-click order.
        free.click("modify");
        assertEquals(OperationStatus.VIEW, free.getFormShowParameter().getStatus());
        free.click("modify");
        assertEquals(OperationStatus.EDIT, free.getFormShowParameter().getStatus());
    }
}
