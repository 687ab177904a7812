/* Stand-in for the host platform: a small replacement written from its callers in this project. */
package kd.wtc.wtbs.business.history.service;

import kd.bos.orm.query.QFilter;

public class WTCHisServiceHelper {
    /** Keeps the current versions of history-model records (or, with false, the others). */
    public static QFilter isCurrentVersion(boolean current) {
        return new QFilter("iscurrentversion", "=", current);
    }
}
