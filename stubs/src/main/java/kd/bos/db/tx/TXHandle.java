/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.db.tx;

import kd.bos.orm.DataStore;

/** A transaction on the store: closing it keeps its changes, or undoes them when it was marked for rollback. */
public class TXHandle implements AutoCloseable {
    private final DataStore.Tx tx;
    private boolean rollback;

    TXHandle(boolean requiresNew) {
        this.tx = DataStore.begin(requiresNew);
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            DataStore.rollback(tx);
        } else {
            DataStore.commit(tx);
        }
    }
}
