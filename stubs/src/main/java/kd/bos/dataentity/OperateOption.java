/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {
    private final Map<String, String> variables = new HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public void setVariableValue(String name, Object value) {
        variables.put(name, value == null ? null : String.valueOf(value));
    }

    public String getVariableValue(String name) {
        return variables.get(name);
    }
}
