/*
 * Lists the nine calendar items that can be switched on, each pairing a lowercase code string with
 * a multilingual display name from the wtc-wtbd-common resource project. getName resolves that
 * name through the bridge at each call, not once at startup.
 */
package kd.wtc.wtbd.common.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * description: 日历是否开启类型详细信息说明
 */
public enum SwitchEnum {

    /**
     * 日期归属
     */
    OWN_DATE("owndate", new MultiLangEnumBridge("日期归属", "SwitchEnum_0", "wtc-wtbd-common")),
    /**
     * 异常
     */
    EX("ex", new MultiLangEnumBridge("异常", "SwitchEnum_1", "wtc-wtbd-common")),
    /**
     * 时间对
     */
    TIME_BUCKET("timebucket", new MultiLangEnumBridge("时间对", "SwitchEnum_2", "wtc-wtbd-common")),
    /**
     * 有效卡
     */
    EFFECTIVE_CARD("effectivecard", new MultiLangEnumBridge("有效卡", "SwitchEnum_3", "wtc-wtbd-common")),
    /**
     * 休假
     */
    VACATION("vacation", new MultiLangEnumBridge("休假", "SwitchEnum_4", "wtc-wtbd-common")),
    /**
     * 增减
     */
    INCDEC("incdec", new MultiLangEnumBridge("增减", "SwitchEnum_5", "wtc-wtbd-common")),
    /**
     * 出勤
     */
    ATTEND("attend", new MultiLangEnumBridge("出勤", "SwitchEnum_6", "wtc-wtbd-common")),
    /**
     * 出差
     */
    TRIP("trip", new MultiLangEnumBridge("出差", "SwitchEnum_7", "wtc-wtbd-common")),
    /**
     * 加班
     */
    OVERTIME("overtime", new MultiLangEnumBridge("加班", "SwitchEnum_8", "wtc-wtbd-common"));

    /**
     * Stores the code and the name bridge given by each constant declaration above.
     */
    SwitchEnum(String code, MultiLangEnumBridge name) {
        this.code = code;
        this.name = name;
    }

    private String code;
    private MultiLangEnumBridge name;

    public String getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so this changes the code for every user of that
     * constant in the JVM.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Loads the text from the bridge on every call and returns it as a String, while the stored
     * field remains the bridge.
     */
    public String getName() {
        return name.loadKDString();
    }

    /**
     * Takes a bridge rather than text; later getName calls load from the new bridge for every user
     * of this constant.
     */
    public void setName(MultiLangEnumBridge name) {
        this.name = name;
    }
}
