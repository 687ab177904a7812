/*
 * Guards deletion of shift periods. A period may be deleted only when its index is the last one in
 * its parent's index list, and the operation needs a mutex. initialize tries to take the mutex
 * through the service and a shared application cache. The added validator reads the flag and
 * rejects every entity if the mutex was not obtained. onReturnOperation releases the mutex only if
 * this instance holds it.
 */
package kd.wtc.wtbd.opplugin.web.basedata.shiftperiod;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.InitOperationArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.business.basedata.shiftperiod.ShiftPeriodService;
import kd.wtc.wtbd.common.constants.shift.ShiftKDString;
import kd.wtc.wtbs.common.cache.IWTCAppCache;
import kd.wtc.wtbs.common.cache.relate.WTCAppCache;

/**
 * Description: 删除操作
 */
public class ShiftPeriodDeleteOp extends HRDataBaseOp {

    /**
     * This is true only after initialize obtained the lock. The inner validator reads it, so
     * initialize must run before validation.
     */
    private boolean mutex = false;

    /**
     * The lock is kept under this cache key. The save operation uses the same key, so saves and
     * deletes of shift periods exclude each other.
     */
    private final IWTCAppCache appCache = WTCAppCache.get("wtbd_shiftperiod");

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // The validator compares index, so the field must be loaded with the entity.
        args.getFieldKeys().add("index");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                Set<Long> parentIds = Arrays.stream(this.getDataEntities())
                    .map(dy -> dy.getDataEntity().getLong("parent.id")).collect(
                        Collectors.toSet());
                Map<Long, List<Integer>> indexesOfPeriodMap =
                    ShiftPeriodService.getInstance().getIndexesOfPeriodByParentId(parentIds);

                for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
                    DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                    long parentId = dataEntity.getLong("parent.id");
                    int index = dataEntity.getInt("index");

                    List<Integer> indexes = indexesOfPeriodMap.get(parentId);

                    // The last list element is taken as the highest index. With stored indexes [1,
                    // 2, 3], only the period with index 3 may be deleted.
                    if (!CollectionUtils.isEmpty(indexes) && indexes.get(indexes.size() - 1) != index) {
                        this.addErrorMessage(extendedDataEntity,
                            ShiftKDString.getDeleteShiftPeriodOnlyMaxIndexTip());
                    }

                    // This check does not depend on the index check, so one entity can carry both
                    // errors.
                    if (!ShiftPeriodDeleteOp.this.mutex) {
                        this.addFatalErrorMessage(extendedDataEntity, MessageFormat
                            .format(ShiftKDString.getShiftPeriodMutexTip(), getOperationName(),
                                indexes.size()));
                    }
                }
            }
        });
    }

    @Override
    public void initialize(InitOperationArgs args) {
        super.initialize(args);
        mutex = ShiftPeriodService.getInstance().requireShiftPeriodOpMutex(appCache);
    }

    @Override
    public void onReturnOperation(ReturnOperationArgs args) {
        super.onReturnOperation(args);
        if(mutex) {
            ShiftPeriodService.getInstance().removeMutex(appCache);
        }
    }
}
