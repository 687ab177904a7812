/*
 * Covers the job-log form and its embedded lists, the task-definition form's app combo, the return
 * data of the business-parameter list, and two schedule tasks. Each test starts from a cleared
 * DataStore and builds its records with HolidayTest.record. dispatch builds a JobInfo from a
 * task's simple class name under one fixed package plus key, value parameter pairs and hands it to
 * JobClient. The test then checks which records the task removed from the store.
 */
package kd.wtc.wtbd.example;

import static kd.wtc.wtbd.example.HolidayTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;

/** Job logs, task definitions, their parameter list and the schedule tasks (A26-A29). */
public class JobTest {
    @Before
    public void emptyStore() {
        DataStore.clear();
    }

    @Test
    public void logShowsItsDetailAndExceptionLists() {
        DynamicObject log = record("wtbd_joblog", "name", "Nightly");
        record("wtbd_logdetail", "logid", log.getPkValue(), "detail", "made");
        // This detail row is tied to log id 99, so it must not appear in this log's list.
        record("wtbd_logdetail", "logid", 99L, "detail", "other");
        record("wtbd_logex", "logid", log.getPkValue(), "exmsg", "noshift");
        BaseView form = BaseView.open("wtbd_joblog", log.getPkValue(), OperationStatus.VIEW);
        // The embedded detail list filters by logid, so only one of the two stored detail rows
        // shows.
        ListView detail = (ListView) form.getContainerChild("logdetail");
        assertEquals(1, detail.getRows().size());
        assertEquals("made", detail.getRows().get(0).getString("detail"));
        // The exception list is read after the form switches to its tab.
        form.selectTab("tabap", "abnormaldata");
        assertEquals("noshift", ((ListView) form.getContainerChild("abnormaldata")).getRows().get(0).getString("exmsg"));
    }

    @Test
    public void appComboListsAppsOutsideThePlatformCloud() {
        // The app under the BOS cloud does not appear by its own number. The combo lists wtbd
        // first and then a single bos item, and bos is also the default value.
        DynamicObject bos = record("bos_devportal_bizcloud", "number", "BOS");
        DynamicObject hr = record("bos_devportal_bizcloud", "number", "HR");
        record("bos_devportal_bizapp", "number", "devp", "name", "Developer", "bizcloud", bos);
        record("bos_devportal_bizapp", "number", "wtbd", "name", "Attendance", "bizcloud", hr);
        BaseView form = BaseView.open("wtbd_taskdefine", null, null);
        assertEquals("bos", form.getModel().getValue("appid"));
        assertEquals("[wtbd:Attendance, bos:系统应用]", ((Control) form.getControl("appid")).getComboItems().toString());
    }

    @Test
    public void closingTheParameterListReturnsTheSelectedRow() {
        DynamicObject org = record("wtbd_busparam", "name", "Org");
        ListView list = BaseView.openList("wtbd_busparam");
        // Selecting row 0 and then closing the list returns a map holding that row's id and name.
        list.select(0);
        list.close();
        Map<?, ?> data = (Map<?, ?>) list.getReturnData();
        assertEquals(org.getPkValue(), data.get("id"));
        assertEquals("Org", data.get("name"));
        // Closed with no row selected: nothing comes back.
        ListView none = BaseView.openList("wtbd_busparam");
        none.close();
        assertNull(none.getReturnData());
    }

    private static void dispatch(String task, String... params) {
        JobInfo job = new JobInfo();
        // task is the simple class name. params alternate key and value, so their count must be
        // even.
        job.setTaskClassname("kd.wtc.wtbd.fromplugin.web.job.supportTask." + task);
        for (int i = 0; i < params.length; i += 2) {
            job.getParams().put(params[i], params[i + 1]);
        }
        JobClient.dispatch(job);
    }

    @Test
    public void scheduleTasksDeleteThePlanAndItsJob() {
        DynamicObject job = record("sch_job", "name", "J1");
        DynamicObject other = record("sch_job", "name", "J2");
        // P1 points to job J1 while P2 has no job, so the second dispatch deletes only a schedule.
        DynamicObject plan = record("sch_schedule", "name", "P1", "job", job);
        DynamicObject bare = record("sch_schedule", "name", "P2");
        dispatch("WTCNewScheduleTask", "scheduleId", plan.getPkValue().toString());
        dispatch("WTCNewScheduleTask", "scheduleId", bare.getPkValue().toString());
        // After both runs P1, P2 and J1 are gone, and only J2 remains.
        assertNull(DataStore.load("sch_schedule", plan.getPkValue()));
        assertNull(DataStore.load("sch_job", job.getPkValue()));
        assertEquals(1, DataStore.query("sch_job", null, null).size());
        assertEquals(0, DataStore.query("sch_schedule", null, null).size());
        // WTCDelScheduleTask deletes the record named by targetId from the entity named by
        // entityName.
        dispatch("WTCDelScheduleTask", "targetId", other.getPkValue().toString(), "entityName", "sch_job");
        assertEquals(0, DataStore.query("sch_job", null, null).size());
    }
}
