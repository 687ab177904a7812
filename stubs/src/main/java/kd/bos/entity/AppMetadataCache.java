/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity;

/** An application's registration; the stand-in's apps are known by their number, which is also their id. */
public class AppMetadataCache {
    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
