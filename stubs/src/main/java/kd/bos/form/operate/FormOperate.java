/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.operate;

public class FormOperate extends AbstractOperate {
    public FormOperate(String operateKey, String operateName) {
        super(operateKey, operateName);
    }
}
