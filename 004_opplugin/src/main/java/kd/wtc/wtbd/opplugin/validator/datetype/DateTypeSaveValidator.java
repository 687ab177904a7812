/*
 * Checks a batch of date types before save. Records already stored are rejected if other data
 * references them, and every record is rejected when its date property already has ten or more
 * date types and the record is not one of them. validate collects the ids of stored records and
 * runs the reference check only when there is at least one. It then always runs the count check
 * over the whole batch.
 */
package kd.wtc.wtbd.opplugin.validator.datetype;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbd.business.datetype.DateTypeService;
import kd.wtc.wtbd.common.constants.workschedule.WorkSchKDString;

public class DateTypeSaveValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(DateTypeSaveValidator.class);

    @Override
    public void validate() {
        // Only entities loaded from the database have a stored id that other data could reference,
        // so new records are left out here.
        Object[] ids = Arrays.stream(this.getDataEntities())
                .filter(dt -> dt.getDataEntity().getDataEntityState().getFromDatabase())
                .map(ExtendedDataEntity::getBillPkId).toArray();
        LOG.info("DateTypeSaveOp.saveValidate:{}", ids);
        if (ids.length > 0) {
            this.validateRefUnMod(ids);
        }
        this.validateMaxTypeNum();
    }

    private void validateRefUnMod(Object[] ids) {
        // The result map is keyed by primary key, and an id with no entry counts as unreferenced.
        Map<Object, BaseDataCheckRefrenceResult> refMap =
            DateTypeService.existReferences("wtbd_datetype", ids);
        if (!refMap.isEmpty()) {
            for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
                BaseDataCheckRefrenceResult refResult = refMap.get(dataEntity.getBillPkId());
                if (refResult != null && refResult.isRefence()) {
                    // This error is not fatal, unlike the one added by the count check.
                    addErrorMessage(dataEntity, WorkSchKDString.getRefedModErrTip());
                }
            }
        }
    }

    private void validateMaxTypeNum() {
        // 统计各日期性质的总数
        List<String> propList = Arrays.stream(this.getDataEntities())
            .map(dt -> dt.getDataEntity().getString("dateproperty.number"))
            .collect(Collectors.toList());
        // Each set holds the ids of the date types stored under that property number, so its size
        // is the current count.
        Map<String, Set<Long>> datePropCountMap = DateTypeService.getInstance().getCountByDateProp(propList);
        for (ExtendedDataEntity ext : this.getDataEntities()) {
            DynamicObject dataEntity = ext.getDataEntity();
            String dateProp = dataEntity.getString("dateproperty.number");
            Set<Long> datePropSet = datePropCountMap.get(dateProp);
            // A property with ten stored ids blocks a new record, but an existing record whose id
            // is in the set can still be saved. A property with nine ids lets the new record
            // through.
            if (datePropSet.size() >= 10 && !datePropSet.contains(dataEntity.getPkValue())) {
                this.addFatalErrorMessage(ext, MessageFormat.format(
                    WorkSchKDString.getMaxTypeNumberErrTip(), dataEntity.getString("dateproperty.name")));
            }
        }
    }
}
