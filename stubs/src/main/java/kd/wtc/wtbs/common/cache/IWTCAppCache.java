/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.cache;

/** An application cache region shared by every user of the app. */
public interface IWTCAppCache {
    <T> T get(String key, Class<T> type);

    /** Keeps the value for the given seconds. */
    void put(String key, Object value, int timeoutSeconds);

    void remove(String key);
}
