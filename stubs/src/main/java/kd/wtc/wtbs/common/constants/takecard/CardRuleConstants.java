/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.constants.takecard;

/** Take-card rule defaults. */
public class CardRuleConstants {
    /** Take cards until the end of the day (seconds since midnight). */
    public static final int TAKE_CARD_END_TIME_DEFAULT = 86399;
}
