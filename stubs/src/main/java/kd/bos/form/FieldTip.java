/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

public class FieldTip {
    public enum FieldTipsLevel { Error, Warning, Info }

    public enum FieldTipsTypes { scope, others }

    private String fieldKey;
    private String tip;
    private boolean success;
    private FieldTipsLevel level;
    private FieldTipsTypes tipsType;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setLevel(FieldTipsLevel level) {
        this.level = level;
    }

    public void setTipsType(FieldTipsTypes tipsType) {
        this.tipsType = tipsType;
    }
}
