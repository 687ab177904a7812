/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.plugin.args.InitOperationArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.entity.plugin.args.RollbackOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.DataStore;

/**
 * Runs an operation on data entities: the op plug-ins registered for it in the entity's metadata,
 * their validators, then the save, delete or status change in the store, in one transaction that is
 * undone when it fails.
 */
public class OperationServiceHelper {
    /**
     * Creates a new instance of each op plug-in class listed for the key and runs their prepare,
     * initialize and add-validator hooks, then drops every entity that any validator fails; if
     * entities were given and none pass, it returns a failure without opening a transaction.
     * Otherwise it runs the transaction hooks, applies the change and commits, and on any runtime
     * exception it rolls back, calls rollbackOperation and clears the success ids. In this stub
     * the store change is fixed by the operation key: submit sets status B, audit C, unsubmit and
     * unaudit A, enable and disable set enable, and other keys only report success.
     */
    public static OperationResult executeOperate(String operationKey, String entityId, DynamicObject[] dataEntities, OperateOption option) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (String name : type.getOperations().getOrDefault(operationKey, new ArrayList<>())) {
            AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) newInstance(name);
            plugin.setOption(option == null ? OperateOption.create() : option);
            plugin.setOperateKey(operationKey);
            plugins.add(plugin);
        }
        OperationResult result = new OperationResult();
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onPreparePropertys(new PreparePropertysEventArgs());
            plugin.initialize(new InitOperationArgs(operationKey, dataEntities));
            plugin.onAddValidators(validators);
        }
        List<DynamicObject> passed = new ArrayList<>(Arrays.asList(dataEntities));
        for (AbstractValidator validator : validators.getValidators()) {
            ExtendedDataEntity[] extended = new ExtendedDataEntity[passed.size()];
            for (int i = 0; i < extended.length; i++) {
                extended[i] = new ExtendedDataEntity(passed.get(i), i);
            }
            validator.setDataEntities(extended);
            validator.setOperateKey(operationKey);
            validator.setEntityKey(entityId);
            validator.validate();
            if (!validator.getValidateResult().getAllErrorInfo().isEmpty()) {
                result.getValidateResult().getValidateErrors().add(validator.getValidateResult());
            }
            for (ExtendedDataEntity e : extended) {
                if (validator.getFailed().contains(e)) {
                    passed.remove(e.getDataEntity());
                }
            }
        }
        if (passed.isEmpty() && dataEntities.length > 0) {
            result.setSuccess(false);
            result.setMessage(String.join("\n", result.getErrorMessages()));
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.onReturnOperation(new ReturnOperationArgs(operationKey, dataEntities));
            }
            return result;
        }
        DynamicObject[] entities = passed.toArray(new DynamicObject[0]);
        DataStore.Tx tx = DataStore.begin(false);
        BeforeOperationArgs before = null;
        try {
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, entities));
            }
            for (AbstractOperationServicePlugIn plugin : plugins) {
                before = new BeforeOperationArgs(operationKey, entities);
                plugin.beforeExecuteOperationTransaction(before);
                if (before.isCancel()) {
                    throw new IllegalStateException(before.getCancelMessage());
                }
                entities = before.getDataEntities();
            }
            apply(operationKey, entityId, entities, result);
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.afterExecuteOperationTransaction(new AfterOperationArgs(operationKey, entities));
            }
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.endOperationTransaction(new EndOperationTransactionArgs(operationKey, entities));
            }
            DataStore.commit(tx);
        } catch (RuntimeException e) {
            DataStore.rollback(tx);
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.rollbackOperation(new RollbackOperationArgs(operationKey, entities));
            }
            result.setSuccess(false);
            result.getSuccessPkIds().clear();
            result.setMessage(before != null && before.isCancel() ? before.getCancelMessage() : e.getMessage());
        }
        if (result.isSuccess() && passed.size() < dataEntities.length) {
            result.setMessage(String.join("\n", result.getErrorMessages()));
        }
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onReturnOperation(new ReturnOperationArgs(operationKey, entities));
        }
        return result;
    }

    private static void apply(String key, String entityId, DynamicObject[] entities, OperationResult result) {
        for (DynamicObject obj : entities) {
            String status = null;
            String enable = null;
            switch (key) {
                case "delete":
                    DataStore.delete(entityId, obj.getPkValue());
                    result.getSuccessPkIds().add(obj.getPkValue());
                    continue;
                case "submit":
                    status = "B";
                    break;
                case "audit":
                case "submitandeffect":
                case "submitandaudit":
                    status = "C";
                    break;
                case "unsubmit":
                case "unaudit":
                    status = "A";
                    break;
                case "enable":
                    enable = "1";
                    break;
                case "disable":
                    enable = "0";
                    break;
                case "save":
                    break;
                default:
                    result.getSuccessPkIds().add(obj.getPkValue());
                    continue;
            }
            if (status != null && obj.containsProperty("status")) {
                obj.set("status", status);
            }
            if (enable != null && obj.containsProperty("enable")) {
                obj.set("enable", enable);
            }
            result.getSuccessPkIds().add(DataStore.save(obj));
        }
    }

    /** An instance of the named plug-in class. */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plug-in " + className, e);
        }
    }
}
