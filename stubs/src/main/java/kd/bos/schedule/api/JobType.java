/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.schedule.api;

public enum JobType {
    REALTIME, BIZ
}
