/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.operate.result;

public class OperateInfo {
    private final Object pkValue;
    private final String message;
    private final String level;

    public OperateInfo(Object pkValue, String message, String level) {
        this.pkValue = pkValue;
        this.message = message;
        this.level = level;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public String getMessage() {
        return message;
    }

    public String getLevel() {
        return level;
    }
}
