/*
 * Maps each shift period kind (normal work, core work, rest) to a fixed long id exposed through
 * getId.
 */
package kd.wtc.wtbd.common.enums.basedata.shiftperiod;

/**
 * 班次时段枚举类
 *
 */
public enum ShiftPeriodEnum {
    NORMAL_WORK_PERIOD(102001L),  //正常工作时段
    CORE_WORK_PERIOD(102002L),    //核心工作时段
    REST_PERIOD(103001L);

    private final long id;

    ShiftPeriodEnum(long id){
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
