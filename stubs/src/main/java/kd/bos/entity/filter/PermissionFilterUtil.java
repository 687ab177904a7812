/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.filter;

import java.util.List;

public class PermissionFilterUtil {
    /** The main organisation a filter starts with: the first of those the user may access. */
    public static Object getDefaultMainOrgId(List<Long> orgIds) {
        return orgIds == null || orgIds.isEmpty() ? null : orgIds.get(0);
    }
}
