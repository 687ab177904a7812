/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.common.util;

import com.google.gson.Gson;

import kd.bos.form.IFormView;
import kd.bos.mvc.base.BaseView;

/** A view's page cache that keeps objects as JSON text. */
public class WTCPageCache {
    private static final Gson GSON = new Gson();
    private final IFormView view;

    public WTCPageCache(IFormView view) {
        this.view = view;
    }

    public void put(String key, Object value) {
        ((BaseView) view).getPageCache().put(key, value == null || value instanceof String ? (String) value : GSON.toJson(value));
    }

    public String get(String key) {
        return ((BaseView) view).getPageCache().get(key);
    }

    public <T> T get(String key, Class<T> type) {
        String json = get(key);
        return json == null ? null : GSON.fromJson(json, type);
    }

    public void remove(String key) {
        ((BaseView) view).getPageCache().remove(key);
    }
}
