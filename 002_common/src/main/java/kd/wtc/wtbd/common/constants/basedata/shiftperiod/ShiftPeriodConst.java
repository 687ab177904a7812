package kd.wtc.wtbd.common.constants.basedata.shiftperiod;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import kd.wtc.wtbd.common.enums.basedata.shiftperiod.ShiftPeriodEnum;

/**
 *
 * 班次时段常量
 */
public interface ShiftPeriodConst {

    /**
     * 公出编码
     */
    String OUTWORK_NUMBER = "1020_03_";

    /**
     * "无数据"时段ID
     */
    long PERIOD_NO_DATA_ID = 10000101L;

    /**
     * 删除/单据保存 互斥锁
     */
    String KEY_MUTEX_SAVE_DELETE = "wtbd_shiftperiodmutexdeletesave";

    /**
     * 锁超时时间
     */
    int MUTEX_TIMEOUT_SECONDS = 30;

    /**
     * 自定义的班次时段
     */
    Set<Long> CUSTOM_PERIOD_SET = ImmutableSet.of(ShiftPeriodEnum.NORMAL_WORK_PERIOD.getId(),
                ShiftPeriodEnum.CORE_WORK_PERIOD.getId(),
                ShiftPeriodEnum.REST_PERIOD.getId());
}
