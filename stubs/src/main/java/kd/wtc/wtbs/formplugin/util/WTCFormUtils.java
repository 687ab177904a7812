/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.formplugin.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.mvc.base.BaseView;

public class WTCFormUtils {
    /** The prompt text of each control of the form that has one (its "prompt" metadata), by key. */
    public static Map<String, String> getPromptMap(IFormView view) {
        Map<String, String> prompts = new HashMap<>();
        for (Control c : ((BaseView) view).getControls().values()) {
            Object prompt = c.getMetadata().get("prompt");
            if (prompt != null) {
                prompts.put(c.getKey(), prompt.toString());
            }
        }
        return prompts;
    }
}
