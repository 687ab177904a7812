/*
 * Mirrors each saved record into a platform task definition. Before the operation's own
 * transaction, each data entity's number, name, classname and appid are saved as a new
 * sch_taskdefine record inside a separate new transaction. The returned id is written back to the
 * entity's taskdefine field. If the operation later rolls back, rollbackOperation passes those ids
 * to JobUtils.doRollbackOperation, which dispatches one delete job per entity.
 */
package kd.wtc.wtbd.opplugin.web.job;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.RollbackOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @program: 任务插件
 */
public class TaskDefineOp extends HRDataBaseOp {
	private static Log logger = LogFactory.getLog(TaskDefineOp.class);

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
		super.beforeExecuteOperationTransaction(args);
		TXHandle txHandle = TX.requiresNew();
		try {
			for (DynamicObject dataEntity : args.getDataEntities()) {
				String sysId = saveSysSchTaskDefine(dataEntity);
				// A null id from the platform save counts as a failure and is sent to the catch
				// block like any other exception.
				if (sysId == null) {
					throw new RuntimeException();
				}
				dataEntity.set("taskdefine", sysId);
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			txHandle.markRollback();
			args.setCancelMessage(ResManager.loadKDString("保存至平台失败", "TaskDefineOp_0", "wtc-wtbd-opplugin"));
			args.setCancel(true);
			// Rethrowing after the cancel flag and message are set also stops the calling
			// operation here.
			throw ex;
		} finally {
			txHandle.close();
		}
	}

	@Override
	public void rollbackOperation(RollbackOperationArgs args) {
		super.rollbackOperation(args);
		JobUtils.doRollbackOperation(args, "taskdefine", "sch_taskdefine");
	}

	/**
	 * 保存任务定义至平台
	 */
	private String saveSysSchTaskDefine(DynamicObject dataEntity) {
		HRBaseServiceHelper helper = new HRBaseServiceHelper("sch_taskdefine");
		final DynamicObject taskDefine = helper.generateEmptyDynamicObject();
		taskDefine.set("number", dataEntity.get("number"));
		taskDefine.set("name", dataEntity.get("name"));
		taskDefine.set("classname", dataEntity.get("classname"));
		taskDefine.set("appid", dataEntity.get("appid"));
		return ((DynamicObject) helper.saveOne(taskDefine)).getString("id");
	}

}
