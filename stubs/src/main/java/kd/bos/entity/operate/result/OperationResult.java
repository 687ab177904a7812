/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private boolean success = true;
    private String message;
    private final List<Object> successPkIds = new ArrayList<>();
    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    /** Every error message of the validators, in order. */
    public List<String> getErrorMessages() {
        List<String> list = new ArrayList<>();
        for (ValidateResult r : validateResult.getValidateErrors()) {
            for (OperateInfo info : r.getAllErrorInfo()) {
                list.add(info.getMessage());
            }
        }
        return list;
    }
}
