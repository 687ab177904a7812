/*
 * Supplies localized message texts for work-schedule screens and checks. Each static method asks
 * ResManager.loadKDString for one resource key under the shared project name, passing the Chinese
 * text as the default. Some texts carry numbered placeholders that the caller fills in afterwards.
 */
package kd.wtc.wtbd.common.constants.workschedule;

import kd.bos.dataentity.resource.ResManager;

public abstract class WorkSchKDString {
    /**
     * Every key below is looked up under this project name, so changing it affects all eight
     * messages at once.
     */
    private static final String PROJECT_NAME = "wtc-wtbd-common";

    public static String getDateTypeCombinationTrimDesc() {
        // Takes four arguments in order: the weekday value, the date type, then the adjusted date
        // type and the adjusted date attribute.
        return ResManager.loadKDString("当日 星期值={0} '{并且}' 日期类型={1}场景下，将日期类型调整为{2}，日期属性调整为{3}。", "WorkSchKDString_7", PROJECT_NAME);
    }

    public static String getDateTypeCombinationNoTrimDesc() {
        return ResManager.loadKDString("当日 星期值={0} '{并且}' 日期类型={1}场景下，当日日期类型与日期属性无需调整。", "WorkSchKDString_1", PROJECT_NAME);
    }

    public static String getTimePeriodCrossErrTip() {
        return ResManager.loadKDString("时间范围不允许与其他分录行重叠，请修改。", "WorkSchKDString_2", PROJECT_NAME);
    }

    public static String getMaxTypeNumberErrTip() {
        // The limit of 10 is written into the text itself; only the related item in {0} is
        // supplied by the caller.
        return ResManager.loadKDString("与{0}关联的日期类型最多不能超过10个。", "WorkSchKDString_3", PROJECT_NAME);
    }

    public static String getRefedModErrTip() {
        return ResManager.loadKDString("该数据已被引用，修改失败。", "WorkSchKDString_4", PROJECT_NAME);
    }

    public static String getSpecialDateInputTip() {
        return ResManager.loadKDString("请选择特殊日期规则，才能调整特殊天数日期类型。", "WorkSchKDString_5", PROJECT_NAME);
    }
    public static String getDateTypeAdjEntryInputTip() {
        return ResManager.loadKDString("分录至少保留一行带有日期类型调整的数据。", "WorkSchKDString_8", PROJECT_NAME);
    }

    public static String getReviseOpText() {
        return ResManager.loadKDString("修订冲突日期", "WorkSchKDString_9", PROJECT_NAME);
    }
}
