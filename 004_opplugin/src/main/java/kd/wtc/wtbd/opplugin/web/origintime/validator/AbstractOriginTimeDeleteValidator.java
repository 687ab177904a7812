/*
 * Blocks deleting or disabling system-preset records. For each entity in the operation, it reloads
 * the stored record by the entity's masterid from the form named by pageNumber. If that record is
 * flagged issyspreset, it adds an error that matches the operation key. The delete validators here
 * differ only in the form number they pass to the constructor.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class AbstractOriginTimeDeleteValidator extends HRDataBaseValidator {
    /**
     * Form number used to build the HRBaseServiceHelper that loads the stored record.
     */
    private String pageNumber;

    public AbstractOriginTimeDeleteValidator(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public void validate(){
        HRBaseServiceHelper helper = new HRBaseServiceHelper(pageNumber);
        String operateKey = getOperateKey();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // The preset flag is read from the stored record found by masterid, not from the
            // entity carried by the operation.
            DynamicObject dynamicObject = helper.queryOne(dataEntity.getDataEntity().getLong("masterid"));
            boolean isSysPreset = dynamicObject.getBoolean("issyspreset");
            // 预置数据不能禁用也不能删除
            if (!isSysPreset) {
                continue;
            }
            // Operation keys other than delete and disable add no error, so a preset record passes
            // them.
            switch (operateKey) {
                case "delete":
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("预置数据不能删除。", "AbstractOriginTimeDeleteValidator_01", "wtc-wtbd-opplugin"));
                    break;
                case "disable":
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("预置数据不能禁用。", "AbstractOriginTimeDeleteValidator_02", "wtc-wtbd-opplugin"));
                    break;
                default:
                    //do nothing.
            }
        }
    }

}
