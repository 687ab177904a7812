/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/** What each step of an operation hands its op plug-ins: the operation key and the data entities. */
public class OperationArgs {
    private DynamicObject[] dataEntities;
    private final String operationKey;

    public OperationArgs(String operationKey, DynamicObject[] dataEntities) {
        this.operationKey = operationKey;
        this.dataEntities = dataEntities;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(DynamicObject[] dataEntities) {
        this.dataEntities = dataEntities;
    }
}
