/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

/** The platform's own cloud is the bos_devportal_bizcloud record numbered "BOS". */
public class BOSRuntime {
    public static boolean isBOSCloud(String cloudId) {
        DynamicObject cloud = DataStore.load("bos_devportal_bizcloud", cloudId);
        return cloud != null && "BOS".equals(cloud.getString("number"));
    }
}
