/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.punch;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Numbers for punch-card pairs. */
public class GeneratorNumberService {
    /** The current number of punch-card pairs: one pair per attendance period, so the most periods a config may have. */
    public int getCurrentNum() {
        return new HRBaseServiceHelper("wtbd_punchcardpair").query("id", null).length;
    }
}
