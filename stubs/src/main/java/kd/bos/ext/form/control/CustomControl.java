/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.ext.form.control;

import com.alibaba.fastjson.JSON;

public class CustomControl extends kd.bos.form.control.Control {
    /** The data goes to the client as JSON, so it is shown so. */
    @Override
    public String describe() {
        Object data = getData();
        setData(null);
        String state = super.describe();
        setData(data);
        return data == null ? state : state + " data=" + JSON.toJSONString(data);
    }
}
