/*
 * Scheduled task that deletes one record: the entity named by the entityName parameter and the row
 * whose id is targetId, both read as strings from the task parameter map.
 */
package kd.wtc.wtbd.fromplugin.web.job.supportTask;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 说明：删除不适用调度任务
 **/
public class WTCDelScheduleTask extends AbstractTask {
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        String targetId = (String) map.get("targetId");
        String entityName = (String) map.get("entityName");
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        helper.deleteOne(targetId);
    }


}
