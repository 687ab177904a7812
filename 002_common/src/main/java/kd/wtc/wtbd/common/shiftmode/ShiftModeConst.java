/*
 * Holds the string constants shared by the shift mode pages: page ids, field and entry keys,
 * toolbar item keys, event names, cycle mode codes, cache keys and shift field names. Fields in an
 * interface are implicitly public static final, so callers read them directly or through an
 * implementing class. The last constant is derived from the others: it joins "id" with the shift
 * field names into one comma-separated string,
 * "id,number,name,isoff,shiftcolor,shiftstart,shiftend,offnonplan", which serves as the shift
 * fields to query.
 */
package kd.wtc.wtbd.common.shiftmode;

/**
 * <p>
 * 排班模式涉及到的参数常量
 */
public interface ShiftModeConst {

    /** 排班模式页面 */
    String PAGE_SHIFTMODE = "wtbd_shiftmode";

    /** 打开页面：来自视图点击 */
    String CLICK_FROM_VIEW = "click_from_view";

    /** 班次页面 */
    String PAGE_SHIFT = "wtbd_shift";

    /** 开始日期 */
    String FIELD_START_DATE = "bsed";

    /** 字段：(日模式)循环天数 */
    String FIELD_DAY = "day";

    /** 字段：(周模式)循环周数 */
    String FIELD_WEEK = "week";

    /** 字段：循环模式 */
    String FIELD_CYCLE_MODE = "cyclemode";

    /** 字段：日期类型调整 */
    String FIELD_DATETYPE_ADJ = "datetypeadj";

    /** 工具栏按钮：班次工具栏 */
    String TOOLBAR_SHIFT_MODE = "advcontoolbarap";

    /** 工具栏按钮：批量配置班次 */
    String TOOLITEM_ADD_CLAZZ = "addclazz";

    /** 工具栏按钮：批量清理班次 */
    String TOOLITEM_CLEAR_CLAZZ = "clearclazz";

    /** 轮班规则静态控件 */
    String CTRL_SHIFT_RULE = "dutyrule";

    /** 排班模式分录 */
    String ENT_SHIFTMODEENTRY = "wtbd_shiftmodeentry";

    /** 字段：班次 */
    String ENT_SHIFTID = "shiftid";

    /** 周模式：日期字段 */
    String ENT_WEEKDAY = "weekday";

    /** 周模式：周次字段 */
    String ENT_NWEEK = "nweek";

    /** 日模式：天次字段 */
    String ENT_NDAY = "nday";

    /** 事件：选择班次控件回调 */
    String EVENT_SELECT = "select";

    /** 事件：初始化 */
    String EVENT_INIT = "init";

    /** 事件：设置班次 */
    String EVENT_SET = "set";

    /** 事件：清理班次 */
    String EVENT_CLEAR = "clear";

    /** 循环模式：周循环 */
    String CYCLE_MODE_WEEK = "w";

    /** 循环模式：自定义日循环 */
    String CYCLE_MODE_DAY = "d";

    /** 缓存选中单元格数据 */
    String CACHE_SELECTED_CELLS = "selected_cells_data";

    /** key : 缓存轮班规则数据 */
    String CACHE_SHIFT_RULE_DATA = "shift_rule_data";

    /** 选择界面 */
    String ACTION_SHIFT = "F7_SHIFT";

    /** 编码 */
    String SHIFT_NUMBER = "number";

    /** 名称 */
    String SHIFT_NAME = "name";

    /** 是否休息 */
    String SHIFT_IS_OFF = "isoff";

    /**
     * Flag value for the isoff field kept as text: "1" marks a rest shift.
     */
    String SHIFT_IS_OFF_TRUE = "1";

    /**
     * "0" marks a shift that is not a rest; these are strings, so compare them with equals, not as
     * booleans.
     */
    String SHIFT_IS_OFF_FALSE = "0";

    /** 非计划性休息 */
    String SHIFT_OFF_NON_PLAN = "offnonplan";

    /**
     * Same "1"/"0" text flag convention as the isoff pair, here for the offnonplan (non-planned
     * rest) field.
     */
    String Shift_OFF_NON_PLAN_TRUE = "1";

    /**
     * "0" means the shift is not a non-planned rest.
     */
    String Shift_OFF_NON_PLAN_FALSE = "0";

    /** 班次颜色 */
    String SHIFT_COLOR = "shiftcolor";

    /** 第一个有效开始时间 */
    String SHIFT_FIRST_START_DATE = "shiftstart";

    /** 最后一个有效结束时间 */
    String SHIFT_LAST_END_DATE = "shiftend";

    /** 查询的班次界面字段 */
    String SHIFT_QUERY_PROS = String.join(",", "id", SHIFT_NUMBER, SHIFT_NAME, SHIFT_IS_OFF, SHIFT_COLOR, SHIFT_FIRST_START_DATE, SHIFT_LAST_END_DATE, SHIFT_OFF_NON_PLAN);
}
