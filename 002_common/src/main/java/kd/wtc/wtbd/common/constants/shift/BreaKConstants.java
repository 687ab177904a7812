package kd.wtc.wtbd.common.constants.shift;

/**
 * 休息时段
 */
public interface BreaKConstants {
    /**
     * 文本-参考日 字段
     */
    String REFDAY_STAR = "refstartday";

    /**
     * 文本-参考日 字段
     */
    String REFDAY_END = "refendday";

    /**
     * 参考日期下拉框 字段
     */
    String BREAKTIME_STAR = "brestartdate";
    /**
     * 参考日期下拉框 字段
     */
    String BREAKTIME_END="breenddate";
    /**
     * 休息分钟 字段
     */
    String BREAK_MIN="breakminute";
    /**
     * 休息时段id 字段
     */
    String BREAKTIMEID_ENTRY="restentry.resttimeid";
    /**
     * 编辑按钮
     */
    String BREAK_EDIT="btnedit";
    /**
     * 删除选中按钮
     */
    String BREAKLIST_DELETE="breaktime_delete";
    /**
     * 休息列表页 打开对应的详情页
     */
    String BREAKVIWE_LOG = "wtbd_breaktimeview";
    /**
     * 新增页面
     */
    String BREAKNEW_LOG="wtbd_breaktime";
    /**
     * 休息时段列表页 编号字段
     */
    String BREAK_NUN="number";
    /**
     * 保存按钮 key
     */
    String SAVE="save";
    /**
     * 订阅修改 变量
     */
    String UPDATE="update";
    /**
     * 新增按钮
     */
    String BREAK_NEW="breaktime_new";
    /**
     * 表示字母C
     */
    String REFDAY_C="C";
    /**
     * 操作记录
     */
    String BREAKHIS_LOG = "wtbd_breaktimehis";
    /**
     *休息时段
     */
    String BREAK_LOG = "wtbd_breaktime";

    /**
     * 事件日志
     */
    String BREAKEVENT_LOG="wtbs_operationevent";
    /**
     * 名称
     */
    String BREAK_NAME="name";
}
