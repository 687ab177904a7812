/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;

/**
 * The host's save of an app parameter form: the form's values become the parameters of the app its
 * id starts with (wtbd_... belongs to app wtbd) for the current organisation.
 */
public class AppParameterSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        for (DynamicObject data : e.getDataEntities()) {
            String formId = data.getDataEntityType().getName();
            String appId = AppMetadataCache.getAppInfo(formId.substring(0, formId.indexOf('_'))).getId();
            Map<String, Object> values = new HashMap<>(data.getValues());
            values.remove("id");
            SystemParamServiceHelper.saveAppParameter(new AppParam(appId, RequestContext.get().getOrgId()), values);
        }
    }
}
