package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Vacation data, attend tags, policies and category lists (A7, A12-A14, A17) through the stand-in host. */
public class VacationPolicyTest {
    /**
     * Without clearing, records from an earlier test would shift list positions and raise
     * duplicate-number tips.
     */
    @Before
    public void emptyStore() {
        DataStore.clear();
    }

    /** Saves a record of the entity typed into its form from field/value pairs. */
    static BaseView saved(String entity, Object... fieldValues) {
        BaseView form = BaseView.open(entity, null, null);
        // Field names sit at even indexes and their values at the following odd index, so an
        // odd-length argument list throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fieldValues.length; i += 2) {
            form.setFieldValue((String) fieldValues[i], fieldValues[i + 1], -1);
        }
        // Save is invoked even when required fields are empty; the form then shows tips rather
        // than storing, as the policy test relies on.
        form.invokeOperation("save");
        return form;
    }

    static List<String> numbers(ListView list) {
        // Keeps the list's row order, so assertions on this list also check sorting.
        return list.getRows().stream().map(r -> r.getString("number")).collect(Collectors.toList());
    }

    @Test
    public void attendTagsComeByNumber() {
        // T2 is saved before T1 yet T1 is listed first, so this list sorts by number, not by save
        // order.
        saved("wtbd_attendtag", "number", "T2");
        saved("wtbd_attendtag", "number", "T1");
        assertEquals(Arrays.asList("T1", "T2"), numbers(BaseView.openList("wtbd_attendtag")));
    }

    @Test
    public void vacationListsComeNewestFirst() {
        for (String entity : Arrays.asList("wtbd_vacationtype", "wtbd_vacationreason", "wtbd_vacationtag")) {
            // Dates are given as text; B's later createtime puts it ahead of A.
            saved(entity, "number", "A", "createtime", "2024-01-01");
            saved(entity, "number", "B", "createtime", "2024-03-01");
            assertEquals(entity, Arrays.asList("B", "A"), numbers(BaseView.openList(entity)));
        }
    }

    @Test
    public void repeatedNumberOrNameIsTippedAndCopyGetsSuffix() {
        for (String entity : Arrays.asList("wtbd_vacationtype", "wtbd_vacationreason", "wtbd_vacationtag")) {
            saved(entity, "number", "A01", "name", "Annual");
            BaseView form = BaseView.open(entity, null, null);
            form.setFieldValue("number", "A01", -1);
            form.setFieldValue("name", "Annual", -1);
            // The two tips come from typing A01 and Annual; setting the number to A02 afterwards
            // does not withdraw them, so both are still taken.
            form.setFieldValue("number", "A02", -1);
            assertEquals(entity, Arrays.asList("tip: 已有相同编码，请更改", "tip: 已有相同名称，请更改"), form.takeShown());
            ListView list = BaseView.openList(entity);
            // The second form was never saved, so row 0 is the stored A01 record; copying opens a
            // child form whose number and name get a "-copy" suffix.
            list.select(0);
            list.invokeOperation("copy");
            assertEquals("A01-copy", list.getOpenChild().getModel().getValue("number"));
            assertEquals("Annual-copy", list.getOpenChild().getModel().getValue("name"));
        }
    }

    @Test
    public void policyTextIsRequiredAndSavedAsContent() {
        BaseView form = saved("wtbd_attpolicy", "number", "P1");
        // Saving without richtext shows one tip and leaves id at 0, meaning nothing was stored.
        assertEquals(Collections.singletonList("tip: 请输入“制度内容”。"), form.takeShown());
        assertEquals(0L, form.getModel().getDataEntity().getLong("id"));
        form.setFieldValue("richtext", "<p>Rules</p>", -1);
        form.invokeOperation("save");
        Object id = form.getModel().getDataEntity().getPkValue();
        // The richtext field is stored under content, and reopening the record puts that content
        // back into the richtext control.
        assertEquals("<p>Rules</p>", DataStore.load("wtbd_attpolicy", id).getString("content"));
        assertEquals("<p>Rules</p>", BaseView.open("wtbd_attpolicy", id, null).getControl("richtext").getText());
    }

    @Test
    public void categoryRowOpensTheListItNames() {
        saved("wtbd_bdgroup", "name", "Reasons", "pagekey", "wtbd_vacationreason");
        saved("wtbd_bdgroup", "name", "Broken", "pagekey", "wtbd_nosuchpage");
        ListView list = BaseView.openList("wtbd_bdgroup");
        // A click with false opens nothing; with true, row 0 opens the list named by its pagekey,
        // with the row's name as the caption parameter.
        list.rowClick(0, false);
        assertNull(list.getOpenChild());
        list.rowClick(0, true);
        ListView opened = (ListView) list.getOpenChild();
        assertEquals("wtbd_vacationreason", opened.getBillFormId());
        assertEquals("Reasons", opened.getFormShowParameter().getCustomParam("caption"));
        opened.close();
        // Drains earlier messages so that only the hyperlink's tip is compared below.
        list.takeShown();
        // Row 1 names a page that does not exist, so no child opens and only a tip is shown.
        list.hyperLink("name", 1);
        assertNull(list.getOpenChild());
        assertEquals(Collections.singletonList("tip: 请检查页面标识是否正确"), list.takeShown());
    }
}
