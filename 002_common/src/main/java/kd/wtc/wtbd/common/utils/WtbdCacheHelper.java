package kd.wtc.wtbd.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache shared between views, keyed by page id: a tree list keeps its focused node here for the
 * edit form it opens, which reads it back by its parent's page id.
 */
public class WtbdCacheHelper {
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static void cache(String key, String value) {
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }

    public static String getCache(String key) {
        return CACHE.get(key);
    }
}
