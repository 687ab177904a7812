/*
 * Covers the date-type adjustment form and the special-date form and list. Choosing weekdays and
 * date types expands into one entry row per pair, each with a generated meaning. The target-type
 * lookup depends on the row's source type. The special type 2005 needs a special-date rule.
 * Special-date rows may not overlap, and the adjustment list links to an adjustment's special
 * date.
 */
package kd.wtc.wtbd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

/** Date-type adjustments and special dates (B38-B40). */
public class DateTypeAdjTest {

    @Before
    public void clear() {
        DataStore.clear();
    }

    /**
     * Joins one field of every entry row into a list string, e.g. "[a, b]".
     */
    private static String column(BaseView form, String field) {
        return form.getModel().getEntryEntity("entryentity").stream().map(r -> r.getString(field)).collect(Collectors.toList()).toString();
    }

    private static String names(ListView lookup) {
        return lookup.getRows().stream().map(r -> r.getString("name")).collect(Collectors.toList()).toString();
    }

    @Test
    public void weekdaysAndTypesGiveOneRowEachWithItsMeaning() {
        BaseView form = BaseView.open("wtbd_datetypeadj", null, null);
        form.setFieldValue("dayofweeks", "1,5", -1);
        form.setFieldValue("datetypes", "2001,2003", -1);
        // Weekdays 1 and 5 crossed with types 2001 and 2003 give four rows ordered by weekday,
        // then type.
        assertEquals("[周一 + 工作日, 周一 + 法定节假日, 周五 + 工作日, 周五 + 法定节假日]", column(form, "combination"));
        assertEquals("当日 星期值=周五 {并且} 日期类型=法定节假日场景下，当日日期类型与日期属性无需调整。", form.getModel().getEntryEntity("entryentity").get(3).getString("busmeaning"));
        // Row 0 (type 2001) offers two targets and row 1 (type 2003) offers three, so the choices
        // depend on the row's source type.
        ListView lookup = form.lookup("todatetype", 0);
        assertEquals("[休息日, 特殊休息日]", names(lookup));
        lookup.pick(0);
        assertEquals("当日 星期值=周一 {并且} 日期类型=工作日场景下，将日期类型调整为休息日，日期属性调整为休息日。", form.getModel().getEntryEntity("entryentity").get(0).getString("busmeaning"));
        assertEquals("[工作日, 休息日, 特殊休息日]", names(form.lookup("todatetype", 1)));
        form.takeShown();
        // Without a special-date rule, the special type 2005 is refused and row 1 keeps no target.
        form.setFieldValue("todatetype", 2005L, 1);
        assertEquals("[error: 请选择特殊日期规则，才能调整特殊天数日期类型。]", form.takeShown().toString());
        assertEquals("[休息日, 特殊休息日, null, null]", column(form, "todatetype.name"));
    }

    /**
     * Saves a special date named May with one row from 1 to 3 May and returns its key.
     */
    private static long specialDate() {
        BaseView form = BaseView.open("wtbd_specialdate", null, null);
        form.setFieldValue("name", "May", -1);
        form.getModel().createNewEntryRow("entryentity");
        form.setFieldValue("startdate", "2025-05-01", 0);
        form.setFieldValue("enddate", "2025-05-03", 0);
        form.invokeOperation("save");
        return (Long) form.getModel().getDataEntity().getPkValue();
    }

    @Test
    public void theSpecialDateLinkOpensTheAdjustmentsSpecialDate() {
        long special = specialDate();
        BaseView form = BaseView.open("wtbd_datetypeadj", null, null);
        form.setFieldValue("name", "With", -1);
        form.setFieldValue("specialdate", special, -1);
        form.setFieldValue("dayofweeks", "1", -1);
        form.setFieldValue("datetypes", "2001", -1);
        form.setFieldValue("todatetype", 2005L, 0);
        form.invokeOperation("save");
        BaseView none = BaseView.open("wtbd_datetypeadj", null, null);
        none.setFieldValue("name", "Without", -1);
        none.setFieldValue("dayofweeks", "1", -1);
        none.setFieldValue("datetypes", "2001", -1);
        none.setFieldValue("todatetype", 2002L, 0);
        none.invokeOperation("save");
        ListView list = BaseView.openList("wtbd_datetypeadj");
        // Clicking the link on both rows opens only one form, the special date of the adjustment
        // that has one.
        list.hyperLink("specialdate_name", 0);
        list.hyperLink("specialdate_name", 1);
        assertEquals("[form: wtbd_specialdate id=" + special + " VIEW]", list.takeShown().toString());
    }

    @Test
    public void overlappingSpecialDateRowsAreAnsweredAndTheLookupLeavesOutTheSpecialType() {
        BaseView form = BaseView.open("wtbd_specialdate", null, null);
        // rows is read before any row is created, yet rows.get(1) is used later, so the returned
        // list shows rows added afterwards.
        List<DynamicObject> rows = form.getModel().getEntryEntity("entryentity");
        form.getModel().createNewEntryRow("entryentity");
        form.getModel().createNewEntryRow("entryentity");
        form.setFieldValue("startdate", "2025-05-01", 0);
        form.setFieldValue("enddate", "2025-05-05", 0);
        form.setFieldValue("startdate", "2025-05-06", 1);
        form.setFieldValue("enddate", "2025-05-08", 1);
        assertTrue(form.takeShown().isEmpty());
        // A start of 5 May touches row 0's end of 5 May, which counts as an overlap.
        form.setFieldValue("startdate", "2025-05-05", 1);
        assertEquals("[error: 时间范围不允许与其他分录行重叠，请修改。]", form.takeShown().toString());
        // The rejected start date still stays on row 1.
        assertEquals("2025-05-05", new java.text.SimpleDateFormat("yyyy-MM-dd").format(rows.get(1).getDate("startdate")));
        // Inside the special-date form the lookup offers only two types, leaving out the special
        // type.
        assertEquals("[工作日, 休息日]", names(form.lookup("todatetype", 0)));
    }
}
