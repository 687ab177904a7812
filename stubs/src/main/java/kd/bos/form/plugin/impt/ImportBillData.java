/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

/** One row of an import: its values by field, as the file gives them (captions for combos). */
public class ImportBillData {
    private final JSONObject data;

    public ImportBillData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
