/*
 * Runs save, delete and status operations of several base-data entities and checks the message
 * each operation shows together with the resulting DataStore contents. Ops.form opens a new form
 * with header values. Ops.op discards earlier messages, invokes the operation and returns what it
 * showed joined by "|". Ops.stored writes records with fixed ids that the forms refer to. The
 * rollback tests append FailingSave to an entity's save plug-in list so that the save throws after
 * its own plug-ins have run. They remove it again in finally, so the next save of that entity runs
 * without it.
 */
package kd.wtc.wtbd.example;

import static kd.wtc.wtbd.example.Ops.count;
import static kd.wtc.wtbd.example.Ops.form;
import static kd.wtc.wtbd.example.Ops.op;
import static kd.wtc.wtbd.example.Ops.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.wtc.wtbd.business.basedata.shiftperiod.ShiftPeriodService;
import kd.wtc.wtbs.common.cache.IWTCAppCache;
import kd.wtc.wtbs.common.cache.relate.WTCAppCache;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;

/** Save, delete and status operations of 004_opplugin (A40-A51, A58) run as a user runs them. */
public class OperationsTest {
    @Before
    public void emptyStore() {
        DataStore.clear();
    }

    @Test
    public void dateTypeSavesUpToTenPerPropertyAndReferencedOnesStay() {
        // Nine new types with dateproperty 1001 save successfully, and the next one is refused by
        // the limit of ten.
        for (int i = 1; i < 10; i++) {
            assertTrue(op(form("wtbd_datetype", "number", "T" + i, "name", "T" + i, "dateproperty", 1001L), "save").startsWith("success"));
        }
        assertEquals("error: 与工作日关联的日期类型最多不能超过10个。", op(form("wtbd_datetype", "number", "T10", "dateproperty", 1001L), "save"));
        // The WORKDAY type can be loaded even right after clear. The stored holiday that points at
        // it makes it referenced.
        DynamicObject used = DataStore.load("wtbd_datetype", DateTypeEnum.WORKDAY.getId());
        stored("wtbd_holiday", 5L, "number", "H", "datetype", used);
        BaseView edit = BaseView.open("wtbd_datetype", used.getPkValue(), null);
        edit.setFieldValue("name", "renamed", -1);
        // Any edit to a referenced date type is refused. OFFDAY, which no holiday here points at,
        // can be renamed.
        assertEquals("error: 该数据已被引用，修改失败。", op(edit, "save"));
        BaseView free = BaseView.open("wtbd_datetype", DateTypeEnum.OFFDAY.getId(), null);
        free.setFieldValue("name", "renamed", -1);
        assertTrue(op(free, "save").startsWith("success"));
    }

    @Test
    public void dateTypeAdjustmentNeedsAnAdjustedRowAndASpecialDateForSpecialRest() {
        BaseView adj = form("wtbd_datetypeadj", "number", "A1");
        // A new adjustment with no entry row is refused before any other check.
        assertEquals("error: 分录至少保留一行带有日期类型调整的数据。", op(adj, "save"));
        adj.getModel().createNewEntryRow("entryentity");
        // REST_SPECIAL as a target needs a special-date rule, and this form never sets one.
        // WORKDAY needs none.
        adj.setFieldValue("todatetype", DateTypeEnum.REST_SPECIAL.getId(), 0);
        assertEquals("error: 请选择特殊日期规则，才能调整特殊天数日期类型。", op(adj, "save"));
        adj.setFieldValue("todatetype", DateTypeEnum.WORKDAY.getId(), 0);
        assertTrue(op(adj, "save").startsWith("success"));
    }

    @Test
    public void specialDateRangesMustNotOverlap() {
        BaseView rule = form("wtbd_specialdate", "number", "S1");
        // The first range ends on the day the second begins, so sharing a single day counts as
        // overlap. Moving the second start to the 11th removes it.
        String[][] ranges = {{"2024-01-01", "2024-01-10"}, {"2024-01-10", "2024-01-20"}};
        for (int i = 0; i < ranges.length; i++) {
            rule.getModel().createNewEntryRow("entryentity");
            rule.setFieldValue("startdate", ranges[i][0], i);
            rule.setFieldValue("enddate", ranges[i][1], i);
        }
        assertEquals("error: 时间范围不允许与其他分录行重叠，请修改。", op(rule, "save"));
        rule.setFieldValue("startdate", "2024-01-11", 1);
        assertTrue(op(rule, "save").startsWith("success"));
    }

