/*
 * Runs the base checks, then rejects with a fatal error each special-date record whose entry rows
 * have crossing time periods, as judged by the special-date service. The ids of the whole batch
 * are logged before any rows are examined.
 */
package kd.wtc.wtbd.opplugin.validator.workschedule.specialdate;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbd.common.constants.workschedule.WorkSchKDString;
import kd.wtc.wtbs.business.workschedule.specialdate.SpecialDateService;

public class SpecialDateValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(SpecialDateValidator.class);

    @Override
    public void validate() {
        super.validate();
        this.validateTimeCross();
    }

    private void validateTimeCross() {
        LOG.info("SpecialDateValidator.validate.ids:{}",
            Arrays.stream(this.getDataEntities()).map(ExtendedDataEntity::getBillPkId).toArray());
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObjectCollection entryEntity =
                dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            // A true result from the service means the periods cross. Each record's rows are
            // checked on their own, so rows of different records are never compared.
            if (SpecialDateService.getInstance().validateTimeCross(entryEntity)) {
                this.addFatalErrorMessage(dataEntity, WorkSchKDString.getTimePeriodCrossErrTip());
            }
        }
    }
}
