/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.operate;

public class AbstractOperate {
    private final String operateKey;
    private final String operateName;

    public AbstractOperate(String operateKey, String operateName) {
        this.operateKey = operateKey;
        this.operateName = operateName;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public Object getOperateName() {
        return operateName;
    }
}
