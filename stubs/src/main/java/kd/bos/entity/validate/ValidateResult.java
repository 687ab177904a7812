/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperateInfo;

/** The errors one validator found. */
public class ValidateResult {
    private final List<OperateInfo> errors = new ArrayList<>();

    public List<OperateInfo> getAllErrorInfo() {
        return errors;
    }
}
