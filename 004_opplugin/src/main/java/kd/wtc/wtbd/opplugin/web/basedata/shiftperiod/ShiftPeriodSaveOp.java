/*
 * Saves shift periods under a fixed set of custom parents and numbers new ones automatically. As
 * in the delete operation, initialize takes a mutex kept in a shared cache, and onReturnOperation
 * releases it if held. The validator rejects entities whose parent is not in the allowed set, and
 * new entities when the mutex was not obtained. It also loads each parent's stored indexes into a
 * field. beginOperationTransaction reads that field to give each new entity its next index, number
 * and name, so validation must run first in the same instance.
 */
package kd.wtc.wtbd.opplugin.web.basedata.shiftperiod;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.InitOperationArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbd.business.basedata.shiftperiod.ShiftPeriodService;
import kd.wtc.wtbd.common.constants.basedata.shiftperiod.ShiftPeriodConst;
import kd.wtc.wtbd.common.constants.shift.ShiftKDString;
import kd.wtc.wtbs.common.cache.IWTCAppCache;
import kd.wtc.wtbs.common.cache.relate.WTCAppCache;

/**
 * Description: 保存操作
 */
public class ShiftPeriodSaveOp extends HRDataBaseOp {

    private static final Log LOG = LogFactory.getLog(ShiftPeriodSaveOp.class);

    /**
     * The validator fills this map and the transaction step changes it. The lists grow in place,
     * so several new periods of one parent in one batch get consecutive indexes.
     */
    private Map<Long, List<Integer>> indexesOfPeriodMap;

    private boolean mutex = false;

    private final IWTCAppCache appCache = WTCAppCache.get("wtbd_shiftperiod");


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // parent is needed for parent.id in the checks and for parent.name in the names built for
        // new periods.
        args.getFieldKeys().add("parent");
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
                indexesOfPeriodMap = ShiftPeriodService.getInstance().getIndexesOfPeriodByParentId(parentIds);

                for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
                    DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                    long parentId = dataEntity.getLong("parent.id");
                    if(!ShiftPeriodConst.CUSTOM_PERIOD_SET.contains(parentId)){
                        this.addFatalErrorMessage(extendedDataEntity, ShiftKDString.getNoParentErrTip());
                    }else if(!dataEntity.getDataEntityState().getFromDatabase() && !mutex){
                        this.addFatalErrorMessage(
                            extendedDataEntity, MessageFormat
                                .format(ShiftKDString.getShiftPeriodMutexTip(), getOperationName()));
                    }
                }
            }
        });
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        LOG.info("ShiftPeriodSaveOp.setInfo:{}",
            Arrays.stream(args.getDataEntities()).map(dy -> dy.getString("number"))
                .collect(Collectors.joining()));

        for (DynamicObject dataEntity : args.getDataEntities()) {
            if (!dataEntity.getDataEntityState().getFromDatabase()) {
                long parentId = dataEntity.getLong("parent.id");
                ILocaleString parentName = dataEntity.getLocaleString("parent.name");
                List<Integer> indexes = indexesOfPeriodMap.get(parentId);

                if (indexes != null) {
                    // currIndex is the count of stored periods plus one, and it feeds the number
                    // and the name. The index instead follows the last stored index. With list [1,
                    // 2, 5], the number and name are built from 4 but the index is 6.
                    int currIndex = indexes.size() + 1;
                    dataEntity.set("number",
                        ShiftPeriodService.getInstance().getNumber(parentId, currIndex));
                    dataEntity.set("name",
                        ShiftPeriodService.getInstance().getName(parentName, currIndex));
                    dataEntity.set("index", indexes.get(indexes.size() - 1) + 1);
                    // Appending keeps the next new period of the same parent in sequence. With [1,
                    // 2], the first new period gets index 3 and currIndex 3, and the list becomes
                    // [1, 2, 3]. The second gets index 4 and currIndex 4.
                    indexes.add(dataEntity.getInt("index"));
                }
            }
        }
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
