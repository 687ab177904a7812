/*
 * Checks each adjustment document on its own before save. When any entry row changes a date to the
 * rest-special type, the document must name a special date. At least one entry row must also give
 * a target date type. validate runs the base checks, then the special-date rule, then the entry
 * rule. Both rules add fatal errors, so one document can get both messages.
 */
package kd.wtc.wtbd.opplugin.validator.workschedule.datetypeadj;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbd.common.constants.workschedule.WorkSchKDString;
import kd.wtc.wtbs.common.enums.workschedule.DateTypeEnum;

public class DateTypeAdjSaveValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(DateTypeAdjSaveValidator.class);

    @Override
    public void validate() {
        super.validate();
        this.validateMustInput4SpecialDate();
        this.validateEntryInput();
    }

    /**
     * 分录中至少有一行填写了调整后的日期类型。
     */
    private void validateEntryInput() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            LOG.info("validateEntryInput.pkid:{}", extendedDataEntity.getBillPkId());
            DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");

            // An id of 0 means no target date type was picked. allMatch returns true for an empty
            // collection, so a document with no entry rows also fails this check.
            boolean isAllNullToDateType =
                entryEntity.stream().allMatch(dyo -> dyo.getLong("todatetype.id") == 0L);

            if(isAllNullToDateType){
                this.addFatalErrorMessage(extendedDataEntity, WorkSchKDString.getDateTypeAdjEntryInputTip());
            }
        }
    }

    /**
     * 如果调整后的类型有休息节假日，调整单的特殊日期必填
     */
    private void validateMustInput4SpecialDate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            LOG.info("validateMustInput4SpecialDate.pkid:{}", extendedDataEntity.getBillPkId());
            DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");

            boolean isHasSpecialDate =
                entryEntity.stream().anyMatch(dyo -> DateTypeEnum.REST_SPECIAL.getId().equals(dyo.getLong("todatetype.id")));

            // 特殊日期
            long specialDateId = dataEntity.getLong("specialdate.id");

            // A special date id of 0 means none was picked. The rule applies only when at least
            // one row targets the rest-special type.
            if(isHasSpecialDate && specialDateId==0){
                this.addFatalErrorMessage(extendedDataEntity, WorkSchKDString.getSpecialDateInputTip());
            }
        }
    }
}
