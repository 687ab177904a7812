/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.constants.takecard;

/** Names of the take-card config rows: a work period or the rest between two, followed by its number. */
public class CardConfigConstants {
    public static final String WORK_TIME_SEQ = "工作时段";
    public static final String REST_TIME_SEQ = "休息时段";
}