    @Test
    public void attendanceItemNumberIsChecked() {
        // A number with a space and non-Latin letters fails the format check, while ITEM_1 passes.
        assertTrue(op(form("wtbd_attitem", "number", "考勤 1", "name", "X"), "save").contains("编码只能由字母"));
        assertTrue(op(form("wtbd_attitem", "number", "ITEM_1", "name", "X"), "save").startsWith("success"));
    }

    /**
     * Opens a new shift period under the given parent id. The parents used here are preset periods
     * that are present after clear.
     */
    private static BaseView period(long parent) {
        return form("wtbd_shiftperiod", "parent", parent);
    }

    @Test
    public void shiftPeriodGetsNumberNameAndIndexAndOnlyTheLastIsDeleted() {
        // Under parent 102001 the new period is the fourth, so it gets the number 1020_01_4, a
        // name ending in 4 and index 4. The preset 10200103 is one of that parent's earlier
        // periods.
        BaseView second = period(102001L);
        assertTrue(op(second, "save").startsWith("success"));
        DynamicObject saved = second.getModel().getDataEntity();
        assertEquals(Arrays.asList("1020_01_4", "上班时段4", 4), Arrays.asList(saved.get("number"), saved.get("name"), saved.get("index")));

        // A save under 10200101 is refused because no parent node is found.
        assertEquals("error: 当前数据不存在父节点。", op(period(10200101L), "save"));
        IWTCAppCache cache = WTCAppCache.get("wtbd_shiftperiod");
        // While the service holds the shift-period mutex, any save is refused. removeMutex must
        // release it before the deletes below.
        assertTrue(ShiftPeriodService.getInstance().requireShiftPeriodOpMutex(cache));
        assertEquals("error: 有用户正在执行操作，无法save。", op(period(102001L), "save"));
        ShiftPeriodService.getInstance().removeMutex(cache);

        // Only the last period in list order may be deleted. 10200103 is refused while period 4
        // exists and is accepted once 4 is gone.
        assertEquals("error: 只可删除列表排序最后的数据。", op(BaseView.open("wtbd_shiftperiod", 10200103L, null), "delete"));
        assertTrue(op(BaseView.open("wtbd_shiftperiod", saved.getPkValue(), null), "delete").startsWith("success"));
        assertTrue(op(BaseView.open("wtbd_shiftperiod", 10200103L, null), "delete").startsWith("success"));
    }

    @Test
    public void newPeriodsOfOneParentSavedTogetherGetTheirOwnNumbers() {
        DynamicObject a = period(103001L).getModel().getDataEntity();
        DynamicObject b = period(103001L).getModel().getDataEntity();
        // Both records go through one executeOperate call. Each must get its own next index, 4 and
        // then 5, and not both 4.
        kd.bos.servicehelper.operation.OperationServiceHelper.executeOperate("save", "wtbd_shiftperiod", new DynamicObject[]{a, b}, null);
        assertEquals(Arrays.asList("1030_01_4", 4, "1030_01_5", 5), Arrays.asList(a.get("number"), a.get("index"), b.get("number"), b.get("index")));
    }

    /**
     * countryid takes a list of ids. Each combination gets one entry row with business type 5,
     * which the test stores first.
     */
    private static BaseView combination(String number, Long... countries) {
        BaseView form = form("wtbd_confcombin", "number", number, "countryid", Arrays.asList(countries));
        form.getModel().createNewEntryRow("entryentity");
        form.setFieldValue("biztype", 5L, 0);
        return form;
    }

    @Test
    public void countryBelongsToOneLiveCombination() {
        stored("wtbd_biztype", 5L, "number", "1010_S", "name", "出勤");
        stored("bd_country", 86L, "number", "CN", "name", "中国");
        stored("bd_country", 65L, "number", "SG", "name", "新加坡");
        // C1 claims both 86 and 65, so C2 with 86 is refused with a message naming that country
        // and C1.
        assertTrue(op(combination("C1", 86L, 65L), "save").startsWith("success"));
        assertEquals("error: 已存在相同国家{中国}的数据{C1}，请重新选择国家地区。",
                op(combination("C2", 86L), "save"));
        DynamicObject old = DataStore.query("wtbd_confcombin", null, null).get(0);
        // datastatus "-2" takes C1 out of the check, and C2 then saves.
        old.set("datastatus", "-2");
        DataStore.save(old);
        assertTrue(op(combination("C2", 86L), "save").startsWith("success"));
    }

