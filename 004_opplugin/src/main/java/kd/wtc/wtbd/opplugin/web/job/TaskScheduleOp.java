/*
 * Mirrors each saved record into a platform schedule inside a separate new transaction. Each data
 * entity gets a freshly generated long id and a new sch_schedule record copying its number and
 * name. The platform record's id then goes into sysschedule, and the generated id goes into the
 * entity's own id. rollbackOperation passes the sysschedule ids to JobUtils.doRollbackOperation,
 * which dispatches one delete job per entity.
 */
package kd.wtc.wtbd.opplugin.web.job;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.RollbackOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @program: 排程管理插件
 */
public class TaskScheduleOp extends HRDataBaseOp {
	private static Log logger = LogFactory.getLog(TaskScheduleOp.class);

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
		super.beforeExecuteOperationTransaction(args);
		TXHandle txHandle = TX.requiresNew();
		try {
			for (DynamicObject dataEntity : args.getDataEntities()) {
				// The id is generated before the platform save so one value can go to it and to
				// this record's own "id".
				Long wtbdJobId = DB.genLongId("t_wtbd_schedule");
				String sysId = saveSysSchedule(dataEntity, wtbdJobId);
				// A null id returned from the platform save is turned into an exception so the
				// catch block handles it.
				if (sysId == null) {
					throw new RuntimeException();
				}
				dataEntity.set("sysschedule", sysId);
				dataEntity.set("id", wtbdJobId);
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			txHandle.markRollback();
			// The exception is not rethrown here. After the separate transaction is marked for
			// rollback, the operation is stopped only through the cancel flag and its message.
			args.setCancel(true);
			args.setCancelMessage(ResManager.loadKDString("保存至平台失败", "TaskScheduleOp_0", "wtc-wtbd-opplugin"));
		} finally {
			txHandle.close();
		}
	}

	@Override
	public void rollbackOperation(RollbackOperationArgs args) {
		super.rollbackOperation(args);
		JobUtils.doRollbackOperation(args, "sysschedule", "sch_schedule");
	}

	/**
	 * 保存调度计划至平台
	 */
	private String saveSysSchedule(DynamicObject dataEntity, Long wtbdJobId) {
		HRBaseServiceHelper helper = new HRBaseServiceHelper("sch_schedule");
		final DynamicObject schedule = helper.generateEmptyDynamicObject();
		schedule.set("number", dataEntity.get("number"));
		schedule.set("name", dataEntity.get("name"));
		return ((DynamicObject) helper.saveOne(schedule)).getString("id");
	}
}
