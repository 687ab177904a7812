/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.wtbd.common.punch;

/** The punch-card pairs the product ships with, by number (GeneratorNumberService numbers them the same way). */
public class PunchConstance {
    public static final String[] PRESET_NUMBER_ARR = {"PCP001", "PCP002"};
}