    @Test
    public void formRuleOpRunsTheBaseValidation() {
        // A date property with only a number and a name passes the base validation.
        assertTrue(op(form("wtbd_dateproperty", "number", "4", "name", "X"), "save").startsWith("success"));
    }

    @Test
    public void holidayNeedsEachFieldOfItsTypeAndStartBeforeEnd() {
        // In each step a save is expected to show step[2], or a fixed-type message for the "_1"
        // marker. Then step[0] is filled, so the next save reaches the next missing field.
        BaseView h = form("wtbd_holiday", "number", "H1", "name", "元旦", "holidaytype", "A");
        String[][] steps = {{"fixedtype", "A", "_1"}, {"month", "1", "月份"}, {"day", "1", "“日”"}, {"starttime", "3600", ""},
            {"endtime", "1800", "必须小于"}};
        for (String[] step : steps) {
            assertTrue(step[2], op(h, "save").contains(step[2].startsWith("_") ? "固定类型" : step[2]));
            h.setFieldValue(step[0], step[1], -1);
        }
        // The end time is raised above the start time of 3600, and the type-A holiday saves.
        h.setFieldValue("endtime", 7200, -1);
        assertTrue(op(h, "save").startsWith("success"));

        // Fixed type B with a month set asks next for the week and then for the day.
        BaseView dyn = form("wtbd_holiday", "number", "H2", "name", "母亲节", "holidaytype", "A", "fixedtype", "B", "dymonth", "5");
        assertEquals("error: 请填写“周”。", op(dyn, "save"));
        dyn.setFieldValue("week", "2", -1);
        assertEquals("error: 请填写“天”。", op(dyn, "save"));
        BaseView flex = form("wtbd_holiday", "number", "H3", "name", "春节", "holidaytype", "B");
        // A new flexible row's times are empty (-1), not 00:00.
        assertEquals("error: 请填写“开始时间”。", op(flex, "save"));
        // Deleting the only flexible row leaves the entry empty, and that raises its own error.
        flex.getModel().deleteEntryRow("unfixentry", 0);
        assertEquals("error: 请填写“非循环假期”。", op(flex, "save"));
    }

    @Test
    public void holidayInAPortfolioCanOnlyBeRenamed() {
        // Opening a fixed holiday sets its fields to the values they hold: no change.
        BaseView h = form("wtbd_holiday", "number", "H1", "name", "春节", "holidaytype", "A", "fixedtype", "A",
                "month", "1", "day", "1", "starttime", 0, "endtime", 3600);
        assertTrue(op(h, "save").startsWith("success"));
        Object id = h.getModel().getDataEntity().getPkValue();
        DynamicObject portfolio = stored("wtbd_holidayportfolio", 9L, "number", "P");
        // Putting the saved holiday into a portfolio row makes it referenced.
        portfolio.getDynamicObjectCollection("holidayentity").addNew().set("holiday", DataStore.load("wtbd_holiday", id));
        DataStore.save(portfolio);
        BaseView edit = BaseView.open("wtbd_holiday", id, null);
        // A referenced holiday may be renamed, but changing its number or deleting it is refused.
        edit.setFieldValue("name", "新春", -1);
        assertTrue(op(edit, "save").startsWith("success"));
        edit = BaseView.open("wtbd_holiday", id, null);
        edit.setFieldValue("number", "H9", -1);
        assertEquals("error: 不允许编辑已被引用的假期数据。", op(edit, "save"));
        assertEquals("error: 不允许编辑已被引用的假期数据。", op(BaseView.open("wtbd_holiday", id, null), "delete"));
    }

    /** Makes the save fail after the op plug-ins' own work, as a failing store write would. */
    public static class FailingSave extends AbstractOperationServicePlugIn {
        /**
         * Throwing here makes the whole operation fail after the save plug-ins have done their
         * work. Anything they registered elsewhere must then be removed again.
         */
        @Override
        public void afterExecuteOperationTransaction(AfterOperationArgs e) {
            throw new IllegalStateException("store write failed");
        }
    }

