/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.db;

public class DBRoute {
    private final Object routeKey;

    public DBRoute(Object routeKey) {
        this.routeKey = routeKey;
    }

    public Object getRouteKey() {
        return routeKey;
    }
}
