/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.validate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateInfo;

/** A check run on the data entities of an operation before it saves; its errors stop those entities. */
public abstract class AbstractValidator {
    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String operateKey;
    private String entityKey;
    private ValidateResult validateResult = new ValidateResult();
    private final Set<Object> failed = new HashSet<>();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperationName() {
        return operateKey;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    /** The entities that got an error. */
    public Set<Object> getFailed() {
        return failed;
    }

    public void addErrorMessage(ExtendedDataEntity entity, String message) {
        failed.add(entity);
        validateResult.getAllErrorInfo().add(new OperateInfo(entity == null ? null : entity.getBillPkId(), message, "Error"));
    }

    public void addFatalErrorMessage(ExtendedDataEntity entity, String message) {
        failed.add(entity);
        validateResult.getAllErrorInfo().add(new OperateInfo(entity == null ? null : entity.getBillPkId(), message, "FatalError"));
    }

    public void addWarningMessage(ExtendedDataEntity entity, String message) {
        validateResult.getAllErrorInfo().add(new OperateInfo(entity == null ? null : entity.getBillPkId(), message, "Warning"));
    }
}
