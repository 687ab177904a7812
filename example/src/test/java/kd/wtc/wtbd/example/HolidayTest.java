/*
 * Drives the holiday and holiday-portfolio forms the way a user would. Each test opens a form
 * through BaseView, sets field values, invokes operations or clicks buttons, and then reads back
 * the model, the control states and the messages the form showed. The DataStore is emptied before
 * each test, so every record a test reads was written by record or by a save inside that test. The
 * record helper builds and stores a DynamicObject from alternating field, value pairs, and JobTest
 * and OriginTimeTest import it too.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.control.Control;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Holidays and holiday portfolios (A23-A25) as a user runs them through the stand-in host. */
public class HolidayTest {
    @Before
    public void emptyStore() {
        // Clearing before each test keeps counts, such as the two enabled holidays offered to the
        // portfolio, independent of test order.
        DataStore.clear();
    }

    /** A stored record of the entity with the given field values. */
    static DynamicObject record(String entity, Object... values) {
        // values alternates field name and value, so ("name", "Spring") sets one field. The array
        // must have an even length, because values[i + 1] is read for each name.
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        // The record is saved before any form opens, because lookups, pickers and links find
        // records only in the store.
        DataStore.save(obj);
        return obj;
    }

    /**
     * Builds a new holiday of type B whose single flexible row gets a start date and both times.
     * The end time is entered before the start time, and the refusal test reads the check's
     * message right after this returns.
     */
    private static BaseView flexible(String start, int startTime, int endTime) {
        BaseView form = BaseView.open("wtbd_holiday", null, null);
        // -1 addresses a header field, and 0 addresses the first row of unfixentry, which type B
        // creates on its own.
        form.setFieldValue("holidaytype", "B", -1);
        form.setFieldValue("ufstartdate", start, 0);
        form.setFieldValue("ufendtime", endTime, 0);
        form.setFieldValue("ufstarttime", startTime, 0);
        return form;
    }

