/*
 * Checks holiday records for missing required fields and for start and end times in the wrong
 * order, adding at most one message per entity. For each entity, three checks run in a fixed
 * order, joined by a short-circuit ||: required fields for holiday type A, then start before end
 * for type A, then the non-recurring entry rows for type B. A check returns true only after adding
 * its message, so a true result stops the later checks for that entity. Time fields are read as
 * ints, and -1 means not filled.
 */
package kd.wtc.wtbd.opplugin.web.holiday.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class HolidayValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            String holidayType = dynamicObject.getString("holidaytype");
            // The order matters: validateMustInput rejects -1 times first, so validateStartAndEnd
            // never compares an unfilled pair such as start -1 and end -1.
            if (validateMustInput(dataEntity, dynamicObject, holidayType)
                    || validateStartAndEnd(dataEntity, dynamicObject, holidayType)
                    || validateUnfix(dataEntity, dynamicObject, holidayType)) {
                continue;
            }
        }
    }

    /**
     * 校验必录项
     */
    private boolean validateMustInput(ExtendedDataEntity dataEntity, DynamicObject dynamicObject, String holidayType) {
        String fixType = dynamicObject.getString("fixedtype");
        // Only holiday type A is checked here. Fixedtype A requires month, day, starttime and
        // endtime, and any other non-null fixedtype requires the dy-prefixed month, week, day and
        // times. Fields are checked in the order written, and only the first missing one is
        // reported.
        if ("A".equals(holidayType)) {
            if (fixType == null) {
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("请填写“固定类型”。",
                                "HolidayValidator_1",
                                "wtc-wtbd-opplugin",
                                new Object[0]));
                return true;
            } else if ("A".equals(fixType)){
                String month = dynamicObject.getString("month");
                String day = dynamicObject.getString("day");
                // Both times are read as ints, where -1 marks an unfilled value, while month and
                // day are checked for null instead.
                int startTime=dynamicObject.getInt("starttime");
                int endTime=dynamicObject.getInt("endtime");
                if(month==null){
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“月份”。",
                            "HolidayValidator_2",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                } else if(day == null) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“日”。",
                            "HolidayValidator_3",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                } else if(startTime == -1) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“开始时间”。",
                            "HolidayValidator_4",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                } else if(endTime == -1) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“结束时间”。",
                            "HolidayValidator_10",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                }
            }else {
                String month = dynamicObject.getString("dymonth");
                String week = dynamicObject.getString("week");
                String day = dynamicObject.getString("dyday");
                int startTime=dynamicObject.getInt("dystarttime");
                int endTime=dynamicObject.getInt("dyendtime");
                if(month==null){
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“月份”。",
                            "HolidayValidator_2",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                } else if(week == null) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“周”。",
                            "HolidayValidator_7",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                } else if(day == null) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“天”。",
                            "HolidayValidator_8",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                } else if(startTime == -1) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“开始时间”。",
                            "HolidayValidator_4",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                } else if(endTime == -1) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“结束时间”。",
                            "HolidayValidator_10",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 校验非循环假期的结束时间、开始时间
     */
    private boolean validateUnfix(ExtendedDataEntity dataEntity, DynamicObject dynamicObject, String holidayType) {
        DynamicObjectCollection entries = dynamicObject.getDynamicObjectCollection("unfixentry");
        // For holiday type B, the unfixentry collection needs at least one row, and each row needs
        // ufstarttime and ufendtime other than -1. Rows are scanned in order and the first gap
        // ends the check. Other holiday types pass, and row times are not compared with each other
        // here.
        if ("B".equals(holidayType) && entries.isEmpty()) {
            this.addErrorMessage(dataEntity,
                    ResManager.loadKDString("请填写“非循环假期”。",
                            "HolidayValidator_12",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
            return true;
        } else if ("B".equals(holidayType)) {
            for (DynamicObject entry : entries) {
                int startTime = entry.getInt("ufstarttime");
                int endTime = entry.getInt("ufendtime");
                if (startTime == -1) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“开始时间”。",
                            "HolidayValidator_4",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                } else if (endTime == -1) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“结束时间”。",
                            "HolidayValidator_10",
                            "wtc-wtbd-opplugin",
                            new Object[0]));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires end to be strictly after start for holiday type A. It uses starttime and endtime
     * when fixedtype is A, and dystarttime and dyendtime when fixedtype is B; every other
     * combination passes. Errors here are added as fatal messages, unlike the other checks.
     */
    private boolean validateStartAndEnd(ExtendedDataEntity dataEntity, DynamicObject dynamicObject, String holidayType) {
        int startTime = dynamicObject.getInt("starttime");
        int endTime = dynamicObject.getInt("endtime");
        int dyStartTime = dynamicObject.getInt("dystarttime");
        int dyEndTime = dynamicObject.getInt("dyendtime");
        String fixType=dynamicObject.getString("fixedtype");
        if ("A".equals(holidayType)) {
            // For example, start 540 and end 540 fails because equal times are rejected, while
            // start 540 and end 600 passes.
            if (endTime <= startTime && "A".equals(fixType)) {
                // A pair of zeros is accepted: start 0 and end 0 returns false at once, even
                // though end is not after start.
                if(endTime==0 && startTime==0){
                    return false;
                }
                this.addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("“开始时间”必须小于“结束时间”,请重新设定。",
                        "HolidayValidator_13",
                        "wtc-wtbd-opplugin",
                        new Object[0]));
                return true;
            }
            if (dyEndTime <= dyStartTime && "B".equals(fixType)) {
                if(dyEndTime==0 && dyStartTime==0){
                    return false;
                }
                this.addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("“开始时间”必须小于“结束时间”,请重新设定。",
                                "HolidayValidator_13",
                                "wtc-wtbd-opplugin",
                                new Object[0]));
                return true;
            }
            return false;
        }
        return false;
    }
}
