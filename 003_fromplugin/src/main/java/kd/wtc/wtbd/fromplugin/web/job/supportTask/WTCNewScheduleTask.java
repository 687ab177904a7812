/*
 * Scheduled task that removes a schedule plan from sch_schedule, and then the sch_job record it
 * points to, using the scheduleId from the task parameters.
 */
package kd.wtc.wtbd.fromplugin.web.job.supportTask;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 说明：删除不适用调度任务
 **/
public class WTCNewScheduleTask extends AbstractTask {
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        String scheduleId = (String) map.get("scheduleId");
        // 删除调度计划与调度任务
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sch_schedule");
        // The job reference is read before the plan is deleted, because the sch_schedule row is
        // gone afterwards; if no row or no job is found, only the plan is deleted.
        DynamicObject schedule = helper.queryOriginalOne("job", scheduleId);
        helper.deleteOne(scheduleId);
        if (schedule != null && schedule.getString("job") != null) {
            helper.setEntityName("sch_job");
            helper.deleteOne(schedule.getString("job"));
        }
    }


}
