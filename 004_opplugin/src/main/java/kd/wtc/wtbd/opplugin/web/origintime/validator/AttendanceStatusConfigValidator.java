/*
 * After the common number and name checks, requires every entity to have at least one row in
 * entryentity and every row to carry a tag value. The row's marktype decides which tag field is
 * read: "1" selects pctag, and any other value selects attbilltag.
 */
package kd.wtc.wtbd.opplugin.web.origintime.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;

/**
 * 考勤状态和考勤状态分录数据保存校验
 */
public class AttendanceStatusConfigValidator extends AbstractOriginTimeValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObjectCollection mainEntryCol;
            DynamicObject dataObject = dataEntity.getDataEntity();

            // The entries checked are the ones being saved.
            mainEntryCol = dataObject.getDynamicObjectCollection("entryentity");

            // A missing or empty entry collection is an error here, whereas the card-point and
            // project-map validators let such entities pass.
            if (mainEntryCol == null || mainEntryCol.size() == 0) {
                addErrorMessage(dataEntity, ResManager.loadKDString("无分录数据。", "AttendanceStatusConfigValidator_01", "wtc_wtbd_opplugin"));
                continue;
            }

            for (int i = 0; i < mainEntryCol.size(); i++) {
                DynamicObject entryDataObject = mainEntryCol.get(i);
                //拿到标记类型
                String markType = entryDataObject.getString("marktype");
                // Only the exact string "1" counts, so a null or any other marktype falls to the
                // attbilltag branch.
                boolean isPointCard = StringUtils.equals(markType, "1");

                //拿到当前的标记类型或者考勤业务单据对应值
                String tagCode;
                if (isPointCard) {
                    //标记类型选择的是卡点打卡
                    //拿到卡点打卡的业务标记
                    tagCode = entryDataObject.getString("pctag");
                } else {
                    //标记类型选择的是考勤业务单据
                    //拿到当前的考勤业务单据
                    tagCode = entryDataObject.getString("attbilltag");
                }
                // One message is added per blank row, so three blank rows give three identical
                // errors on the same entity.
                if (StringUtils.isBlank(tagCode)) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("标识类型对应下拉框未设置值。", "AttendanceStatusConfigValidator_02", "wtc_wtbd_opplugin"));
                }
            }
        }
    }

}
