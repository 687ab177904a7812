/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;

/** The apps' parameters per organisation, as their parameter forms saved them (AppParameterSaveOp). */
public class SystemParamServiceHelper {
    private static final Map<String, Map<String, Object>> PARAMS = new HashMap<>();

    /** The saved values; an app with nothing saved has none. */
    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        return new HashMap<>(PARAMS.getOrDefault(key(param), new HashMap<>()));
    }

    public static void saveAppParameter(AppParam param, Map<String, Object> values) {
        PARAMS.put(key(param), new HashMap<>(values));
    }

    /** Forgets every saved parameter, for a new run. */
    public static void clear() {
        PARAMS.clear();
    }

    private static String key(AppParam param) {
        return param.getAppId() + "/" + param.getOrgId();
    }
}
