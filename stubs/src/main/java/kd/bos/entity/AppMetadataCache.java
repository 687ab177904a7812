/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity;

/** The apps' metadata: an app by its number, whose id here is its number. */
public class AppMetadataCache {
    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }

    public static class AppInfo {
        private final String id;

        public AppInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
