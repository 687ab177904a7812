/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.cache.relate;

import java.util.HashMap;
import java.util.Map;

import kd.wtc.wtbs.common.cache.IWTCAppCache;

/** App cache regions by name, held in this process; values expire after their timeout. */
public class WTCAppCache implements IWTCAppCache {
    private static final Map<String, WTCAppCache> REGIONS = new HashMap<>();
    private final Map<String, Object[]> values = new HashMap<>();

    public static synchronized IWTCAppCache get(String region) {
        return REGIONS.computeIfAbsent(region, k -> new WTCAppCache());
    }

    @Override
    public synchronized <T> T get(String key, Class<T> type) {
        Object[] entry = values.get(key);
        if (entry == null || (long) entry[1] < System.currentTimeMillis()) {
            values.remove(key);
            return null;
        }
        return type.cast(entry[0]);
    }

    @Override
    public synchronized void put(String key, Object value, int timeoutSeconds) {
        values.put(key, new Object[]{value, System.currentTimeMillis() + timeoutSeconds * 1000L});
    }

    @Override
    public synchronized void remove(String key) {
        values.remove(key);
    }
}
