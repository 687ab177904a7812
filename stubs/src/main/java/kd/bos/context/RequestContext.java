/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.context;

/** Who is working: the user, organisation and language that the start sets. */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long userId = 1L;
    private String userName = "admin";
    private long orgId = 100000L;
    private String lang = "zh_CN";
    private java.util.List<Long> permOrgs;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public String getUserName() {
        return userName;
    }

    public Object getOrgId() {
        return orgId;
    }

    public String getLang() {
        return lang;
    }

    public void setUser(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /** The organisations the user may access; null for all. */
    public java.util.List<Long> getPermOrgs() {
        return permOrgs;
    }

    public void setPermOrgs(java.util.List<Long> permOrgs) {
        this.permOrgs = permOrgs;
    }
}