    @Test
    public void taskDefinitionIsRegisteredAndRemovedWhenItsSaveRollsBack() {
        // The save also creates a sch_taskdefine record and writes that record's id, as a string,
        // into taskdefine.
        BaseView task = form("wtbd_taskdefine", "number", "J1", "name", "Job", "classname", "a.B", "appid", "bos");
        assertTrue(op(task, "save").startsWith("success"));
        DynamicObject sys = DataStore.query("sch_taskdefine", null, null).get(0);
        assertEquals(sys.getPkValue().toString(), task.getModel().getValue("taskdefine"));

        java.util.List<String> ops = EntityMetadataCache.getDataEntityType("wtbd_taskdefine").getOperations().get("save");
        // Adding the plug-in's name to this list makes every save of wtbd_taskdefine fail. finally
        // takes it out, even when the assertion fails.
        ops.add(FailingSave.class.getName());
        try {
            // The thrown message becomes the operation's error.
            assertEquals("error: store write failed", op(form("wtbd_taskdefine", "number", "J2", "name", "Job2"), "save"));
        } finally {
            ops.remove(FailingSave.class.getName());
        }
        // Only J1 and its system record remain. The registration made for J2 was removed along
        // with the failed save.
        assertEquals(1, count("sch_taskdefine"));
        assertEquals(1, count("wtbd_taskdefine"));
    }

    @Test
    public void taskScheduleIsRegisteredAndRemovedWhenItsSaveRollsBack() {
        BaseView plan = form("wtbd_schedule", "number", "P1", "name", "Plan");
        assertTrue(op(plan, "save").startsWith("success"));
        // A saved schedule likewise gets a sch_schedule record, whose id is written into
        // sysschedule.
        assertEquals(DataStore.query("sch_schedule", null, null).get(0).getPkValue().toString(), plan.getModel().getValue("sysschedule"));
        java.util.List<String> ops = EntityMetadataCache.getDataEntityType("wtbd_schedule").getOperations().get("save");
        ops.add(FailingSave.class.getName());
        try {
            op(form("wtbd_schedule", "number", "P2", "name", "Plan2"), "save");
        } finally {
            ops.remove(FailingSave.class.getName());
        }
        // The failing P2 left neither a schedule nor a system schedule behind.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(count("sch_schedule"), count("wtbd_schedule")));
    }

    @Test
    public void tasksAndSchedulesSavedTogetherAreEachRegisteredAndRemovedOnRollback() {
        // Each triple gives the form entity, its system entity and the field that holds the system
        // record's id.
        for (String[] e : new String[][]{{"wtbd_taskdefine", "sch_taskdefine", "taskdefine"}, {"wtbd_schedule", "sch_schedule", "sysschedule"}}) {
            DynamicObject a = form(e[0], "number", "A", "name", "A").getModel().getDataEntity();
            DynamicObject b = form(e[0], "number", "B", "name", "B").getModel().getDataEntity();
            // Two records saved in one call each get their own system record, with ids that are
            // non-null and different.
            assertTrue(kd.bos.servicehelper.operation.OperationServiceHelper.executeOperate("save", e[0], new DynamicObject[]{a, b}, null).isSuccess());
            assertEquals(Arrays.asList(2, 2), Arrays.asList(count(e[0]), count(e[1])));
            assertTrue(a.getString(e[2]) != null && !a.getString(e[2]).equals(b.getString(e[2])));
            java.util.List<String> ops = EntityMetadataCache.getDataEntityType(e[0]).getOperations().get("save");
            ops.add(FailingSave.class.getName());
            try {
                DynamicObject c = form(e[0], "number", "C", "name", "C").getModel().getDataEntity();
                DynamicObject d = form(e[0], "number", "D", "name", "D").getModel().getDataEntity();
                // The failing batch of C and D leaves both counts at 2, so neither gets a system
                // record.
                kd.bos.servicehelper.operation.OperationServiceHelper.executeOperate("save", e[0], new DynamicObject[]{c, d}, null);
            } finally {
                ops.remove(FailingSave.class.getName());
            }
            assertEquals(e[0], Arrays.asList(2, 2), Arrays.asList(count(e[0]), count(e[1])));
        }
    }

    @Test
    public void breakTimeNeedsStartBeforeEndAndMayEndNextDay() {
        BaseView b = form("wtbd_breaktime", "number", "B1", "name", "夜休");
        assertEquals("error: 请填写“休息开始时间”。", op(b, "save"));
        // A start of 82800 with an end of 3600 is refused until refendday is "C". After that the
        // end counts as the next day and the save passes.
        b.setFieldValue("brestartdate", 82800, -1);
        assertEquals("error: 请填写“休息结束时间”。", op(b, "save"));
        b.setFieldValue("breenddate", 3600, -1);
        assertEquals("error: 休息开始时间必须小于休息结束时间。", op(b, "save"));
        b.setFieldValue("refendday", "C", -1);
        assertTrue(op(b, "save").startsWith("success"));
    }
}
