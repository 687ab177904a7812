/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.param;

/** Names the parameters of an app for an organisation. */
public class AppParam {
    private final String appId;
    private final Object orgId;

    public AppParam(String appId, Object orgId) {
        this.appId = appId;
        this.orgId = orgId;
    }

    public String getAppId() {
        return appId;
    }

    public Object getOrgId() {
        return orgId;
    }
}