    @Test
    public void typesSetRequiredFieldsAndFlexibleRowsFillTheirEnd() {
        BaseView form = BaseView.open("wtbd_holiday", null, null);
        form.setFieldValue("holidaytype", "A", -1);
        form.setFieldValue("fixedtype", "A", -1);
        form.setFieldValue("month", "5", -1);
        // With fixed type A, every one of these five fields must be marked required.
        for (String key : new String[]{"fixedtype", "month", "day", "starttime", "endtime"}) {
            assertTrue(key, ((Control) form.getControl(key)).isMustInput());
        }
        // Switching the fixed type to B makes dyendtime required and clears the month that was
        // chosen under type A.
        form.setFieldValue("fixedtype", "B", -1);
        assertTrue(((Control) form.getControl("dyendtime")).isMustInput());
        assertNull(form.getModel().getValue("month"));

        // Changing the holiday type to B clears fixedtype and leaves exactly one unfixentry row.
        form.setFieldValue("holidaytype", "B", -1);
        assertNull(form.getModel().getValue("fixedtype"));
        assertEquals(1, form.getModel().getEntryRowCount("unfixentry"));
        // Setting only the start date copies it into that row's end date. A date in 2020 gives
        // usestatus 1, and the 2999 date gives 0.
        form.setFieldValue("ufstartdate", "2020-05-01", 0);
        assertEquals(form.getModel().getValue("ufstartdate", 0), form.getModel().getValue("ufenddate", 0));
        assertEquals(1, form.getModel().getValue("usestatus", 0));
        form.setFieldValue("ufstartdate", "2999-05-01", 0);
        assertEquals(0, form.getModel().getValue("usestatus", 0));

        // The datetype lookup offers only the records with ids 2003 and 2004, in that order.
        ListView lookup = form.lookup("datetype", -1);
        assertEquals(java.util.Arrays.asList(2003L, 2004L),
                lookup.getRows().stream().map(r -> r.getLong("id")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void aFlexibleRowEndingBeforeItStartsIsRefused() {
        // The check already runs while the times are entered, and save repeats it.
        BaseView form = flexible("2020-05-01", 72000, 36000);
        assertEquals("error: 结束时间不能早于开始时间", form.takeShown().get(0));
        form.invokeOperation("save");
        assertEquals("error: 结束时间不能早于开始时间", form.takeShown().get(0));
        // A row with no start date before the bad one does not let it through.
        form.getModel().createNewEntryRow("unfixentry");
        // Moves the new blank row in front of the bad one, so the save check has to look past a
        // row with no start date.
        form.getModel().getEntryEntity("unfixentry").add(0, form.getModel().getEntryEntity("unfixentry").remove(1));
        form.invokeOperation("save");
        assertEquals("error: 结束时间不能早于开始时间", form.takeShown().get(0));
        // None of the three refused attempts wrote a holiday.
        assertTrue(DataStore.query("wtbd_holiday", null, null).isEmpty());
    }

    @Test
    public void modifyReopensTheHolidayForEditing() {
        BaseView form = flexible("2020-05-01", 36000, 72000);
        form.invokeOperation("save");
        // Clicking edit after a save opens a child form in EDIT status on the same primary key.
        // Closing that child marks it closed.
        form.click("bar_edit");
        BaseView edit = form.getOpenChild();
        BillShowParameter p = (BillShowParameter) edit.getFormShowParameter();
        assertEquals(OperationStatus.EDIT, p.getStatus());
        assertEquals("修改假期", p.getCaption());
        assertEquals(form.getModel().getDataEntity().getPkValue(), edit.getModel().getDataEntity().getPkValue());
        edit.close();
        assertTrue(edit.isClosed());
    }

    @Test
    public void portfolioAddsEnabledHolidaysNotYetInItAndLinksToThem() {
        // Three holidays are stored, and one has enable "0", so the first picker lists only the
        // other two.
        DynamicObject spring = record("wtbd_holiday", "name", "Spring");
        record("wtbd_holiday", "name", "Summer");
        record("wtbd_holiday", "name", "Old", "enable", "0");
        BaseView form = BaseView.open("wtbd_holidayportfolio", null, null);
        // addholiday opens a list of the enabled holidays that are not yet in the portfolio.
        // Picking row 0 puts Spring into holiday row 0.
        form.invokeOperation("addholiday");
        ListView list = (ListView) form.getOpenChild();
        assertEquals(2, list.getRows().size());
        list.pick(0);
        assertEquals(spring.getPkValue(), ((DynamicObject) form.getModel().getValue("holiday", 0)).getPkValue());
        // Spring now sits in a row, so the second picker offers Summer alone.
        form.invokeOperation("addholiday");
        list = (ListView) form.getOpenChild();
        assertEquals("Summer", list.getRows().get(0).getString("name"));
        assertEquals(1, list.getRows().size());
        list.close();

        // The link on row 0 opens that holiday in VIEW status.
        form.hyperLink("holiday", 0);
        BaseView view = form.getOpenChild();
        assertEquals("wtbd_holiday", view.getEntityId());
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        assertEquals("Spring", view.getModel().getValue("name"));
    }

    @Test
    public void confirmChangeChecksTheYears() {
        BaseView form = BaseView.open("wtbd_holidayportfolio", null, null);
        // bsed is the date that the end year is checked against in the fourth case.
        form.setFieldValue("bsed", "2024-03-01", -1);
        form.getModel().createNewEntryRow("holidayentity");
        // Each case gives a start year, an end year and the expected first message. The cases run
        // through a missing start, a missing end, an end before the start, an end before bsed, and
        // finally a pair that passes.
        String[][] cases = {{null, null, "tip: 请按要求填写“有效开始年份”。"}, {"2024-01-01", null, "tip: 请按要求填写“有效结束年份”。"},
            {"2025-01-01", "2024-01-01", "error: 有效结束年份需大于等于有效开始年份。"}, {"2020-01-01", "2023-01-01", "error: 有效结束年份需大于等于生效日期。"},
            {"2020-01-01", "2024-12-31", "success: confirmchange [0]"}};
        for (String[] c : cases) {
            form.setFieldValue("startyear", c[0], 0);
            form.setFieldValue("endyear", c[1], 0);
            // Discards the messages raised by the field changes, so that shown.get(0) is the
            // operation's own message.
            form.takeShown();
            form.invokeOperation("confirmchange");
            List<String> shown = form.takeShown();
            assertEquals(c[2], shown.get(0));
        }
    }
}
