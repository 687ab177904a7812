/*
 * Save-time checks shared by the origin-time validators. Each entity's number goes through
 * DataBaseValidatorService.checkNumber for its format, and both number and name must be non-blank.
 * Subclasses call super.validate() first, then add their own checks on the same entities.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.web.DataBaseValidatorService;

public class AbstractOriginTimeValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        // Both checks run on every entity and each failure adds its own message, so one entity can
        // collect several errors.
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dataObject = dataEntity.getDataEntity();
            // 校验编码格式
            this.checkNumber(dataEntity, dataObject);
            // 校验必填性
            this.validateMustInput(dataEntity, dataObject);
        }
    }

    /**
     * 校验编码格式
     *
     * @param dataEntity
     * @param dataObject
     */
    private void checkNumber(ExtendedDataEntity dataEntity, DynamicObject dataObject) {
        String number = dataObject.getString("number");
        // An empty or null result means the number is acceptable; any other text is reported as it
        // stands.
        String errMsg = DataBaseValidatorService.checkNumber(number);
        if (HRStringUtils.isNotEmpty(errMsg)) {
            addErrorMessage(dataEntity, errMsg);
        }
    }


    /**
     * Blank covers null, empty and whitespace-only text. Number and name are checked separately,
     * so both messages can appear for one entity.
     */
    private void validateMustInput(ExtendedDataEntity dataEntity, DynamicObject dataObject) {
        String number = dataObject.getString("number");
        String name = dataObject.getString("name");
        if (StringUtils.isBlank(number)) {
            addErrorMessage(dataEntity, ResManager.loadKDString("请填写 “编码”。", "AbstractOriginTimeValidator_01", "wtc_wtbd_opplugin"));
        }
        if (StringUtils.isBlank(name)) {
            addErrorMessage(dataEntity, ResManager.loadKDString("请填写 “名称”。", "AbstractOriginTimeValidator_02", "wtc_wtbd_opplugin"));
        }
    }

}
