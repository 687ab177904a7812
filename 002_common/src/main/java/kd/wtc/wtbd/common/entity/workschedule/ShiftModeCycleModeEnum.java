/*
 * Ties each cycle mode to its stored string in ShiftModeConst. getValue returns that string, not
 * the constant's name.
 */
package kd.wtc.wtbd.common.entity.workschedule;

import kd.wtc.wtbd.common.shiftmode.ShiftModeConst;

/**
 * 排班模式的循环方式：按周或按天
 */
public enum ShiftModeCycleModeEnum {
    WEEK(ShiftModeConst.CYCLE_MODE_WEEK),
    DAY(ShiftModeConst.CYCLE_MODE_DAY);

    private final String value;

    ShiftModeCycleModeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
