/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.hr.hbp.common.cache;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IPageCache;

/** Keeps objects in a page cache as JSON. */
public class HRPageCache {
    private final IPageCache pageCache;

    public HRPageCache(IPageCache pageCache) {
        this.pageCache = pageCache;
    }

    public void put(String key, Object value) {
        pageCache.put(key, JSON.toJSONString(value));
    }

    public <T> T get(String key, Class<T> type) {
        String json = pageCache.get(key);
        return json == null ? null : JSON.parseObject(json, type);
    }
}
