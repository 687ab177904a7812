/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.history.service;

import kd.bos.orm.query.QFilter;

public class WTCHisServiceHelper {
    /** The filter of records that are (or are not) the current version of their business object. */
    public static QFilter isCurrentVersion(boolean current) {
        return new QFilter("iscurrentversion", "=", current);
    }
}
