/** Stand-in for the host platform: not the platform's code, only what this module calls. */
package kd.bos.db.tx;

import host.Store;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle(Store.snapshot());
    }
}
