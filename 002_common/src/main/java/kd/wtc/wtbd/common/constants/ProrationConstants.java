/*
 * Constants for proration salary-standard amounts: preset item and rule ids, data type codes,
 * conversion and proration flags, handling states, operation keys, cache-key templates and save
 * types. Most flags and states are one-character numeric strings rather than ints, so they must be
 * compared as strings. The key templates hold a {0} slot that must be filled before use.
 */
package kd.wtc.wtbd.common.constants;

/**
 * @Description: 定模定档算薪标准金额常量
 */
public interface ProrationConstants {
    /**
     * 移除正常产生数据提示标记
     */
    String ISNOTFILTERDATAFLAG = "isNotFilterDataFlag";

    /**
     * 定模-定档-交互-工资薪金
     */
    Long NUMERATOR_SALARYITEM_ID = 967912594285331456L;
    /**
     * 定模-定档-交互-月应出勤天数
     */
    Long DENOMINATOR_SALARYITEM_ID = 967913377538049024L;
    /**
     * 系统默认套档规则id
     */
    Long PRORATION_FUNC_TYPE_ID = 1073146021757887488L;

    /**
     * 数值型
     */
    long NUMBERIC = 1010L;
    /**
     * 文本型
     */
    long TEXT = 1030L;
    /**
     * 日期型
     */
    long DATE = 1050L;
    /**
     * 金额型
     */
    long MONEY = 1020L;

    /**
     * 是否转换公式换算
     */
    String ISCOVERT_YES = "1";
    /**
     * The conversion flag is the string "1" or "0", so a missing or empty flag matches neither
     * constant.
     */
    String ISCOVERT_NO = "0";

    /**
     * Keys naming the item relation and conversion-formula entries; each constant is a distinct
     * string.
     */
    String PRORATIONITEMRELATIONKEY = "prorationItemRelationKey";
    String ITEMRELATIONKEY = "itemRelationKey";
    String ITEMCONVERTFORMULAKEY = "itemConvertFormulaKey";
    String PRORATEITEMRELATIONKEY = "prorateItemRelationKey";
    String CALCOVERTFORMULAKEY = "calCovertFormulaKey";
    /**
     * Field keys for the start and end of the belong period.
     */
    String FIELD_STARTDATE = "belongstartdate";
    String FIELD_ENDDATE = "belongenddate";
    /**
     * 结果表按周期查询时用于拼装年，月，日，yyyy-MM-dd,
     */
    String DATE_FMT = "yyyy-MM-dd";
    /**
     * Join characters for building compound strings. A part that itself contains "@" or "," would
     * make splitting the result ambiguous.
     */
    String DATE_SPLICE_CHAR = "@";
    String SPLICE_COMMA = ",";

    /**
     * 套档处理状态，0：从未执行，1:执行中，2:已出结果
     */
    String HANDLSTATE_NEVER = "0";
    /**
     * The states progress from "0" to "1" to "2" as listed above. The never-run constant is
     * spelled HANDLSTATE, unlike the other two.
     */
    String HANDLESTATE_HANDLEING = "1";
    String HANDLESTATE_FINISH = "2";
    /**
     * 套档页面查询
     */
    String OP_CHECKALL = "donothing_checkallprorationtask";
    /**
     * Each of the three operation keys starts with donothing_.
     */
    String OP_VIEWITEMPRORATION = "donothing_viewitemproration";
    String OP_CHECK = "donothing_checkprorationtask";

    /**
     * Each template has one {0} slot. Filling handle_process_{0} with task id 88 gives
     * handle_process_88, so each task id gets its own key.
     */
    String PRORATION_HANDLE_PROCESS_KEY = "handle_process_{0}";
    String PRORATION_HANDLE_PARAM_KEY = "handle_param_{0}";
    String PRORATION_TASK_RECORD = "prorationtaskRecord_{0}";
    String CACHEKEY_TASK_INFO_PLATFORM = "prorationPlatformTaskInfo_{0}";
    /**
     * 表示保存结果集中存储核算表分录
     */
    int SAVETYPE_CALTABLEENTRY = 0;
    /**
     * 表示保存结果集中存储项目明细单
     */
    int SAVETYPE_ITEMDETAIL = 1;

    /**
     * 不进行定模定档标记
     */
    String ISPRORATION_NO = "0";
    /**
     * 进行定模定档标记-月
     */
    String ISPRORATION_YES_ONE = "1";
    /**
     * 进行定模定档标记-年
     */
    String ISPRORATION_YES_TWO = "2";
    /**
     * 进行定模定档标记-周
     */
    String ISPRORATION_YES_THREE = "3";
    /**
     * 空格
     */
    String EMPTY_STRING = " ";
}
