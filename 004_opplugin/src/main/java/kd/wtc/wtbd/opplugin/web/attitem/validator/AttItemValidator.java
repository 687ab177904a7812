/*
 * Runs the base checks, then passes each attendance item's number to a shared service. If the
 * service returns a message, the item gets a non-fatal error carrying that message.
 */
package kd.wtc.wtbd.opplugin.web.attitem.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.web.DataBaseValidatorService;

/**
 * <h3> 考勤项目 </h3>
 *
 */
public class AttItemValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dataObject = dataEntity.getDataEntity();
            String number = dataObject.getString("number");
            String errMsg = DataBaseValidatorService.checkNumber(number);
            // An empty result means the number passed, and any text returned is shown to the user
            // as it stands.
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addErrorMessage(dataEntity, errMsg);
            }
        }
    }
}
