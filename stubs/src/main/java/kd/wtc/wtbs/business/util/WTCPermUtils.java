/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.permission.api.HasPermOrgResult;

public class WTCPermUtils {
    /** The organisations the current user may access: all when none are set on the request context. */
    public static HasPermOrgResult getAllPermOrgs(String appId, String entityId) {
        List<Long> orgs = RequestContext.get().getPermOrgs();
        return orgs == null ? new HasPermOrgResult(true, new ArrayList<>()) : new HasPermOrgResult(false, new ArrayList<>(orgs));
    }
}
