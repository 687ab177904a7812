/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.schedule.executor;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/** Runs a job's task class at once, in this process, with the job's parameters. */
public class JobClient {
    public static void dispatch(JobInfo job) {
        AbstractTask task = (AbstractTask) OperationServiceHelper.newInstance(job.getTaskClassname());
        task.execute(RequestContext.get(), job.getParams());
    }
}
