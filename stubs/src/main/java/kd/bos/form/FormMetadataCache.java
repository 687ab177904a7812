/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.operate.FormOperate;

/** A form's operations by key, named as the platform names its standard operations. */
public class FormMetadataCache {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        String[][] names = {{"save", "保存"}, {"submit", "提交"}, {"audit", "审核"}, {"unaudit", "反审核"},
            {"delete", "删除"}, {"enable", "启用"}, {"disable", "禁用"}, {"new", "新增"}};
        for (String[] n : names) {
            NAMES.put(n[0], n[1]);
        }
    }

    public static Object getFormOperation(String formId, String key) {
        return new FormOperate(key, NAMES.getOrDefault(key, key));
    }
}
