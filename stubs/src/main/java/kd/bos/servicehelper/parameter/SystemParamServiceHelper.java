/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.servicehelper.parameter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.param.AppParam;

/** The apps' parameters per organisation, as their parameter forms saved them (AppParameterSaveOp). */
public class SystemParamServiceHelper {
    private static final Map<String, Map<String, Object>> PARAMS = new HashMap<>();
    /** Each app's parameter form, as the app's registration names it. */
    private static final Map<String, String> PARAMETER_FORMS = Collections.singletonMap("wtbd", "wtbd_calmodelparam");

    /** The saved values; an app with nothing saved has its parameter form's field defaults. */
    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        Map<String, Object> values = new HashMap<>(PARAMS.getOrDefault(key(param), new HashMap<>()));
        String form = PARAMETER_FORMS.get(param.getAppId());
        if (!PARAMS.containsKey(key(param)) && form != null) {
            values.putAll(new DynamicObject(EntityMetadataCache.getDataEntityType(form)).getValues());
            values.remove("id");
        }
        return values;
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
