package kd.wtc.wtbd.opplugin.web.job;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.args.RollbackOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;

/**
 * @description: 工具类
 */
public class JobUtils {
	private static Log logger = LogFactory.getLog(JobUtils.class);

	/**
	 * Deletes a record already saved to the platform by dispatching a realtime job, since that
	 * save ran in its own transaction. One job is dispatched for each data entity.
	 */
	public static void doRollbackOperation(RollbackOperationArgs args, String sysIdField, String sysEntityName) {
		for (DynamicObject dataEntity : args.getDataEntitys()) {
			// The field must hold a String id; any other type fails the cast.
			String sysRecordId = (String) dataEntity.get(sysIdField);
			// A blank id means there is nothing to delete, so this only logs and dispatches no job.
			if (StringUtils.isBlank(sysRecordId)) {
				logger.error("删除平台库失败,记录id为空");
				continue;
			}
			JobInfo job = new JobInfo();
			job.setJobType(JobType.REALTIME);
			job.setName("delete_schedule_job");
			job.setId(UUID.randomUUID().toString());
			// The current user id must parse as a long, or this throws NumberFormatException.
			job.setRunByUserId(Long.parseLong(RequestContext.get().getUserId()));
			job.setTaskClassname("kd.wtc.wtbd.fromplugin.web.job.supportTask.WTCDelScheduleTask");
			Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
			params.put("targetId", sysRecordId);
			params.put("entityName", sysEntityName);
			job.setParams(params);
			// The delete itself happens later in the named task class, not in this call.
			JobClient.dispatch(job);
		}
	}

}
