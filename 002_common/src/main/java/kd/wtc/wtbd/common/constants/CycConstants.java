/*
 * Shared string constants for checking cycle-based templates. Each FIELD_ key names a form field,
 * and keys with a letter suffix hold the option values of the field declared just above them.
 * Because every option set reuses the letters A to D, a code can only be read correctly together
 * with the field it came from.
 */
package kd.wtc.wtbd.common.constants;

/**
 * 周期类模板校验常量
 *
 */
public interface CycConstants {

    /**
     * 关联日期
     */
    String FIELD_CYCREFDATE = "cycrefdate";
    /**
     * A second date field key, kept next to the related date key; only the key is defined here.
     */
    String FIELD_SELFDATE = "selfdate";
    /**
     * 起止日期
     */
    String FIELD_PROSTARTDATE = "prostartdate";
    /**
     * The start and end dates are separate fields, and both are needed to describe a range.
     */
    String FIELD_PROENDDATE = "proenddate";
    /**
     * A and B are the two stored values of the start/end date option. They are the same strings as
     * the first cycle type and cycle unit codes, so compare them against this option only.
     */
    String FIELD_PROSTARTDATE_A = "A";
    String FIELD_PROSTARTDATE_B = "B";

    /**
     * 周期类型
     */
    String FIELD_CYCTYPE = "cyctype";
    /**
     * The four cycle type codes are the strings "A" to "D". Constant names, not values, tell them
     * apart from the cycle unit codes below.
     */
    String FIELD_CYCTYPE_A = "A";
    String FIELD_CYCTYPE_B = "B";
    String FIELD_CYCTYPE_C = "C";
    String FIELD_CYCTYPE_D = "D";

    /**
     * 周期单位
     */
    String FIELD_CYCUNIT = "cycunit";
    /**
     * The cycle unit codes use the same "A" to "D" letters as the cycle type codes, so keep the
     * two sets separate.
     */
    String FIELD_CYCUNIT_A = "A";
    String FIELD_CYCUNIT_B = "B";
    String FIELD_CYCUNIT_C = "C";
    String FIELD_CYCUNIT_D = "D";

    /**
     * 周期值
     */
    String FIELD_CYCVALUES = "cycvalues";
    /**
     * A separate key next to cycvalues; the two constants name two different fields.
     */
    String FIELD_CYCINT = "cycint";

    /**
     * 是否周期转换
     */
    String FIELD_ISCYCTODATA = "iscyctodata";
    /**
     * 周期时间
     */
    String FIELD_CYCDATE = "cycdate";
    /**
     * 周期时间选择
     */
    String FIELD_CYCSELEC = "cycselec";

    /**
     * 起算偏移量
     */
    String FIELD_GAPINT = "gapint";

    /**
     * 偏移单位
     */
    String FIELD_UNIT = "unit";

    /**
     * 是否须勾选周期性
     */
    String FIELD_ISCHECKCYCASS = "ischeckcycass";

    /**
     * 补充样式
     */
    String FIELD_ATTACHTYPE = "attachtype";

    /**
     * 补充单位
     */
    String FIELD_ATTACHUNIT = "attachunit";

    /**
     * 调整方式
     */
    String FIELD_ADJUSTTYPE = "adjusttype";

    /**
     * 等距场景月份
     */
    String FIELD_ADJUSTMONTH = "adjustmonth";

    /**
     * 等距场景日期位置
     */
    String FIELD_ADJUSTDIC = "adjustdic";

    /**
     * 是否跨月等距
     */
    String FIELD_DISTANCEEQUAL = "distanceequal";

    /**
     * 调整日期
     */
    String FIELD_ADJUSTDATE = "adjustdate";

    /**
     * 调整值
     */
    String FIELD_ADJUSTVALUE = "adjustvalue";

    /**
     * 调整单位
     */
    String FIELD_ADJUSTUNIT = "adjustunit";

}
