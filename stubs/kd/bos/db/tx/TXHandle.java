/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.db.tx;

import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

/** After markRollback(), close() puts the store back as it was when the transaction began. */
public class TXHandle implements AutoCloseable {
    private final Map<String, List<DynamicObject>> snapshot;

    private boolean rollback;

    TXHandle(Map<String, List<DynamicObject>> snapshot) {
        this.snapshot = snapshot;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            Store.restore(snapshot);
        }
    }
}
