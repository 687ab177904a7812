/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

/** The delete operation, as a form runs it. */
public class Delete extends FormOperate {
    public Delete(String operateKey, String operateName) {
        super(operateKey, operateName);
    }
}
